/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.charts.PieChart): slices sized
 * by their values, an optional hole with a centre text, and values inside or outside the slices.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.renderer.PieChartRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

public class PieChart extends PieRadarChartBase<PieData> {

    private final RectF mCircleBox = new RectF();
    private CharSequence mCenterText = "";
    private int mCenterTextColor = Color.BLACK;
    private boolean mDrawEntryLabels = true;
    private float mHoleRadiusPercent = 50f;
    private float mTransparentCircleRadiusPercent = 55f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mRenderer = new PieChartRenderer(this, mAnimator, mViewPortHandler);
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
        invalidate();
    }

    public CharSequence getCenterText() {
        return mCenterText;
    }

    public void setCenterTextColor(int color) {
        mCenterTextColor = color;
        invalidate();
    }

    public int getCenterTextColor() {
        return mCenterTextColor;
    }

    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    public boolean isDrawEntryLabelsEnabled() {
        return mDrawEntryLabels;
    }

    /** Radius of the hole in percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    public float getHoleRadius() {
        return mHoleRadiusPercent;
    }

    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadiusPercent = percent;
    }

    public float getTransparentCircleRadius() {
        return mTransparentCircleRadiusPercent;
    }

    /** The square the pie is drawn in; leaves room for outside values. */
    public RectF getCircleBox() {
        return mCircleBox;
    }

    /** Space for values drawn outside the slices with their lines. */
    private float getOutsideSpace() {
        if (mData == null) {
            return 0f;
        }
        IPieDataSet set = mData.getDataSet();
        if (set.getYValuePosition() != com.github.mikephil.charting.data.PieDataSet.ValuePosition.OUTSIDE_SLICE) {
            return Utils.convertDpToPixel(5f);
        }
        float textWidth = 0f;
        android.graphics.Paint p = new android.graphics.Paint();
        p.setTextSize(set.getValueTextSize());
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            String text = set.getValueFormatter().getFormattedValue(e.getY(), e, 0, mViewPortHandler);
            textWidth = Math.max(textWidth, Utils.calcTextWidth(p, text == null ? "" : text));
        }
        return textWidth + Utils.convertDpToPixel(8f);
    }

    /** Sum of all slice values. */
    public float getYValueSum() {
        return mData == null ? 0f : mData.getYValueSum();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        // This stub recomputes data bounds, legend and offsets on every draw. MPAndroidChart does
        // this in notifyDataSetChanged, so here data changed without that call still shows after
        // the next redraw.
        mData.notifyDataChanged();
        mLegendRenderer.computeLegend(mData);
        calculateOffsets();
        MPPointF c = getCenterOffsets();
        float space = getOutsideSpace();
        IPieDataSet set = mData.getDataSet();
        float lines = set.getYValuePosition() == com.github.mikephil.charting.data.PieDataSet.ValuePosition.OUTSIDE_SLICE
                ? 1f + set.getValueLinePart1Length() / 2f : 1f;
        float radius = Math.max(1f, (getRadius() - space) / lines);
        mCircleBox.set(c.x - radius, c.y - radius, c.x + radius, c.y + radius);

        mRenderer.drawData(canvas);
        if (mIndicesToHighlight != null) {
            mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
        }
        mRenderer.drawExtras(canvas);
        mRenderer.drawValues(canvas);
        mLegendRenderer.renderLegend(canvas);
        drawMarkers(canvas);
    }

    /** The slice under a tap: x is the slice index, y its value. */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null || distanceToCenter(x, y) > mCircleBox.width() / 2f) {
            return null;
        }
        IPieDataSet set = mData.getDataSet();
        float sum = getYValueSum();
        if (sum <= 0) {
            return null;
        }
        float angle = (getAngleForPoint(x, y) - mRotationAngle + 720f) % 360f;
        float start = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = e.getY() / sum * 360f;
            if (angle >= start && angle < start + sweep) {
                MPPointF c = getCenterOffsets();
                double mid = Math.toRadians(mRotationAngle + start + sweep / 2f);
                float r = mCircleBox.width() / 2f;
                return new Highlight(i, e.getY(), (float) (c.x + r * Math.cos(mid)),
                        (float) (c.y + r * Math.sin(mid)), 0);
            }
            start += sweep;
        }
        return null;
    }
}
