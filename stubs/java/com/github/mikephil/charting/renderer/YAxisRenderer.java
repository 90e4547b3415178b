/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.renderer.YAxisRenderer): draws a value axis on
 * the left or right edge: labels, grid lines, axis line and limit lines.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class YAxisRenderer extends AxisRenderer {

    protected YAxis mYAxis;
    protected Path mRenderLimitLines = new Path();
    protected float[] mRenderLimitLinesBuffer = new float[2];
    protected RectF mLimitLineClippingRect = new RectF();

    public YAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, trans, yAxis);
        mYAxis = yAxis;
        mAxisLabelPaint.setColor(Color.BLACK);
        mAxisLabelPaint.setTextSize(Utils.convertDpToPixel(10f));
    }

    protected void applyLabelPaint() {
        mAxisLabelPaint.setTypeface(mYAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mYAxis.getTextSize());
        mAxisLabelPaint.setColor(mYAxis.getTextColor());
    }

    /** Width the labels need beside the content, including the offsets. */
    public float getRequiredWidthSpace() {
        // The library has this method on YAxis, taking a Paint, rather than on the renderer.
        applyLabelPaint();
        return Utils.calcTextWidth(mAxisLabelPaint, mYAxis.getLongestLabel()) + mYAxis.getXOffset() * 2f;
    }

    /** Height the labels need above or below the content, including the offset. */
    public float getRequiredHeightSpace() {
        applyLabelPaint();
        return Utils.calcTextHeight(mAxisLabelPaint, "Q") + mYAxis.getYOffset() + Utils.convertDpToPixel(4f);
    }

    private boolean labelsLeftOfContent() {
        boolean left = mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        boolean outside = mYAxis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
        return left == outside;
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawLabelsEnabled()) {
            return;
        }
        applyLabelPaint();
        boolean leftAxis = mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        float edge = leftAxis ? mViewPortHandler.contentLeft() : mViewPortHandler.contentRight();
        float xPos;
        if (labelsLeftOfContent()) {
            mAxisLabelPaint.setTextAlign(Paint.Align.RIGHT);
            xPos = edge - mYAxis.getXOffset();
        } else {
            mAxisLabelPaint.setTextAlign(Paint.Align.LEFT);
            xPos = edge + mYAxis.getXOffset();
        }
        float offset = Utils.calcTextHeight(mAxisLabelPaint, "A") / 2.5f + mYAxis.getYOffset();
        float[] pts = new float[2];
        for (int i = 0; i < mYAxis.mEntryCount; i++) {
            pts[0] = 0;
            pts[1] = mYAxis.mEntries[i];
            mTrans.pointValuesToPixel(pts);
            c.drawText(mYAxis.getFormattedLabel(i), xPos, pts[1] + offset, mAxisLabelPaint);
        }
    }

    @Override
    public void renderGridLines(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawGridLinesEnabled()) {
            return;
        }
        applyLinePaints();
        float[] pts = new float[2];
        for (int i = 0; i < mYAxis.mEntryCount; i++) {
            pts[0] = 0;
            pts[1] = mYAxis.mEntries[i];
            mTrans.pointValuesToPixel(pts);
            // No zero line is drawn here, unlike the library, which draws one when the axis' zero
            // line is enabled.
            c.drawLine(mViewPortHandler.contentLeft(), pts[1], mViewPortHandler.contentRight(), pts[1], mGridPaint);
        }
    }

    @Override
    public void renderAxisLine(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawAxisLineEnabled()) {
            return;
        }
        applyLinePaints();
        float x = mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT
                ? mViewPortHandler.contentLeft() : mViewPortHandler.contentRight();
        c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mAxisLinePaint);
    }

    /** Draws each enabled limit line across the content, with its label above it at the right. */
    @Override
    public void renderLimitLines(Canvas c) {
        List<LimitLine> limitLines = mYAxis.getLimitLines();
        if (limitLines == null || limitLines.isEmpty()) {
            return;
        }
        float[] pts = mRenderLimitLinesBuffer;
        for (LimitLine l : limitLines) {
            if (!l.isEnabled()) {
                continue;
            }
            pts[0] = 0;
            pts[1] = l.getLimit();
            mTrans.pointValuesToPixel(pts);
            int save = c.save();
            mLimitLineClippingRect.set(mViewPortHandler.getContentRect());
            mLimitLineClippingRect.inset(0f, -l.getLineWidth());
            c.clipRect(mLimitLineClippingRect);
            mLimitLinePaint.setStyle(Paint.Style.STROKE);
            mLimitLinePaint.setColor(l.getLineColor());
            mLimitLinePaint.setStrokeWidth(l.getLineWidth());
            mLimitLinePaint.setPathEffect(l.getDashPathEffect());
            mRenderLimitLines.reset();
            mRenderLimitLines.moveTo(mViewPortHandler.contentLeft(), pts[1]);
            mRenderLimitLines.lineTo(mViewPortHandler.contentRight(), pts[1]);
            c.drawPath(mRenderLimitLines, mLimitLinePaint);
            String label = l.getLabel();
            if (label != null && !label.isEmpty()) {
                mLimitLinePaint.setStyle(l.getTextStyle());
                mLimitLinePaint.setPathEffect(null);
                mLimitLinePaint.setColor(l.getTextColor());
                mLimitLinePaint.setTypeface(l.getTypeface());
                mLimitLinePaint.setStrokeWidth(0.5f);
                mLimitLinePaint.setTextSize(l.getTextSize());
                mLimitLinePaint.setTextAlign(Paint.Align.RIGHT);
                // Labels always go above the line at the right end, ignoring the limit line's
                // label position, while the library places them at any of four corners according
                // to that setting.
                c.drawText(label, mViewPortHandler.contentRight() - l.getXOffset(),
                        pts[1] - l.getYOffset() - l.getLineWidth(), mLimitLinePaint);
            }
            c.restoreToCount(save);
        }
    }
}
