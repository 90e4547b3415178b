/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.utils.Transformer): maps data
 * values to pixels inside the content rectangle and back. The first coordinate of a point runs
 * along the horizontal, the second along the vertical (upwards); the horizontal bar chart passes
 * its y values first.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.RectF;

public class Transformer {

    protected ViewPortHandler mViewPortHandler;
    private final Matrix mMatrix = new Matrix();
    private final Matrix mInverse = new Matrix();

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    /**
     * Maps [hMin, hMin + hRange] onto the content width and [vMin, vMin + vRange] onto the
     * content height, the vertical axis pointing up.
     */
    public void prepareMatrix(float hMin, float hRange, float vMin, float vRange) {
        float scaleX = hRange == 0 ? 1f : mViewPortHandler.contentWidth() / hRange;
        float scaleY = vRange == 0 ? 1f : mViewPortHandler.contentHeight() / vRange;
        mMatrix.reset();
        mMatrix.postTranslate(-hMin, -vMin);
        mMatrix.postScale(scaleX, -scaleY);
        mMatrix.postTranslate(mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom());
        mMatrix.invert(mInverse);
    }

    public void pointValuesToPixel(float[] pts) {
        mMatrix.mapPoints(pts);
    }

    public void rectValueToPixel(RectF r) {
        mMatrix.mapRect(r);
    }

    public void pixelsToValue(float[] pixels) {
        mInverse.mapPoints(pixels);
    }
}
