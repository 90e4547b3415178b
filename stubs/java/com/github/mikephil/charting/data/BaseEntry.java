/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.data.BaseEntry): a y value with an optional
 * data object and icon.
 */
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

public abstract class BaseEntry {

    private float y;
    private Object mData;
    private Drawable mIcon;

    public BaseEntry(float y) {
        this.y = y;
    }

    public BaseEntry(float y, Object data) {
        this.y = y;
        this.mData = data;
    }

    public float getY() {
        return y;
    }

    public Object getData() {
        return mData;
    }

    public Drawable getIcon() {
        return mIcon;
    }
}
