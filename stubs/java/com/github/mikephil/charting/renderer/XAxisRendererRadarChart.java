/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.renderer.XAxisRendererRadarChart): draws one
 * label outside the web at the end of every spoke.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;

import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRendererRadarChart extends XAxisRenderer {

    private final RadarChart mChart;

    public XAxisRendererRadarChart(ViewPortHandler viewPortHandler, XAxis xAxis, RadarChart chart) {
        super(viewPortHandler, xAxis, null);
        mChart = chart;
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled() || mChart.getData() == null) {
            return;
        }
        applyLabelPaint();
        float sliceAngle = mChart.getSliceAngle();
        float factor = mChart.getFactor();
        MPPointF center = mChart.getCenterOffsets();
        MPPointF out = MPPointF.getInstance(0f, 0f);
        MPPointF anchor = MPPointF.getInstance(0.5f, 0.25f);
        int count = mChart.getData().getMaxEntryCountSet().getEntryCount();
        for (int i = 0; i < count; i++) {
            String label = mXAxis.getValueFormatter().getFormattedValue(i, mXAxis);
            float angle = (sliceAngle * i + mChart.getRotationAngle()) % 360f;
            Utils.getPosition(center, mChart.getYRange() * factor + mXAxis.mLabelRotatedWidth / 2f, angle, out);
            drawLabel(c, label, out.x, out.y - mXAxis.mLabelRotatedHeight / 2f, anchor, mXAxis.getLabelRotationAngle());
        }
    }

    @Override
    public void renderGridLines(Canvas c) {
        // the web is drawn by the radar renderer
    }

    /**
     * Draws nothing, whereas the library's XAxisRenderer version, which its radar renderer
     * inherits, draws a line along the content edge.
     */
    @Override
    public void renderAxisLine(Canvas c) {
    }
}
