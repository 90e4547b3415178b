/*
 * Draws each enabled Y-axis limit line across the content width, then its label at the line's
 * label position. The line is stroked under a clip that is one line width taller than the content
 * rect above and below. The label is drawn under that clip widened to the left, so text left of
 * the content can show. The shared paint is restyled for the stroke and again for the text on
 * every pass.
 */
package com.selvabex.osce.custom;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * 自定义的限制线标签的左边或右边文字位置
 */
public class LimitLineYAxisRenderer extends YAxisRenderer {

    public LimitLineYAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, yAxis, trans);
    }

    @Override
    public void renderLimitLines(Canvas c) {
        List<LimitLine> limitLines = mYAxis.getLimitLines();

        if (limitLines == null || limitLines.size() <= 0)
            return;

        // Only the y slot of this reused buffer is read; it receives each limit value and is
        // converted in place to pixels.
        float[] pts = this.mRenderLimitLinesBuffer;
        pts[0] = 0;
        pts[1] = 0;

        Path limitLinePath = mRenderLimitLines;
        limitLinePath.reset();

        for (int index = 0; index < limitLines.size(); index++) {
            LimitLine l = limitLines.get(index);

            if (!l.isEnabled())
                continue;

            // This save covers both clips set for one line and is undone at the end of the loop
            // body.
            int clipRestoreCount = c.save();
            mLimitLineClippingRect.set(mViewPortHandler.getContentRect());
            mLimitLineClippingRect.inset(0.f, -l.getLineWidth());

            this.mLimitLinePaint.setStyle(Paint.Style.STROKE);
            this.mLimitLinePaint.setColor(l.getLineColor());
            this.mLimitLinePaint.setStrokeWidth(l.getLineWidth());
            this.mLimitLinePaint.setPathEffect(l.getDashPathEffect());

            pts[1] = l.getLimit();

            mTrans.pointValuesToPixel(pts);

            limitLinePath.moveTo(mViewPortHandler.contentLeft(), pts[1]);
            limitLinePath.lineTo(mViewPortHandler.contentRight(), pts[1]);

            int lineRestoreCount = c.save();
            c.clipRect(mLimitLineClippingRect);
            c.drawPath(limitLinePath, this.mLimitLinePaint);
            c.restoreToCount(lineRestoreCount);
            // The path is reused, so it is cleared before the next line.
            limitLinePath.reset();

            String label = l.getLabel();

            if (label != null && !label.equals("")) {
                this.mLimitLinePaint.setStyle(l.getTextStyle());
                this.mLimitLinePaint.setPathEffect(null);
                this.mLimitLinePaint.setColor(l.getTextColor());
                this.mLimitLinePaint.setTypeface(l.getTypeface());
                this.mLimitLinePaint.setStrokeWidth(0.5f);
                this.mLimitLinePaint.setTextSize(l.getTextSize());

                Rect rect = new Rect();
                this.mLimitLinePaint.getTextBounds(label, 0, label.length(), rect);

                float pos;
                float height;
                height = rect.height();
                // Because bottom minus height equals rect.top, pos is the text's top relative to
                // the baseline, a negative number such as -16.
                pos = rect.bottom - height;
                float width = rect.width();
                // A fixed gap of 4 converted by Utils.convertDpToPixel, plus the line's own horizontal offset.
                float xOffset = Utils.convertDpToPixel(4f) + l.getXOffset();
                // With a text height of 20, line width 2 and y offset 0 this is 22; RIGHT_TOP then
                // puts the baseline at the line minus 2, RIGHT_BOTTOM at the line plus 22.
                float yOffset =height+ l.getLineWidth() + l.getYOffset();

                LimitLine.LimitLabelPosition position = l.getLabelPosition();

                // The clip still holds the content rect grown for the line; pulling its left edge
                // out by the label width and gap lets a label left of the content show.
                mLimitLineClippingRect.left -= width + xOffset;
                c.clipRect(mLimitLineClippingRect);
                if (position == LimitLine.LimitLabelPosition.RIGHT_TOP) {
                    this.mLimitLinePaint.setTextAlign(Paint.Align.RIGHT);
                    c.drawText(label, mViewPortHandler.contentRight() - xOffset, pts[1] - yOffset + height, this.mLimitLinePaint);
                } else if (position == LimitLine.LimitLabelPosition.RIGHT_BOTTOM) {
                    this.mLimitLinePaint.setTextAlign(Paint.Align.RIGHT);
                    c.drawText(label, mViewPortHandler.contentRight() - xOffset, pts[1] + yOffset , this.mLimitLinePaint);
                } else if (position == LimitLine.LimitLabelPosition.LEFT_TOP) {
                    this.mLimitLinePaint.setTextAlign(Paint.Align.LEFT);
                    // Starts left of the content edge by the gap and half the label width;
                    // subtracting pos / 2 lowers the baseline by 8 for a top of -16, so the text
                    // straddles the line.
                    c.drawText(label, mViewPortHandler.contentLeft() - xOffset-width/2f, pts[1]-pos / 2f, this.mLimitLinePaint);
                } else {

                    // Every other position, LEFT_BOTTOM included, is drawn from the left offset
                    // plus the gap, below the line.
                    this.mLimitLinePaint.setTextAlign(Paint.Align.LEFT);
                    c.drawText(label, mViewPortHandler.offsetLeft() + xOffset, pts[1] + yOffset,
                            this.mLimitLinePaint);
                }

            }
            c.restoreToCount(clipRestoreCount);
        }
    }
}
