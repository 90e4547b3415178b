/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.charts.PieRadarChartBase): a
 * round chart drawn around the centre of its content; taps are turned into angles.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

public abstract class PieRadarChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    protected float mRotationAngle;
    protected boolean mRotateEnabled;

    public PieRadarChartBase(Context context) {
        super(context);
    }

    public PieRadarChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieRadarChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mRotationAngle = 270f;
        mRotateEnabled = true;
    }

    /** Turning by touch is not supported; the setting is only kept. */
    public void setRotationEnabled(boolean enabled) {
        mRotateEnabled = enabled;
    }

    public float getRotationAngle() {
        return mRotationAngle;
    }

    public MPPointF getCenterOffsets() {
        return mViewPortHandler.getContentCenter();
    }

    public float getRadius() {
        return Math.min(mViewPortHandler.contentWidth(), mViewPortHandler.contentHeight()) / 2f;
    }

    /** Space kept free around the round chart on every side. */
    protected float getRequiredBaseOffset() {
        return Utils.convertDpToPixel(10f);
    }

    protected void calculateOffsets() {
        float top = 0f;
        float bottom = 0f;
        // Only a legend aligned TOP or BOTTOM takes space here. MPAndroidChart also makes room
        // beside the chart for a vertical legend.
        if (mLegend.isEnabled() && !mLegend.isDrawInsideEnabled() && mLegend.mNeededHeight > 0) {
            if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
                top += mLegend.mNeededHeight + mLegend.getYOffset();
            } else if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM) {
                bottom += mLegend.mNeededHeight + mLegend.getYOffset();
            }
        }
        float base = getRequiredBaseOffset();
        mViewPortHandler.restrainViewPort(base + mExtraLeftOffset, base + top + mExtraTopOffset,
                base + mExtraRightOffset, base + bottom + mExtraBottomOffset);
    }

    /** Angle of a point around the centre, in degrees from the 3 o'clock direction, clockwise. */
    public float getAngleForPoint(float x, float y) {
        MPPointF c = getCenterOffsets();
        double angle = Math.toDegrees(Math.atan2(y - c.y, x - c.x));
        if (angle < 0) {
            angle += 360;
        }
        return (float) angle;
    }

    public float distanceToCenter(float x, float y) {
        MPPointF c = getCenterOffsets();
        return (float) Math.hypot(x - c.x, y - c.y);
    }
}
