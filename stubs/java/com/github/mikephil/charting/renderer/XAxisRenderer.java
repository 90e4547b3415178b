/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.renderer.XAxisRenderer): measures and draws the x
 * axis labels, grid lines and axis line of a vertical bar chart.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.FSize;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRenderer extends AxisRenderer {

    protected XAxis mXAxis;
    private final Paint.FontMetrics mFontMetrics = new Paint.FontMetrics();

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, trans, xAxis);
        mXAxis = xAxis;
        mAxisLabelPaint.setColor(android.graphics.Color.BLACK);
        mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
        mAxisLabelPaint.setTextSize(Utils.convertDpToPixel(10f));
    }

    @Override
    public void computeAxis(float min, float max, boolean inverted) {
        super.computeAxis(min, max, inverted);
        computeSize();
    }

    /** Measures the longest label, plain and rotated, into the axis' label size fields. */
    protected void computeSize() {
        String longest = mXAxis.getLongestLabel();
        mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        FSize labelSize = Utils.calcTextSize(mAxisLabelPaint, longest);
        float labelWidth = labelSize.width;
        float labelHeight = Utils.calcTextHeight(mAxisLabelPaint, "Q");
        FSize rotated = Utils.getSizeOfRotatedRectangleByDegrees(labelWidth, labelHeight, mXAxis.getLabelRotationAngle());
        mXAxis.mLabelWidth = Math.round(labelWidth);
        mXAxis.mLabelHeight = Math.round(labelHeight);
        mXAxis.mLabelRotatedWidth = Math.round(rotated.width);
        mXAxis.mLabelRotatedHeight = Math.round(rotated.height);
        FSize.recycleInstance(rotated);
        FSize.recycleInstance(labelSize);
    }

    protected void applyLabelPaint() {
        mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) {
            return;
        }
        applyLabelPaint();
        float yOffset = mXAxis.getYOffset();
        if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP || mXAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED) {
            drawLabels(c, mViewPortHandler.contentTop() - yOffset, MPPointF.getInstance(0.5f, 1f));
        }
        // Any position but TOP draws at the bottom edge, so TOP_INSIDE and BOTTOM_INSIDE labels
        // end up outside below the content, unlike the library, which draws those two inside the
        // content.
        if (mXAxis.getPosition() != XAxis.XAxisPosition.TOP) {
            drawLabels(c, mViewPortHandler.contentBottom() + yOffset, MPPointF.getInstance(0.5f, 0f));
        }
    }

    protected void drawLabels(Canvas c, float pos, MPPointF anchor) {
        float[] positions = new float[mXAxis.mEntryCount * 2];
        for (int i = 0; i < positions.length; i += 2) {
            // The raw entries are always used, unlike the library, which uses the centered entries
            // when centered labels are enabled and moves the first and last labels when clipping
            // avoidance is on.
            positions[i] = mXAxis.mEntries[i / 2];
        }
        mTrans.pointValuesToPixel(positions);
        for (int i = 0; i < positions.length; i += 2) {
            float x = positions[i];
            if (mViewPortHandler.isInBoundsX(x)) {
                drawLabel(c, mXAxis.getFormattedLabel(i / 2), x, pos, anchor, mXAxis.getLabelRotationAngle());
            }
        }
    }

    /** Draws the text so that the anchor point of its (rotated) box lies at (x, y). */
    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        if (formattedLabel == null) {
            return;
        }
        Paint paint = mAxisLabelPaint;
        Paint.Align align = paint.getTextAlign();
        paint.setTextAlign(Paint.Align.LEFT);
        paint.getFontMetrics(mFontMetrics);
        float width = paint.measureText(formattedLabel);
        float lineHeight = mFontMetrics.descent - mFontMetrics.ascent;
        if (angleDegrees == 0f) {
            float left = x - width * anchor.x;
            float top = y - lineHeight * anchor.y;
            c.drawText(formattedLabel, left, top - mFontMetrics.ascent, paint);
        } else {
            FSize rotated = Utils.getSizeOfRotatedRectangleByDegrees(width, lineHeight, angleDegrees);
            float cx = x - rotated.width * anchor.x + rotated.width / 2f;
            float cy = y - rotated.height * anchor.y + rotated.height / 2f;
            c.save();
            c.translate(cx, cy);
            c.rotate(angleDegrees);
            c.drawText(formattedLabel, -width / 2f, -lineHeight / 2f - mFontMetrics.ascent, paint);
            c.restore();
        }
        paint.setTextAlign(align);
    }

    @Override
    public void renderGridLines(Canvas c) {
        if (!mXAxis.isDrawGridLinesEnabled() || !mXAxis.isEnabled()) {
            return;
        }
        applyLinePaints();
        float shift = mXAxis.isCenterAxisLabelsEnabled() ? mInterval / 2f : 0f;
        float[] pts = new float[2];
        for (int i = 0; i < mXAxis.mEntryCount; i++) {
            pts[0] = mXAxis.mEntries[i] - shift;
            pts[1] = 0;
            mTrans.pointValuesToPixel(pts);
            if (mViewPortHandler.isInBoundsX(pts[0])) {
                c.drawLine(pts[0], mViewPortHandler.contentBottom(), pts[0], mViewPortHandler.contentTop(), mGridPaint);
            }
        }
    }

    @Override
    public void renderAxisLine(Canvas c) {
        if (!mXAxis.isDrawAxisLineEnabled() || !mXAxis.isEnabled()) {
            return;
        }
        applyLinePaints();
        if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP || mXAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED) {
            c.drawLine(mViewPortHandler.contentLeft(), mViewPortHandler.contentTop(),
                    mViewPortHandler.contentRight(), mViewPortHandler.contentTop(), mAxisLinePaint);
        }
        // As with the labels, TOP_INSIDE draws this line at the bottom here, while the library
        // draws it at the top.
        if (mXAxis.getPosition() != XAxis.XAxisPosition.TOP) {
            c.drawLine(mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom(),
                    mViewPortHandler.contentRight(), mViewPortHandler.contentBottom(), mAxisLinePaint);
        }
    }

    @Override
    public void renderLimitLines(Canvas c) {
        // the app puts no limit lines on x axes
    }
}
