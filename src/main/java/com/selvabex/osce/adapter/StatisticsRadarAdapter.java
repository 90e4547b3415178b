/*
 * Binds each StatisticsBean into a row with a title and a radar chart built from its child
 * entries. Every bind fully reconfigures the reused chart view: styling, animation, axes, marker,
 * and a fresh data set. Each entry carries its label as data, and the x-axis formatter reads that
 * label back. The y-axis range is derived so that the span between its minimum and maximum is a
 * multiple of labelCount.
 */
package com.selvabex.osce.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.selvabex.osce.Beans.StatisticsBean;
import com.selvabex.osce.R;
import com.selvabex.osce.custom.MyRadarChart;
import com.selvabex.osce.custom.RadarMarkerView;

import java.util.ArrayList;
import java.util.List;

public class StatisticsRadarAdapter extends BaseQuickAdapter<StatisticsBean, BaseViewHolder> {

    /**
     * Number of equal steps on the y-axis; labelCount + 1 labels are forced so that one falls on
     * each step boundary.
     */
    private int labelCount = 4;

    public StatisticsRadarAdapter(int layoutResId, List<StatisticsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, final StatisticsBean item) {
        holder.setText(R.id.name, item.getLablename());
        final MyRadarChart radarChart = (MyRadarChart) holder.getView(R.id.radar_view);

        radarChart.getDescription().setEnabled(false);
        radarChart.setWebLineWidth(1f);
        radarChart.setWebColor(Color.LTGRAY);
        radarChart.setWebLineWidthInner(1f);
        radarChart.setWebColorInner(Color.LTGRAY);
        radarChart.setWebAlpha(100);
        radarChart.setRotationEnabled(false);

        // Started on every bind, so a recycled row animates again.
        radarChart.animateXY(1400, 1400, Easing.EasingOption.EaseInOutQuad, Easing.EasingOption.EaseInOutQuad);

        final XAxis xAxis = radarChart.getXAxis();
        xAxis.setTextSize(9f);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Runs at draw time, and the casts rely on the data set below, whose first set is
                // a RadarDataSet.
                RadarDataSet set = (RadarDataSet) ((RadarData) radarChart.getData()).getDataSetByIndex
                        (0);
                // Indices at or beyond set.getEntryCount() get an empty label instead of going out of range.
                if (value < set.getEntryCount()) {
                    return (String) set.getEntryForIndex((int) value).getData();
                }
                return "";
            }
        });
        xAxis.setTextColor(Color.BLACK);

        final YAxis yAxis = radarChart.getYAxis();
        yAxis.setTextSize(9f);
        yAxis.setDrawLabels(true);
        yAxis.setLabelCount(labelCount + 1, true);
        yAxis.setTextColor(Color.BLACK);

        radarChart.getLegend().setEnabled(false);


        // Clearing drops the previous row's data before the new marker and data set are attached.
        radarChart.clear();

        RadarMarkerView mv = new RadarMarkerView(mContext);
        // set the marker to the chart
        mv.setChartView(radarChart);
        radarChart.setMarker(mv);

        ArrayList<RadarEntry> entries = new ArrayList<>();
        // The bounds start high and low so that the first value sets both; floor and ceil widen
        // them to whole numbers.
        int minValue = 1000;
        int maxValue = 0;
        if (item.getData() != null) {
            for (int i = 0; i < item.getData().size(); i++) {
                StatisticsBean bean = item.getData().get(i);
                minValue = Math.min(minValue, (int) Math.floor(bean.getValue()));
                maxValue = Math.max(maxValue, (int) Math.ceil(bean.getValue()));
                // The label is stored as entry data, and the x-axis formatter casts it back to
                // String.
                entries.add(new RadarEntry(bean.getValue(), bean.getLablename()));
            }
        }

        // 纵轴上下各留出余量
        minValue = minValue - labelCount;
        // A maximum up to 100 gets labelCount added but is capped at 100; a larger maximum gets
        // labelCount added with no cap.
        if (maxValue > 100) {
            maxValue = maxValue + labelCount;
        } else {
            maxValue = Math.min(maxValue + labelCount, 100);
        }
        // 纵轴最小值与最大值相差 labelCount 的整数倍
        yAxis.setAxisMinimum((float) (maxValue - ((maxValue - minValue) / labelCount) * labelCount));
        // For values 62.5 and 88.2 the bounds become 62 and 89, then 58 and 93. Integer division
        // gives (93 - 58) / 4 = 8, so the minimum set above is 93 - 32 = 61, and the axis runs
        // from 61 to 93 in four steps of 8.
        yAxis.setAxisMaximum(maxValue);

        // The label is empty because the legend is disabled above.
        RadarDataSet dataSet = new RadarDataSet(entries, "");
        dataSet.setColor(Color.rgb(103, 110, 129));
        dataSet.setFillColor(Color.rgb(103, 110, 129));
        dataSet.setDrawFilled(true);
        dataSet.setFillAlpha(180);
        dataSet.setLineWidth(2f);

        dataSet.setDrawHighlightCircleEnabled(true);
        dataSet.setDrawHighlightIndicators(false);

        ArrayList<IRadarDataSet> sets = new ArrayList<IRadarDataSet>();
        sets.add(dataSet);

        RadarData data = new RadarData(sets);
        data.setValueTextSize(8f);
        // Point values are not drawn, so the value text size and colour only matter if drawing is
        // turned back on.
        data.setDrawValues(false);
        data.setValueTextColor(Color.WHITE);
        radarChart.setData(data);

        // Forces a redraw with the new data and axis bounds.
        radarChart.invalidate();
    }
}
