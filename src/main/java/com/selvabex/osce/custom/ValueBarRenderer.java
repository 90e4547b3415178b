/*
 * Draws a horizontal bar chart whose bars all start 2 dp right of the content's left edge. Value
 * labels sit near that edge and are cut to fit the bar. drawDataSet() fills each data set's bar
 * buffer with pixel rectangles and draws shadows, bars and borders. drawValues() reads the buffer
 * that drawDataSet() filled to place labels and icons, and drawValueText() ellipsizes each label
 * to the bar's length.
 */
package com.selvabex.osce.custom;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.renderer.HorizontalBarChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * 自定义的横向柱状图渲染器，值标签按柱长截断显示
 */
public class ValueBarRenderer extends HorizontalBarChartRenderer {
    private RectF bounds = new RectF();
    /**
     * Measuring paint for ellipsizing, made on the first drawValueText() call.
     */
    private TextPaint textPaint;
    public ValueBarRenderer(com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider chart, com.github.mikephil.charting.animation.ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }
    @Override
    public void drawValues(Canvas c) {
        // if values are drawn
        if (isDrawingValuesAllowed(mChart)) {
            List<com.github.mikephil.charting.interfaces.datasets.IBarDataSet> dataSets = mChart.getBarData().getDataSets();
            // The gap between a label and the content edge, 5 dp in pixels.
            float textSz = Utils.convertDpToPixel(5f);
            // When values are drawn above the bar, labels start inside the content; otherwise they
            // end left of it.
            boolean inverted = mChart.isDrawValueAboveBarEnabled();

            for (int index = 0; index < mChart.getBarData().getDataSetCount(); index++) {

                com.github.mikephil.charting.interfaces.datasets.IBarDataSet dataSet =  dataSets.get(index);

                if (!shouldDrawValues(dataSet))
                    continue;

                boolean isInverted = mChart.isInverted(dataSet.getAxisDependency());

                // apply the text-styling defined by the DataSet
                applyValueTextStyle(dataSet);

                float halfTextHeight = Utils.calcTextHeight(mValuePaint, "10") / 2f;

                com.github.mikephil.charting.formatter.IValueFormatter valueFormatter = dataSet.getValueFormatter();

                com.github.mikephil.charting.buffer.BarBuffer buffer = this.mBarBuffers[index];

                com.github.mikephil.charting.utils.MPPointF iconsOffset = com.github.mikephil.charting.utils.MPPointF.getInstance(dataSet.getIconsOffset());
                iconsOffset.x = Utils.convertDpToPixel(iconsOffset.x);
                iconsOffset.y = Utils.convertDpToPixel(iconsOffset.y);

                // Only non-stacked data sets get labels here.
                if (!dataSet.isStacked()) {

                    // Each bar takes four buffer slots, so j / 4 is the entry index. The bound
                    // scales the buffer length by mAnimator.getPhaseX().
                    for (int j = 0; j < buffer.buffer.length * mAnimator.getPhaseX(); j += 4) {

                        // After transformation the four slots hold left, top, right and bottom, so
                        // this is the bar's vertical middle.
                        float y = (buffer.buffer[j + 1] + buffer.buffer[j + 3]) / 2f;

                        // Ends the loop at the first bar whose top lies above the content area.
                        if (!mViewPortHandler.isInBoundsTop(buffer.buffer[j + 1]))
                            break;

                        // Skips bars whose left edge is outside the content horizontally or whose
                        // bottom lies below it.
                        if (!mViewPortHandler.isInBoundsX(buffer.buffer[j]) || !mViewPortHandler.isInBoundsBottom(buffer.buffer[j + 3]))
                            continue;

                        BarEntry entry = dataSet.getEntryForIndex(j / 4);
                        float val = entry.getY();
                        String formattedValue = valueFormatter.getFormattedValue(val, entry, index, mViewPortHandler);
                        float textWidth = Utils.calcTextWidth(mValuePaint, formattedValue);

                        float valueOffsetPlus = textSz;
                        // With contentLeft 100, text width 30 and a gap of 10, a positive value is
                        // drawn at 110 when values go above the bar and at 60 otherwise; negative
                        // values take the opposite choice.
                        float posOffset = inverted ? valueOffsetPlus : -(textWidth + valueOffsetPlus);
                        float noBackgroundNegVal = inverted ? -(textWidth + valueOffsetPlus) : valueOffsetPlus;

                        // For an inverted axis each offset is mirrored about the text: 10 becomes
                        // -40 for a text width of 30.
                        if (isInverted) {
                            posOffset = -posOffset - textWidth;
                            noBackgroundNegVal = -noBackgroundNegVal - textWidth;
                        }

                        if (dataSet.isDrawValuesEnabled()) {
                            // The label is capped to the pixel distance from the content's left
                            // edge to the bar's right end.
                            drawValueText(c, formattedValue, mViewPortHandler.contentLeft() + (val >= 0 ? posOffset : noBackgroundNegVal),
                                    y + halfTextHeight, dataSet.getValueTextColor(j / 4), (int) (buffer.buffer[j+2]-mViewPortHandler.contentLeft()));
                        }

                        if (entry.getIcon() != null && dataSet.isDrawIconsEnabled()) {
                            Drawable icon = entry.getIcon();

                            // Icons are placed from the bar's right end, not the content edge,
                            // using the same offset.
                            float px = buffer.buffer[j + 2] + (val >= 0 ? posOffset : noBackgroundNegVal);
                            px += iconsOffset.x;
                            float py = y + iconsOffset.y;


                            Utils.drawImage(c, icon,
                                    (int) px,
                                    (int) py,
                                    icon.getIntrinsicWidth(),
                                    icon.getIntrinsicHeight());
                        }
                    }

                }
                com.github.mikephil.charting.utils.MPPointF.recycleInstance(iconsOffset);
            }
        }
    }

