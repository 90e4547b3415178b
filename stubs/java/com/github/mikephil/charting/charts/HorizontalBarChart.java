/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.charts.HorizontalBarChart):
 * bars grow to the right; x runs upwards along the left edge, the left value axis along the top
 * and the right value axis along the bottom. Drags up and down move through a long x range.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.HorizontalBarChartRenderer;
import com.github.mikephil.charting.renderer.XAxisRendererHorizontalBarChart;
import com.github.mikephil.charting.renderer.YAxisRendererHorizontalBarChart;

public class HorizontalBarChart extends BarChart {

    public HorizontalBarChart(Context context) {
        super(context);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mRenderer = new HorizontalBarChartRenderer(this, mAnimator, mViewPortHandler);
        mAxisRendererLeft = new YAxisRendererHorizontalBarChart(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
        mAxisRendererRight = new YAxisRendererHorizontalBarChart(mViewPortHandler, mAxisRight, mRightAxisTransformer);
        mXAxisRenderer = new XAxisRendererHorizontalBarChart(mViewPortHandler, mXAxis, mLeftAxisTransformer);
    }

    @Override
    protected void calculateOffsets() {
        float left = 0f;
        float right = 0f;
        float top = 0f;
        float bottom = 0f;
        // Only a legend aligned TOP or BOTTOM reserves space in this stub. MPAndroidChart also
        // reserves room at the side for a vertical legend.
        if (mLegend.isEnabled() && !mLegend.isDrawInsideEnabled() && mLegend.mNeededHeight > 0) {
            if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
                top += mLegend.mNeededHeight + mLegend.getYOffset();
            } else if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM) {
                bottom += mLegend.mNeededHeight + mLegend.getYOffset();
            }
        }
        if (needsOffset(mAxisLeft)) {
            top += mAxisRendererLeft.getRequiredHeightSpace();
        }
        if (needsOffset(mAxisRight)) {
            bottom += mAxisRendererRight.getRequiredHeightSpace();
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            float xLabels = mXAxis.mLabelRotatedWidth + mXAxis.getXOffset();
            // Here every position except TOP, including BOTH_SIDED and the inside positions,
            // reserves the label width on the left. MPAndroidChart reserves it on both sides for
            // BOTH_SIDED and reserves nothing for the inside positions.
            if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP) {
                right += xLabels;
            } else {
                left += xLabels;
            }
        }
        applyOffsets(left, top, right, bottom);
    }

    @Override
    protected void prepareValuePxMatrix(float lowX, float visibleXRange) {
        mLeftAxisTransformer.prepareMatrix(mAxisLeft.mAxisMinimum, mAxisLeft.mAxisRange, lowX, visibleXRange);
        mRightAxisTransformer.prepareMatrix(mAxisRight.mAxisMinimum, mAxisRight.mAxisRange, lowX, visibleXRange);
    }

    @Override
    protected float[] valueToPixel(float x, float y, YAxis.AxisDependency axis) {
        return super.valueToPixel(y, x, axis);
    }

    @Override
    protected float touchToXValue(float x, float y) {
        float[] pts = new float[]{x, y};
        mLeftAxisTransformer.pixelsToValue(pts);
        return pts[1];
    }

    @Override
    protected float pixelsPerXUnit() {
        float range = getVisibleXRange();
        return range == 0 ? 1f : mViewPortHandler.contentHeight() / range;
    }

    /** Dragging down shows lower x values. */
    @Override
    protected float dragDistance(float dx, float dy) {
        return -dy;
    }
}
