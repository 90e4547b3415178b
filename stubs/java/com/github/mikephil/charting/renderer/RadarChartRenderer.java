/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.renderer.RadarChartRenderer):
 * draws the web, one polygon per data set, values and highlight circles.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class RadarChartRenderer extends DataRenderer {

    protected RadarChart mChart;
    protected Paint mWebPaint;
    private final Path mPath = new Path();

    public RadarChartRenderer(RadarChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mWebPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mWebPaint.setStyle(Paint.Style.STROKE);
        mHighlightPaint.setStrokeWidth(Utils.convertDpToPixel(2f));
    }

    @Override
    public void initBuffers() {
    }

    private void pointFor(float value, int index, MPPointF center, MPPointF out) {
        float r = (value - mChart.getYAxis().mAxisMinimum) * mChart.getFactor() * mAnimator.getPhaseY();
        Utils.getPosition(center, r, mChart.getSliceAngle() * index * mAnimator.getPhaseX() + mChart.getRotationAngle(), out);
    }

    @Override
    public void drawData(Canvas c) {
        RadarData data = mChart.getData();
        MPPointF center = mChart.getCenterOffsets();
        MPPointF p = MPPointF.getInstance(0, 0);
        // Every data set is drawn here, even one that is not visible, unlike MPAndroidChart, which
        // skips sets that are not visible.
        for (IRadarDataSet set : data.getDataSets()) {
            if (set.getEntryCount() == 0) {
                continue;
            }
            mPath.reset();
            for (int j = 0; j < set.getEntryCount(); j++) {
                pointFor(set.getEntryForIndex(j).getY(), j, center, p);
                if (j == 0) {
                    mPath.moveTo(p.x, p.y);
                } else {
                    mPath.lineTo(p.x, p.y);
                }
            }
            mPath.close();
            if (set.isDrawFilledEnabled()) {
                mRenderPaint.setStyle(Paint.Style.FILL);
                mRenderPaint.setColor(set.getFillColor());
                mRenderPaint.setAlpha(set.getFillAlpha());
                c.drawPath(mPath, mRenderPaint);
            }
            if (set.getLineWidth() > 0) {
                mRenderPaint.setStyle(Paint.Style.STROKE);
                mRenderPaint.setColor(set.getColor());
                mRenderPaint.setStrokeWidth(set.getLineWidth());
                c.drawPath(mPath, mRenderPaint);
            }
        }
    }

    /** Draws the web: the spokes and one ring per value axis label. */
    @Override
    public void drawExtras(Canvas c) {
        RadarData data = mChart.getData();
        if (data.getMaxEntryCountSet() == null) {
            return;
        }
        int count = data.getMaxEntryCountSet().getEntryCount();
        float slice = mChart.getSliceAngle();
        float factor = mChart.getFactor();
        float rotation = mChart.getRotationAngle();
        MPPointF center = mChart.getCenterOffsets();
        MPPointF p = MPPointF.getInstance(0, 0);
        mWebPaint.setStrokeWidth(mChart.getWebLineWidth());
        mWebPaint.setColor(mChart.getWebColor());
        mWebPaint.setAlpha(mChart.getWebAlpha());
        // One spoke per entry of the largest set; the library instead steps by one plus the
        // chart's skip web line count, which this stub ignores.
        for (int i = 0; i < count; i++) {
            Utils.getPosition(center, mChart.getYRange() * factor, slice * i + rotation, p);
            c.drawLine(center.x, center.y, p.x, p.y, mWebPaint);
        }
        mWebPaint.setStrokeWidth(mChart.getWebLineWidthInner());
        mWebPaint.setColor(mChart.getWebColorInner());
        mWebPaint.setAlpha(mChart.getWebAlpha());
        float[] entries = mChart.getYAxis().mEntries;
        for (int j = 0; j < mChart.getYAxis().mEntryCount; j++) {
            float r = (entries[j] - mChart.getYAxis().mAxisMinimum) * factor;
            mPath.reset();
            for (int i = 0; i < count; i++) {
                Utils.getPosition(center, r, slice * i + rotation, p);
                if (i == 0) {
                    mPath.moveTo(p.x, p.y);
                } else {
                    mPath.lineTo(p.x, p.y);
                }
            }
            mPath.close();
            c.drawPath(mPath, mWebPaint);
        }
    }

    @Override
    public void drawValues(Canvas c) {
        RadarData data = mChart.getData();
        MPPointF center = mChart.getCenterOffsets();
        MPPointF p = MPPointF.getInstance(0, 0);
        float offset = Utils.convertDpToPixel(5f);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            IRadarDataSet set = data.getDataSetByIndex(i);
            if (!shouldDrawValues(set)) {
                continue;
            }
            applyValueTextStyle(set);
            mValuePaint.setTextAlign(Paint.Align.CENTER);
            IValueFormatter formatter = set.getValueFormatter();
            for (int j = 0; j < set.getEntryCount(); j++) {
                RadarEntry e = set.getEntryForIndex(j);
                pointFor(e.getY(), j, center, p);
                mValuePaint.setColor(set.getValueTextColor(j));
                String text = formatter.getFormattedValue(e.getY(), e, i, mViewPortHandler);
                c.drawText(text == null ? "" : text, p.x, p.y - offset, mValuePaint);
            }
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        RadarData data = mChart.getData();
        MPPointF center = mChart.getCenterOffsets();
        MPPointF p = MPPointF.getInstance(0, 0);
        for (Highlight h : indices) {
            IRadarDataSet set = data.getDataSetByIndex(h.getDataSetIndex());
            int index = (int) h.getX();
            // A set with highlighting turned off is not skipped here, unlike the library, which
            // skips it.
            if (set == null || index < 0 || index >= set.getEntryCount()) {
                continue;
            }
            pointFor(set.getEntryForIndex(index).getY(), index, center, p);
            h.setDraw(p.x, p.y);
            if (set.isDrawHighlightIndicatorsEnabled()) {
                mHighlightPaint.setStyle(Paint.Style.STROKE);
                // The indicator line uses a fixed color here, whereas the library takes the set's
                // highlight color.
                mHighlightPaint.setColor(Color.rgb(255, 187, 115));
                c.drawLine(center.x, center.y, p.x, p.y, mHighlightPaint);
            }
            if (set.isDrawHighlightCircleEnabled()) {
                mHighlightPaint.setStyle(Paint.Style.STROKE);
                mHighlightPaint.setColor(set.getColor());
                // A fixed 4 dp circle in the set's color, unlike the library, which takes its
                // radii, colors and stroke width from the set's highlight circle settings.
                c.drawCircle(p.x, p.y, Utils.convertDpToPixel(4f), mHighlightPaint);
            }
        }
    }
}
