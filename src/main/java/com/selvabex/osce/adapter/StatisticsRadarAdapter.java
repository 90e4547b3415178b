package com.selvabex.osce.adapter;

import android.graphics.Color;

import com.a.a.a.a.c_2;
import com.a.a.a.a.d_2;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.b.c;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.a_2;
import com.github.mikephil.charting.d.b.j;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.data.o;
import com.github.mikephil.charting.data.p;
import com.selvabex.osce.Beans.StatisticsBean;
import com.selvabex.osce.R;
import com.selvabex.osce.custom.MyRadarChart;
import com.selvabex.osce.custom.RadarMarkerView;

import java.util.ArrayList;
import java.util.List;

public class StatisticsRadarAdapter extends c_2<StatisticsBean, d_2> {

    private int labelCount = 4;

    public StatisticsRadarAdapter(int layoutResId, List<StatisticsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void a(d_2 holder, final StatisticsBean item) {
        holder.a(R.id.name, item.getLablename());
        final MyRadarChart radarChart = (MyRadarChart) holder.b(R.id.radar_view);

        radarChart.getDescription().e(false);
        radarChart.setWebLineWidth(1f);
        radarChart.setWebColor(Color.LTGRAY);
        radarChart.setWebLineWidthInner(1f);
        radarChart.setWebColorInner(Color.LTGRAY);
        radarChart.setWebAlpha(100);
        radarChart.setRotationEnabled(false);

        radarChart.a(1400, 1400, Easing.EasingOption.EaseInOutQuad, Easing.EasingOption.EaseInOutQuad);

        final XAxis xAxis = radarChart.getXAxis();
        xAxis.i(9f);
        xAxis.a(new c() {
            @Override
            public String a(float value, a_2 axis) {
                // Runs at draw time, and the casts rely on the data set below, whose first set is
                // a p.
                p set = (p) ((o) radarChart.getData()).a
                        (0);
                // Indices at or beyond set.D() get an empty label instead of going out of range.
                if (value < set.D()) {
                    return (String) set.e((int) value).h();
                }
                return "";
            }
        });
        xAxis.c(Color.BLACK);

        final YAxis yAxis = radarChart.getYAxis();
        yAxis.i(9f);
        yAxis.d(true);
        yAxis.a(labelCount + 1, true);
        yAxis.c(Color.BLACK);

        radarChart.getLegend().e(false);


        radarChart.w();

        RadarMarkerView mv = new RadarMarkerView(k_2);
        // set the marker to the chart
        mv.setChartView(radarChart);
        radarChart.setMarker(mv);

        ArrayList<RadarEntry> entries = new ArrayList<>();
        // The seeds give way to real values, but a value above 1000 never lowers minValue.
        int minValue = 1000;
        int maxValue = 0;
        if (item.getData() != null) {
            for (int i = 0; i < item.getData().size(); i++) {
                StatisticsBean bean = item.getData().get(i);
                minValue = Math.min(minValue, (int) Math.floor(bean.getValue()));
                maxValue = Math.max(maxValue, (int) Math.ceil(bean.getValue()));
                entries.add(new RadarEntry(bean.getValue(), bean.getLablename()));
            }
        }

        // 纵轴上下各留出余量
        minValue = minValue - labelCount;
        // Above 100 the headroom is not capped; at or below 100 the top is capped at 100, so 98
        // gives 100 instead of 102.
        if (maxValue > 100) {
            maxValue = maxValue + labelCount;
        } else {
            maxValue = Math.min(maxValue + labelCount, 100);
        }
        // 纵轴最小值与最大值相差 labelCount 的整数倍
        yAxis.c((float) (maxValue - ((maxValue - minValue) / labelCount) * labelCount));
        yAxis.d(maxValue);

        p dataSet = new p(entries, "");
        dataSet.b(Color.rgb(103, 110, 129));
        dataSet.g(Color.rgb(103, 110, 129));
        dataSet.c(true);
        dataSet.h(180);
        dataSet.c(2f);

        dataSet.g(true);
        dataSet.f(false);

        ArrayList<j> sets = new ArrayList<j>();
        sets.add(dataSet);

        o data = new o(sets);
        data.b(8f);
        data.a(false);
        data.b(Color.WHITE);
        radarChart.setData(data);

        radarChart.invalidate();
    }
}