    @Override
    protected void drawDataSet(Canvas c, com.github.mikephil.charting.interfaces.datasets.IBarDataSet dataSet, int index) {

        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

        mBarBorderPaint.setColor(dataSet.getBarBorderColor());
        mBarBorderPaint.setStrokeWidth(Utils.convertDpToPixel(dataSet.getBarBorderWidth()));

        final boolean drawBorder = dataSet.getBarBorderWidth() > 0.f;
        // phaseX holds the animator's Y phase and phaseY its X phase; phaseY limits the shadow
        // count and is passed first to setPhases().
        float phaseX = mAnimator.getPhaseY();
        float phaseY = mAnimator.getPhaseX();

        // draw the bar shadow before the values
        if (mChart.isDrawBarShadowEnabled()) {
            mShadowPaint.setColor(dataSet.getBarShadowColor());

            float barWidth = mChart.getBarData().getBarWidth() / 2f;
            // Rounds up and caps at the entry count: 10 entries at a phase of 0.55 give 6 shadows.
            int dataEntryCount = Math.min((int) Math.ceil(dataSet.getEntryCount() * phaseY), dataSet.getEntryCount());

            for (int j = 0, pos = 0; j < dataEntryCount; j++, pos++) {

                float x = dataSet.getEntryForIndex(pos).getX();

                // Each shadow spans the entry's x plus and minus half the bar width, converted to
                // pixels. It then runs from 2 dp inside the content's left edge to its right edge.
                bounds.top = x - barWidth;
                bounds.bottom = x + barWidth;

                trans.rectValueToPixel(bounds);

                if (mViewPortHandler.isInBoundsTop(bounds.bottom)) {
                    if (!mViewPortHandler.isInBoundsBottom(bounds.top))
                        break;
                    bounds.left = mViewPortHandler.contentLeft() + Utils.convertDpToPixel(2f);
                    bounds.right = mViewPortHandler.contentRight();
                    c.drawRect(bounds, mShadowPaint);
                }
            }
        }

        // initialize the buffer
        com.github.mikephil.charting.buffer.BarBuffer buffer = this.mBarBuffers[index];
        // Feeding the buffer after setting phases, data set, inversion and width turns each entry
        // into four values, which pointValuesToPixel() then converts in place.
        buffer.setPhases(phaseY, phaseX);
        buffer.setDataSet(index);
        buffer.setInverted(mChart.isInverted(dataSet.getAxisDependency()));
        buffer.setBarWidth(mChart.getBarData().getBarWidth());
        buffer.feed(dataSet);

        trans.pointValuesToPixel(buffer.buffer);

        final boolean isSingleColor = dataSet.getColors().size() == 1;

        // With one colour the paint is set once; otherwise each bar takes its colour from j / 4.
        if (isSingleColor) {
            mRenderPaint.setColor(dataSet.getColor());
        }

        for (int j = 0; j < buffer.size(); j += 4) {

            // The first bar whose bottom is above the content ends the loop; bars whose top lies
            // below the content are skipped.
            if (!mViewPortHandler.isInBoundsTop(buffer.buffer[j + 3])) {
                break;
            }
            // Set the color for the currently drawn bar. If the index
            // is out of bounds, reuse colors.
            if (mViewPortHandler.isInBoundsBottom(buffer.buffer[j + 1])) {

                if (!isSingleColor) {
                    mRenderPaint.setColor(dataSet.getColor(j / 4));
                }
                // Each bar starts 2 dp right of the content's left edge rather than at its own
                // left value, and the border uses the same rectangle.
                float left = mViewPortHandler.contentLeft() + Utils.convertDpToPixel(2f);
                c.drawRect(left, buffer.buffer[j + 1], buffer.buffer[j + 2],
                        buffer.buffer[j + 3], mRenderPaint);


                if (drawBorder) {

                    c.drawRect(mViewPortHandler.contentLeft()+Utils.convertDpToPixel(2f), buffer.buffer[j + 1],
                            buffer.buffer[j + 2], buffer.buffer[j + 3], mBarBorderPaint);
                }

            }
        }

    }

    /**
     * Draws a value-text, ellipsized to the given maximum width
     */
    protected void drawValueText(Canvas c, String valueText, float x, float y, int color, int maxWidth) {
        // mValuePaint, which draws the text, takes the per-entry colour on every call.
        mValuePaint.setColor(color);
        // Size, colour and style are copied from mValuePaint only once. Truncation measures with the values
        // from the first call.
        if (textPaint == null) {
            textPaint = new TextPaint();
            textPaint.setTextSize(mValuePaint.getTextSize());
            textPaint.setColor(mValuePaint.getColor());
            textPaint.setStyle(mValuePaint.getStyle());

        }
        // Cuts the text to maxWidth with an ellipsis at the end, then draws it with mValuePaint.
        CharSequence charSD = TextUtils.ellipsize(valueText, textPaint, maxWidth, TextUtils.TruncateAt.END);
        c.drawText(charSD.toString(),x , y, mValuePaint);
    }

}
