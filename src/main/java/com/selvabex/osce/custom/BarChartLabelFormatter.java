package com.selvabex.osce.custom;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.BarEntry;

public class BarChartLabelFormatter implements com.github.mikephil.charting.b.c {
    private BarLineChartBase<?> chart;


    public BarChartLabelFormatter(BarLineChartBase<?> chart) {

        this.chart = chart;
    }

    /**
     * Reads the entry at this value from the first data set. Its data object is the label, so it
     * must be a String and the chart must be a BarChart. With no entry the label is empty.
     */
    @Override
    public String a(float value, com.github.mikephil.charting.components.a_2 axis) {

        BarEntry barEntry = ((com.github.mikephil.charting.data.b_2) ((BarChart)chart).getBarData()
                .a(0)).b(value, 0f);
        if(barEntry!=null)
            return (String) barEntry.h();
        else

            return "";
    }
}
