/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.charts.BarLineChartBase): a
 * chart with an x axis and two value axes. Lays out the content rectangle, maps values to pixels
 * and draws axes, data, limit lines, legend and marker. A chart showing fewer x units than its
 * data holds (setVisibleXRangeMaximum) can be dragged along x.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewParent;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;
    protected YAxisRenderer mAxisRendererLeft;
    protected YAxisRenderer mAxisRendererRight;
    protected XAxisRenderer mXAxisRenderer;
    protected Transformer mLeftAxisTransformer;
    protected Transformer mRightAxisTransformer;
    protected Paint mGridBackgroundPaint;
    protected boolean mDrawGridBackground;
    protected boolean mPinchZoomEnabled;
    protected float mVisibleXRangeMaximum;
    protected float mVisibleXRangeMinimum;
    /** Lowest x value shown when the chart shows only part of its x range. */
    protected float mVisibleXMin;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
        mLeftAxisTransformer = new Transformer(mViewPortHandler);
        mRightAxisTransformer = new Transformer(mViewPortHandler);
        mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
        mAxisRendererRight = new YAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
        mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
        mGridBackgroundPaint = new Paint();
        mGridBackgroundPaint.setStyle(Paint.Style.FILL);
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
        mDrawGridBackground = false;
        mPinchZoomEnabled = false;
        mVisibleXRangeMaximum = Float.MAX_VALUE;
        mVisibleXRangeMinimum = 0f;
        mVisibleXMin = -Float.MAX_VALUE;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public YAxis getAxis(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
    }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    public boolean isInverted(YAxis.AxisDependency axis) {
        return getAxis(axis).isInverted();
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /** Zooming is not supported; the setting is only kept. */
    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    public void setVisibleXRangeMaximum(float maxXRange) {
        mVisibleXRangeMaximum = maxXRange;
        invalidate();
    }

    public void setVisibleXRangeMinimum(float minXRange) {
        // The minimum is only stored and never read, so it limits nothing; MPAndroidChart turns it
        // into a maximum zoom scale on the viewport.
        mVisibleXRangeMinimum = minXRange;
        invalidate();
    }

    public void setXAxisRenderer(XAxisRenderer renderer) {
        mXAxisRenderer = renderer;
    }

    public void setRendererLeftYAxis(YAxisRenderer renderer) {
        mAxisRendererLeft = renderer;
    }

    /** Sets the axis ranges from the data. */
    protected void calcMinMax() {
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        mAxisLeft.calculate(mData.getYMin(YAxis.AxisDependency.LEFT), mData.getYMax(YAxis.AxisDependency.LEFT));
        mAxisRight.calculate(mData.getYMin(YAxis.AxisDependency.RIGHT), mData.getYMax(YAxis.AxisDependency.RIGHT));
    }

    /** Width of the x window shown: the whole range, or the range set as visible maximum. */
    protected float getVisibleXRange() {
        float range = mXAxis.mAxisRange;
        if (range > mVisibleXRangeMaximum) {
            range = mVisibleXRangeMaximum;
        }
        return range;
    }

    protected boolean canScroll() {
        return getVisibleXRange() < mXAxis.mAxisRange;
    }

    private void clampVisibleXMin() {
        float max = mXAxis.mAxisMaximum - getVisibleXRange();
        mVisibleXMin = Math.max(mXAxis.mAxisMinimum, Math.min(mVisibleXMin, max));
    }

    /** Content space needed by the axes and the legend; sets the content rectangle. */
    protected void calculateOffsets() {
        float left = 0f;
        float right = 0f;
        float top = 0f;
        float bottom = 0f;
        // Only the vertical alignment decides here, so a vertical legend placed left or right
        // reserves no side space, unlike MPAndroidChart, which adds its width to that side.
        if (mLegend.isEnabled() && !mLegend.isDrawInsideEnabled() && mLegend.mNeededHeight > 0) {
            if (mLegend.getVerticalAlignment() == com.github.mikephil.charting.components.Legend.LegendVerticalAlignment.TOP) {
                top += mLegend.mNeededHeight + mLegend.getYOffset();
            } else if (mLegend.getVerticalAlignment() == com.github.mikephil.charting.components.Legend.LegendVerticalAlignment.BOTTOM) {
                bottom += mLegend.mNeededHeight + mLegend.getYOffset();
            }
        }
        if (needsOffset(mAxisLeft)) {
            left += mAxisRendererLeft.getRequiredWidthSpace();
        }
        if (needsOffset(mAxisRight)) {
            right += mAxisRendererRight.getRequiredWidthSpace();
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            float xLabels = mXAxis.mLabelRotatedHeight + mXAxis.getYOffset();
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                bottom += xLabels;
            } else if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP) {
                top += xLabels;
            } else if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED) {
                bottom += xLabels;
                top += xLabels;
            }
        }
        applyOffsets(left, top, right, bottom);
    }

    protected boolean needsOffset(YAxis axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled()
                && axis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
    }

    protected void applyOffsets(float left, float top, float right, float bottom) {
        // The floor is 10 dp on each side, while MPAndroidChart's default minimum offset is 15 dp
        // (setMinOffset).
        float min = Utils.convertDpToPixel(10f);
        mViewPortHandler.restrainViewPort(
                Math.max(min, left + mExtraLeftOffset),
                Math.max(min, top + mExtraTopOffset),
                Math.max(min, right + mExtraRightOffset),
                Math.max(min, bottom + mExtraBottomOffset));
    }

    /** Maps the shown x window and the axis ranges onto the content rectangle. */
    protected void prepareValuePxMatrix(float lowX, float visibleXRange) {
        mLeftAxisTransformer.prepareMatrix(lowX, visibleXRange, mAxisLeft.mAxisMinimum, mAxisLeft.mAxisRange);
        mRightAxisTransformer.prepareMatrix(lowX, visibleXRange, mAxisRight.mAxisMinimum, mAxisRight.mAxisRange);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        // Ranges, buffers, axes, legend and offsets are recomputed on every draw, so a data change
        // shows on the next frame; MPAndroidChart computes them in notifyDataSetChanged instead.
        mData.notifyDataChanged();
        calcMinMax();
        mRenderer.initBuffers();
        clampVisibleXMin();
        float range = getVisibleXRange();
        // The inverted argument is always false here, whereas MPAndroidChart passes each axis's
        // isInverted().
        mAxisRendererLeft.computeAxis(mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum, false);
        mAxisRendererRight.computeAxis(mAxisRight.mAxisMinimum, mAxisRight.mAxisMaximum, false);
        mXAxisRenderer.computeAxis(mVisibleXMin, mVisibleXMin + range, false);
        mLegendRenderer.computeLegend(mData);
        calculateOffsets();
        prepareValuePxMatrix(mVisibleXMin, range);

        if (mDrawGridBackground) {
            canvas.drawRect(mViewPortHandler.getContentRect(), mGridBackgroundPaint);
        }
        mXAxisRenderer.renderAxisLine(canvas);
        mAxisRendererLeft.renderAxisLine(canvas);
        mAxisRendererRight.renderAxisLine(canvas);
        mXAxisRenderer.renderGridLines(canvas);
        mAxisRendererLeft.renderGridLines(canvas);
        mAxisRendererRight.renderGridLines(canvas);

        int clip = canvas.save();
        canvas.clipRect(mViewPortHandler.getContentRect());
        mRenderer.drawData(canvas);
        if (mIndicesToHighlight != null) {
            mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
        }
        canvas.restoreToCount(clip);

        mAxisRendererLeft.renderLimitLines(canvas);
        mAxisRendererRight.renderLimitLines(canvas);
        mRenderer.drawValues(canvas);
        mXAxisRenderer.renderAxisLabels(canvas);
        mAxisRendererLeft.renderAxisLabels(canvas);
        mAxisRendererRight.renderAxisLabels(canvas);
        // Unlike MPAndroidChart, which also draws the description here, this stub never draws
        // mDescription.
        mLegendRenderer.renderLegend(canvas);
        drawMarkers(canvas);
    }

    /** Pixel position of a value; horizontal charts swap the coordinates. */
    protected float[] valueToPixel(float x, float y, YAxis.AxisDependency axis) {
        float[] pts = new float[]{x, y};
        getTransformer(axis).pointValuesToPixel(pts);
        return pts;
    }

    /** The x value under a touch point. */
    protected float touchToXValue(float x, float y) {
        float[] pts = new float[]{x, y};
        mLeftAxisTransformer.pixelsToValue(pts);
        return pts[0];
    }

    /** The entry whose x is closest to the touched x, in any data set. */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null || !mViewPortHandler.getContentRect().contains(x, y)) {
            return null;
        }
        // Only x distance picks the entry, across every data set and with no distance limit;
        // MPAndroidChart's highlighter also weighs the touch's y distance.
        float xVal = touchToXValue(x, y);
        Entry best = null;
        int bestSet = -1;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(i);
            Entry e = set.getEntryForXValue(xVal, Float.NaN);
            if (e != null && (best == null || Math.abs(e.getX() - xVal) < Math.abs(best.getX() - xVal))) {
                best = e;
                bestSet = i;
            }
        }
        if (best == null) {
            return null;
        }
        IDataSet<? extends Entry> set = mData.getDataSetByIndex(bestSet);
        float[] px = valueToPixel(best.getX(), best.getY() * mAnimator.getPhaseY(), set.getAxisDependency());
        return new Highlight(best.getX(), best.getY(), px[0], px[1], bestSet);
    }

    /** Pixels per x unit along the direction the chart scrolls. */
    protected float pixelsPerXUnit() {
        float range = getVisibleXRange();
        return range == 0 ? 1f : mViewPortHandler.contentWidth() / range;
    }

    @Override
    protected boolean onDrag(float dx, float dy) {
        if (!canScroll()) {
            return false;
        }
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        // Dragging only shifts this x window, with no y movement and no fling, unlike
        // MPAndroidChart's touch listener, which decelerates after a fling.
        mVisibleXMin += dragDistance(dx, dy) / pixelsPerXUnit();
        clampVisibleXMin();
        invalidate();
        return true;
    }

    /** Drag distance along the x direction; dragging left shows higher x values. */
    protected float dragDistance(float dx, float dy) {
        return dx;
    }
}
