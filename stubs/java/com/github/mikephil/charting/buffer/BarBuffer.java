/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.buffer.BarBuffer): four values
 * per bar (left, top, right, bottom) in data units, turned into pixels by a Transformer.
 */
package com.github.mikephil.charting.buffer;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.Arrays;

public class BarBuffer {

    public final float[] buffer;
    protected int index = 0;
    protected float phaseX = 1f;
    protected float phaseY = 1f;
    protected int mDataSetIndex = 0;
    protected boolean mInverted = false;
    protected float mBarWidth = 1f;

    public BarBuffer(int size) {
        buffer = new float[size];
    }

    public void setPhases(float phaseX, float phaseY) {
        this.phaseX = phaseX;
        this.phaseY = phaseY;
    }

    public void setDataSet(int index) {
        mDataSetIndex = index;
    }

    public void setInverted(boolean inverted) {
        mInverted = inverted;
    }

    public void setBarWidth(float barWidth) {
        mBarWidth = barWidth;
    }

    public int size() {
        return buffer.length;
    }

    protected void addBar(float left, float top, float right, float bottom) {
        buffer[index++] = left;
        buffer[index++] = top;
        buffer[index++] = right;
        buffer[index++] = bottom;
    }

    /** Fills the buffer from the data set; y values are scaled by phaseY. */
    public void feed(IBarDataSet data) {
        index = 0;
        Arrays.fill(buffer, 0f);
        float size = data.getEntryCount() * phaseX;
        float half = mBarWidth / 2f;
        // Each entry gives one rectangle taken from getY alone; MPAndroidChart's BarBuffer also
        // splits a stacked entry into one rectangle per stack value, which this stub ignores.
        for (int i = 0; i < size && index + 4 <= buffer.length; i++) {
            BarEntry e = data.getEntryForIndex(i);
            float x = e.getX();
            float y = e.getY();
            float top = (y >= 0 ? y : 0) * phaseY;
            float bottom = (y <= 0 ? y : 0) * phaseY;
            if (mInverted) {
                float t = top;
                top = bottom;
                bottom = t;
            }
            addBar(x - half, top, x + half, bottom);
        }
    }
}
