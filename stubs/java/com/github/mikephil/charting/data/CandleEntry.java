/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.data.CandleEntry): a candle with high, low,
 * open and close values. The app only tests for it in a marker.
 */
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {

    private float mShadowHigh;

    public CandleEntry(float x, float shadowH, float shadowL, float open, float close) {
        super(x, (shadowH + shadowL) / 2f);
        mShadowHigh = shadowH;
    }

    public float getHigh() {
        return mShadowHigh;
    }
}
