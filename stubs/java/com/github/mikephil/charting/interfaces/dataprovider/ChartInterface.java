/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.interfaces.dataprovider.ChartInterface):
 * what renderers may ask a chart.
 */
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.ChartData;

public interface ChartInterface {

    ChartData getData();

    /** Values are drawn only while fewer entries than this are shown. */
    int getMaxVisibleCount();
}
