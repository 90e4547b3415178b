/*
 * Turns an x-axis value into the text stored as data on the bar entry at that x in the chart's
 * first data set, or an empty label when no entry comes back.
 */
package com.selvabex.osce.custom;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.BarEntry;

public class BarChartLabelFormatter implements com.github.mikephil.charting.formatter.IAxisValueFormatter {
    private BarLineChartBase<?> chart;


    public BarChartLabelFormatter(BarLineChartBase<?> chart) {

        this.chart = chart;
    }

    @Override
    public String getFormattedValue(float value, com.github.mikephil.charting.components.AxisBase axis) {

        // The chart must be a BarChart and each entry's data a String, or these casts throw.
        BarEntry barEntry = ((com.github.mikephil.charting.data.BarDataSet) ((BarChart)chart).getBarData()
                .getDataSetByIndex(0)).getEntryForXValue(value, 0f);
        if(barEntry!=null)
            return (String) barEntry.getData();
        else

            return "";
    }
}
