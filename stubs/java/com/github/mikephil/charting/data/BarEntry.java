/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.data.BarEntry): one bar. Only single (not
 * stacked) values are supported, so getYVals() returns null.
 */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float x, float y, Object data) {
        super(x, y, data);
    }

    public float[] getYVals() {
        return null;
    }
}
