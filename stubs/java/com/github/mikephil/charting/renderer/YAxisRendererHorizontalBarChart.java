/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.renderer.YAxisRendererHorizontalBarChart): in a
 * horizontal bar chart the value axes run along the top (left axis) and bottom (right axis).
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class YAxisRendererHorizontalBarChart extends YAxisRenderer {

    public YAxisRendererHorizontalBarChart(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, yAxis, trans);
    }

    private boolean onTop() {
        return mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT;
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawLabelsEnabled()) {
            return;
        }
        applyLabelPaint();
        mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
        float textHeight = Utils.calcTextHeight(mAxisLabelPaint, "Q");
        float yPos = onTop() ? mViewPortHandler.contentTop() - mYAxis.getYOffset() - Utils.convertDpToPixel(2f)
                : mViewPortHandler.contentBottom() + textHeight + mYAxis.getYOffset() + Utils.convertDpToPixel(2f);
        float[] pts = new float[2];
        for (int i = 0; i < mYAxis.mEntryCount; i++) {
            pts[0] = mYAxis.mEntries[i];
            pts[1] = 0;
            mTrans.pointValuesToPixel(pts);
            c.drawText(mYAxis.getFormattedLabel(i), pts[0], yPos, mAxisLabelPaint);
        }
    }

    /**
     * Draws only the grid lines, unlike MPAndroidChart, which also draws the zero line when the
     * axis enables it, even with grid lines off.
     */
    @Override
    public void renderGridLines(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawGridLinesEnabled()) {
            return;
        }
        applyLinePaints();
        float[] pts = new float[2];
        for (int i = 0; i < mYAxis.mEntryCount; i++) {
            pts[0] = mYAxis.mEntries[i];
            pts[1] = 0;
            mTrans.pointValuesToPixel(pts);
            c.drawLine(pts[0], mViewPortHandler.contentTop(), pts[0], mViewPortHandler.contentBottom(), mGridPaint);
        }
    }

    @Override
    public void renderAxisLine(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawAxisLineEnabled()) {
            return;
        }
        applyLinePaints();
        float y = onTop() ? mViewPortHandler.contentTop() : mViewPortHandler.contentBottom();
        c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mAxisLinePaint);
    }

    /**
     * Draws nothing, whatever limit lines the axis holds; MPAndroidChart's renderer draws each one
     * as a vertical line across the content.
     */
    @Override
    public void renderLimitLines(Canvas c) {
        // the app puts no limit lines on horizontal bar charts
    }
}
