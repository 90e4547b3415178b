/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.buffer.HorizontalBarBuffer):
 * bars of a horizontal bar chart; the first coordinate is the y value, the second the x value.
 */
package com.github.mikephil.charting.buffer;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.Arrays;

public class HorizontalBarBuffer extends BarBuffer {

    public HorizontalBarBuffer(int size) {
        super(size);
    }

    @Override
    public void feed(IBarDataSet data) {
        index = 0;
        Arrays.fill(buffer, 0f);
        float size = data.getEntryCount() * phaseX;
        float half = mBarWidth / 2f;
        for (int i = 0; i < size && index + 4 <= buffer.length; i++) {
            BarEntry e = data.getEntryForIndex(i);
            float x = e.getX();
            float y = e.getY();
            float right = (y >= 0 ? y : 0) * phaseY;
            float left = (y <= 0 ? y : 0) * phaseY;
            if (mInverted) {
                float t = left;
                left = right;
                right = t;
            }
            addBar(left, x + half, right, x - half);
        }
    }
}
