/*
 * Draws radar-chart axis labels as blocks wrapped at a set number of characters per line.
 * computeSize() picks that number and stores the label size on the axis. renderAxisLabels() then
 * reads the stored rotated width and height to push each label outward and centre it, so sizing
 * must run before drawing. Each label is wrapped by inserting line breaks and drawn through a
 * StaticLayout with a text paint created once.
 */
package com.selvabex.osce.custom;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRendererRadarChart;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * 自定义的雷达图表X轴标签
 */
public class RadarXAxisRenderer extends XAxisRendererRadarChart {

    /**
     * Characters per wrapped line. computeSize() may raise it, and the raised value stays for later
     * measuring and drawing.
     */
    private int maxCharsNumberOneLine = 5;
    /**
     * Made on first draw from the axis typeface, size and colour; later changes to the axis style
     * are not picked up.
     */
    private TextPaint labelPaint;
    private RadarChart chart;

    public RadarXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, RadarChart chart) {
        super(viewPortHandler, xAxis, chart);
        this.chart = chart;
    }

    /**
     * draws the x-labels around the radar web, wrapped into several lines
     *
     * @param canvas
     */
    @Override
    public void renderAxisLabels(Canvas canvas) {
        XAxis xAxis = mXAxis;

        if (!xAxis.isEnabled() || !xAxis.isDrawLabelsEnabled())
            return;
        float sliceangle = chart.getSliceAngle();

        // calculate the factor that is needed for transforming the value to
        // pixels
        float factor = chart.getFactor();

        com.github.mikephil.charting.utils.MPPointF center = chart.getCenterOffsets();
        com.github.mikephil.charting.utils.MPPointF pOut = com.github.mikephil.charting.utils.MPPointF.getInstance(0f, 0f);

        mAxisLabelPaint.setTypeface(xAxis.getTypeface());
        mAxisLabelPaint.setTextSize(xAxis.getTextSize());
        mAxisLabelPaint.setColor(xAxis.getTextColor());

        float labelRotationAngleDegrees = xAxis.getLabelRotationAngle();
        com.github.mikephil.charting.utils.MPPointF labelMeasureOffset = com.github.mikephil.charting.utils.MPPointF.getInstance(0.5f, 0.25f);

        // One label per entry of the data set with the most entries, each at its slice angle plus
        // the chart rotation, kept under 360.
        for (int index = 0; index < chart.getData().getMaxEntryCountSet().getEntryCount(); index++) {
            com.github.mikephil.charting.formatter.IAxisValueFormatter valueFormatter = mXAxis.getValueFormatter();
            float angle = (sliceangle * index + chart.getRotationAngle()) % 360;
            String labelString = valueFormatter.getFormattedValue(index, mXAxis);
            // Places the label outside the web by half of the value computeSize() stores in mLabelRotatedWidth.
            Utils.getPosition(center, factor * chart.getYRange() + mXAxis.mLabelRotatedWidth / 2f, angle, pOut);

            {
                canvas.save();
                // Moves up by half of the stored mLabelRotatedHeight so the wrapped block is centred on the point.
                canvas.translate(pOut.x, pOut.y - (mXAxis.mLabelRotatedHeight / 2f));

                if (labelPaint == null) {

                    labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                    labelPaint.setTextAlign(Paint.Align.CENTER);
                    labelPaint.setTypeface(mXAxis.getTypeface());
                    labelPaint.setTextSize(mXAxis.getTextSize());
                    labelPaint.setColor(mXAxis.getTextColor());

                }
                char[] textChs = labelString.toCharArray();
                labelString = "";
                // Adds a line break after every maxCharsNumberOneLine-th character, so with 5 the
                // label ABCDEFG becomes ABCDE, a break, then FG.
                for (int i1 = 0; i1 < textChs.length; i1++) {
                    labelString +=  textChs[i1] ;
                    if (i1 % maxCharsNumberOneLine == maxCharsNumberOneLine - 1) {
                        labelString += "\n";
                    }
                }

                // The canvas width is the wrap width, and 0.9 for both the spacing multiplier and
                // the extra sets the gap between wrapped lines.
                StaticLayout myStaticLayout = new StaticLayout(labelString, 0,
                        labelString.length(), labelPaint, canvas.getWidth(),
                        Layout.Alignment.ALIGN_NORMAL, 0.9f, 0.9f, false);

                myStaticLayout.draw(canvas);
                // Undoes the translation so the next label starts from the untranslated canvas.
                canvas.restore();




            }

        }

        com.github.mikephil.charting.utils.MPPointF.recycleInstance(center);
        com.github.mikephil.charting.utils.MPPointF.recycleInstance(pOut);
        com.github.mikephil.charting.utils.MPPointF.recycleInstance(labelMeasureOffset);
    }

    @Override
    protected void computeSize() {
        String longest = mXAxis.getLongestLabel();

        mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        // Rounds the character count up to whole lines: 12 characters at 5 per line give 11 / 5 +
        // 1 = 3, and an empty label gives 1.
        int linNums = (longest.length() - 1) / maxCharsNumberOneLine + 1;
        if (longest.length() > maxCharsNumberOneLine) {
            // Only the last maxCharsNumberOneLine characters are measured for the width.
            longest = longest.substring(longest.length() - maxCharsNumberOneLine, longest.length());
        }
        com.github.mikephil.charting.utils.FSize labelSize = Utils.calcTextSize(mAxisLabelPaint, longest);

        float labelWidth = labelSize.width;
        float xAxisLabelHeight = Utils.calcTextHeight(mAxisLabelPaint, "Q") * linNums;


        // Retries with one more character per line while the lines exceed 60% of it. For example,
        // 16 characters give 4 lines at 5, which is above 3, so it tries 6; there 3 lines are
        // under 3.6 and it stops. Raising the limit lowers the line count and raises the bound, so
        // the recursion ends.
        if (linNums > maxCharsNumberOneLine * .6) { //最长标签的行数超过每行字数的一定比例时，每行多放一个字后重新计算
            maxCharsNumberOneLine += 1;
            computeSize();
            return;
        }
        com.github.mikephil.charting.utils.FSize labelRotatedSize = Utils.getSizeOfRotatedRectangleByDegrees(labelWidth, xAxisLabelHeight, mXAxis.getLabelRotationAngle());

        // These stored sizes are what renderAxisLabels() reads to place each label.
        mXAxis.mLabelWidth = Math.round(labelWidth);
        mXAxis.mLabelHeight = Math.round(xAxisLabelHeight);
        mXAxis.mLabelRotatedWidth = Math.round(labelRotatedSize.width);
        mXAxis.mLabelRotatedHeight = Math.round(labelRotatedSize.height);

        com.github.mikephil.charting.utils.FSize.recycleInstance(labelRotatedSize);
        com.github.mikephil.charting.utils.FSize.recycleInstance(labelSize);
    }

}
