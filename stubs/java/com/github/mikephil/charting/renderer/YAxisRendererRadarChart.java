/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.renderer.YAxisRendererRadarChart): draws the value
 * labels of a radar chart along its first spoke.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class YAxisRendererRadarChart extends YAxisRenderer {

    private final RadarChart mChart;

    public YAxisRendererRadarChart(ViewPortHandler viewPortHandler, YAxis yAxis, RadarChart chart) {
        super(viewPortHandler, yAxis, null);
        mChart = chart;
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawLabelsEnabled()) {
            return;
        }
        applyLabelPaint();
        mAxisLabelPaint.setTextAlign(Paint.Align.LEFT);
        MPPointF center = mChart.getCenterOffsets();
        MPPointF out = MPPointF.getInstance(0f, 0f);
        float factor = mChart.getFactor();
        float xOffset = mYAxis.getXOffset();
        for (int i = 0; i < mYAxis.mEntryCount; i++) {
            float r = (mYAxis.mEntries[i] - mYAxis.mAxisMinimum) * factor;
            Utils.getPosition(center, r, mChart.getRotationAngle(), out);
            c.drawText(mYAxis.getFormattedLabel(i), out.x + xOffset, out.y, mAxisLabelPaint);
        }
    }

    @Override
    public void renderGridLines(Canvas c) {
    }

    @Override
    public void renderAxisLine(Canvas c) {
    }

    /**
     * Draws nothing; MPAndroidChart's radar renderer draws each limit line as a closed web around
     * the centre.
     */
    @Override
    public void renderLimitLines(Canvas c) {
    }
}
