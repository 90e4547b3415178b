/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.charts.RadarChart): one spoke
 * per entry index, a web at the value axis labels and one polygon per data set.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.github.mikephil.charting.renderer.RadarChartRenderer;
import com.github.mikephil.charting.renderer.XAxisRendererRadarChart;
import com.github.mikephil.charting.renderer.YAxisRendererRadarChart;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

public class RadarChart extends PieRadarChartBase<RadarData> {

    protected YAxis mYAxis;
    protected YAxisRendererRadarChart mYAxisRenderer;
    protected XAxisRendererRadarChart mXAxisRenderer;
    private float mWebLineWidth = 2.5f;
    private float mInnerWebLineWidth = 1.5f;
    private int mWebColor = Color.rgb(122, 122, 122);
    private int mWebColorInner = Color.rgb(122, 122, 122);
    private int mWebAlpha = 150;

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mYAxis = new YAxis(YAxis.AxisDependency.LEFT);
        mRenderer = new RadarChartRenderer(this, mAnimator, mViewPortHandler);
        mYAxisRenderer = new YAxisRendererRadarChart(mViewPortHandler, mYAxis, this);
        mXAxisRenderer = new XAxisRendererRadarChart(mViewPortHandler, mXAxis, this);
    }

    public YAxis getYAxis() {
        return mYAxis;
    }

    public void setWebLineWidth(float width) {
        mWebLineWidth = width;
    }

    public float getWebLineWidth() {
        return Utils.convertDpToPixel(mWebLineWidth);
    }

    public void setWebLineWidthInner(float width) {
        mInnerWebLineWidth = width;
    }

    public float getWebLineWidthInner() {
        return Utils.convertDpToPixel(mInnerWebLineWidth);
    }

    public void setWebColor(int color) {
        mWebColor = color;
    }

    public int getWebColor() {
        return mWebColor;
    }

    public void setWebColorInner(int color) {
        mWebColorInner = color;
    }

    public int getWebColorInner() {
        return mWebColorInner;
    }

    public void setWebAlpha(int alpha) {
        mWebAlpha = alpha;
    }

    public int getWebAlpha() {
        return mWebAlpha;
    }

    /** Angle between two spokes. */
    public float getSliceAngle() {
        // With no data or no entries this stub gives 360 degrees. MPAndroidChart divides by the
        // entry count without such a check.
        int count = mData == null || mData.getMaxEntryCountSet() == null ? 0 : mData.getMaxEntryCountSet().getEntryCount();
        return count == 0 ? 360f : 360f / count;
    }

    /** Pixels per value unit along a spoke. */
    public float getFactor() {
        // A zero axis range counts as 1 in this stub. MPAndroidChart divides by the range as it
        // is.
        float range = mYAxis.mAxisRange == 0 ? 1f : mYAxis.mAxisRange;
        return getRadius() / range;
    }

    public float getYRange() {
        return mYAxis.mAxisRange;
    }

    @Override
    protected float getRequiredBaseOffset() {
        return mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled() ? mXAxis.mLabelRotatedWidth : Utils.convertDpToPixel(10f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        // Axes, legend and offsets are recomputed on every draw here. MPAndroidChart computes them
        // in notifyDataSetChanged.
        mData.notifyDataChanged();
        int count = mData.getMaxEntryCountSet() == null ? 0 : mData.getMaxEntryCountSet().getEntryCount();
        mXAxis.calculate(0, Math.max(0, count - 1));
        mYAxis.calculate(mData.getYMin(YAxis.AxisDependency.LEFT), mData.getYMax(YAxis.AxisDependency.LEFT));
        mXAxisRenderer.computeAxis(mXAxis.mAxisMinimum, mXAxis.mAxisMaximum, false);
        mYAxisRenderer.computeAxis(mYAxis.mAxisMinimum, mYAxis.mAxisMaximum, false);
        mLegendRenderer.computeLegend(mData);
        calculateOffsets();

        mRenderer.drawExtras(canvas);
        mRenderer.drawData(canvas);
        if (mIndicesToHighlight != null) {
            mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
        }
        mXAxisRenderer.renderAxisLabels(canvas);
        mYAxisRenderer.renderAxisLabels(canvas);
        mRenderer.drawValues(canvas);
        mLegendRenderer.renderLegend(canvas);
        drawMarkers(canvas);
    }

    /** The value on the spoke nearest to a tap, from the data set whose point is nearest. */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null || distanceToCenter(x, y) > getRadius() + getRequiredBaseOffset()) {
            return null;
        }
        float angle = (getAngleForPoint(x, y) - mRotationAngle + 720f) % 360f;
        float slice = getSliceAngle();
        int index = Math.round(angle / slice);
        int count = mData.getMaxEntryCountSet().getEntryCount();
        if (count == 0) {
            return null;
        }
        index = index % count;
        MPPointF center = getCenterOffsets();
        MPPointF p = MPPointF.getInstance(0f, 0f);
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IRadarDataSet set = mData.getDataSetByIndex(i);
            if (index >= set.getEntryCount()) {
                continue;
            }
            RadarEntry e = set.getEntryForIndex(index);
            float r = (e.getY() - mYAxis.mAxisMinimum) * getFactor() * mAnimator.getPhaseY();
            Utils.getPosition(center, r, slice * index * mAnimator.getPhaseX() + mRotationAngle, p);
            float d = (float) Math.hypot(p.x - x, p.y - y);
            if (d < bestDistance) {
                bestDistance = d;
                best = new Highlight(index, e.getY(), p.x, p.y, i);
            }
        }
        return best;
    }
}
