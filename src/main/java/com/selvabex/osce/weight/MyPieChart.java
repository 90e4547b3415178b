package com.selvabex.osce.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.renderer.PieChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class MyPieChart extends PieChart {

    public MyPieChart(Context context) {
        super(context);
    }

    public MyPieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyPieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        // super.init() runs first, so the renderers assigned to mRenderer and mLegendRenderer here replace whatever it set.
        mRenderer = new PieRenderer(this, mAnimator, mViewPortHandler);
        mLegendRenderer = new LegendRenderer(mViewPortHandler, mLegend);

    }

    //给legend画个空白的render，否则会显示系统自带的那个
    public class LegendRenderer extends com.github.mikephil.charting.renderer.LegendRenderer {
        public LegendRenderer( ViewPortHandler viewPortHandler, Legend legend) {
            super(viewPortHandler, legend);
        }

        @Override
        public void renderLegend(Canvas c) {
        }
    }

    /**
     * PieRenderer adds nothing to its superclass.
     */
    public class PieRenderer extends PieChartRenderer {
        public PieRenderer(PieChart chart, com.github.mikephil.charting.animation.ChartAnimator anim, ViewPortHandler viewPortHandler) {
            super(chart,anim,viewPortHandler);
        }
    }
}
