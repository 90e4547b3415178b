/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.utils.FSize): a width and a
 * height. Plain objects; no pooling.
 */
package com.github.mikephil.charting.utils;

public class FSize {

    public float width;
    public float height;

    public FSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public static void recycleInstance(FSize instance) {
        // nothing is pooled
    }
}
