/*
 * Radar chart that swaps in RadarXAxisRenderer, so its axis labels wrap onto several lines.
 */
package com.selvabex.osce.custom;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.RadarChart;

/**
 * 自定义的雷达图表
 */
public class MyRadarChart extends RadarChart {

    public MyRadarChart(Context context) {
        super(context);
    }

    public MyRadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRadarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();
        // Assigned after super.init() so that the fields passed in are already set and this
        // renderer is the one kept.
        mXAxisRenderer = new RadarXAxisRenderer(mViewPortHandler, mXAxis, this);
    }
}
