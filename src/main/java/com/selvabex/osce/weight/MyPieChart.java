package com.selvabex.osce.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.e.i;
import com.github.mikephil.charting.e.m;
import com.github.mikephil.charting.f.j;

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
    protected void a() {
        super.a();
        // super.a() runs first, so the renderers assigned to O and N here replace whatever it set.
        O = new PieRenderer(this, R, Q);
        N = new LegendRenderer(Q, K);

    }

    //给legend画个空白的render，否则会显示系统自带的那个
    public class LegendRenderer extends i {
        public LegendRenderer( j viewPortHandler, Legend legend) {
            super(viewPortHandler, legend);
        }

        @Override
        public void a(Canvas c) {
        }
    }

    /**
     * PieRenderer adds nothing to its superclass.
     */
    public class PieRenderer extends m {
        public PieRenderer(PieChart chart, com.github.mikephil.charting.animation.a_2 anim, j viewPortHandler) {
            super(chart,anim,viewPortHandler);
        }
    }
}
