/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.renderer.XAxisRendererHorizontalBarChart): the x
 * axis of a horizontal bar chart runs upwards along the left (or right) edge.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRendererHorizontalBarChart extends XAxisRenderer {

    public XAxisRendererHorizontalBarChart(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
    }

    private boolean onRight() {
        // Only TOP counts as right here, so BOTH_SIDED draws on the left alone and the inside
        // positions are treated as outside, while the library draws both sides for BOTH_SIDED and
        // places inside labels within the content.
        return mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) {
            return;
        }
        applyLabelPaint();
        float xOffset = mXAxis.getXOffset();
        float pos = onRight() ? mViewPortHandler.contentRight() + xOffset : mViewPortHandler.contentLeft() - xOffset;
        MPPointF anchor = MPPointF.getInstance(onRight() ? 0f : 1f, 0.5f);
        float[] pts = new float[2];
        for (int i = 0; i < mXAxis.mEntryCount; i++) {
            pts[0] = 0;
            pts[1] = mXAxis.mEntries[i];
            mTrans.pointValuesToPixel(pts);
            if (mViewPortHandler.isInBoundsY(pts[1])) {
                drawLabel(c, mXAxis.getFormattedLabel(i), pos, pts[1], anchor, mXAxis.getLabelRotationAngle());
            }
        }
    }

    @Override
    public void renderGridLines(Canvas c) {
        if (!mXAxis.isDrawGridLinesEnabled() || !mXAxis.isEnabled()) {
            return;
        }
        applyLinePaints();
        float shift = mXAxis.isCenterAxisLabelsEnabled() ? mInterval / 2f : 0f;
        float[] pts = new float[2];
        for (int i = 0; i < mXAxis.mEntryCount; i++) {
            pts[0] = 0;
            pts[1] = mXAxis.mEntries[i] - shift;
            mTrans.pointValuesToPixel(pts);
            if (mViewPortHandler.isInBoundsY(pts[1])) {
                c.drawLine(mViewPortHandler.contentLeft(), pts[1], mViewPortHandler.contentRight(), pts[1], mGridPaint);
            }
        }
    }

    @Override
    public void renderAxisLine(Canvas c) {
        if (!mXAxis.isDrawAxisLineEnabled() || !mXAxis.isEnabled()) {
            return;
        }
        applyLinePaints();
        float x = onRight() ? mViewPortHandler.contentRight() : mViewPortHandler.contentLeft();
        c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mAxisLinePaint);
    }
}
