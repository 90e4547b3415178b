/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.renderer.PieChartRenderer):
 * draws the slices, the hole, the centre text and the values (inside, or outside with lines).
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class PieChartRenderer extends DataRenderer {

    protected PieChart mChart;
    protected Paint mHolePaint;
    protected Paint mTransparentCirclePaint;
    protected Paint mValueLinePaint;
    protected TextPaint mCenterTextPaint;
    private final RectF mRect = new RectF();

    public PieChartRenderer(PieChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHolePaint.setColor(Color.WHITE);
        mHolePaint.setStyle(Paint.Style.FILL);
        mTransparentCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTransparentCirclePaint.setColor(Color.WHITE);
        mTransparentCirclePaint.setStyle(Paint.Style.FILL);
        mTransparentCirclePaint.setAlpha(105);
        mValueLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mValueLinePaint.setStyle(Paint.Style.STROKE);
        mCenterTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mCenterTextPaint.setTextSize(Utils.convertDpToPixel(12f));
        mValuePaint.setColor(Color.WHITE);
    }

    @Override
    public void initBuffers() {
    }

    private float sweepOf(PieEntry e, float sum) {
        return sum <= 0 ? 0f : e.getY() / sum * 360f * mAnimator.getPhaseY();
    }

    @Override
    public void drawData(Canvas c) {
        IPieDataSet set = mChart.getData().getDataSet();
        float sum = mChart.getYValueSum();
        float angle = mChart.getRotationAngle();
        RectF box = mChart.getCircleBox();
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = sweepOf(set.getEntryForIndex(i), sum);
            if (sweep > 0) {
                mRenderPaint.setColor(set.getColor(i));
                // The library shortens each sweep by the chart's slice space and cuts the hole out
                // of the slice; this stub draws full wedges.
                c.drawArc(box, angle, sweep, true, mRenderPaint);
            }
            angle += sweep;
        }
    }

    /** Draws a highlighted slice a little larger. */
    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        IPieDataSet set = mChart.getData().getDataSet();
        float sum = mChart.getYValueSum();
        // The library takes this outward shift from the data set's selection shift and skips sets
        // with highlighting disabled; this stub uses a fixed 6 dp for all.
        float shift = Utils.convertDpToPixel(6f);
        for (Highlight h : indices) {
            int index = (int) h.getX();
            if (index < 0 || index >= set.getEntryCount()) {
                continue;
            }
            float start = mChart.getRotationAngle();
            for (int i = 0; i < index; i++) {
                start += sweepOf(set.getEntryForIndex(i), sum);
            }
            mRect.set(mChart.getCircleBox());
            mRect.inset(-shift, -shift);
            mRenderPaint.setColor(set.getColor(index));
            c.drawArc(mRect, start, sweepOf(set.getEntryForIndex(index), sum), true, mRenderPaint);
        }
    }

    /** Draws the hole, the transparent ring and the centre text. */
    @Override
    public void drawExtras(Canvas c) {
        RectF box = mChart.getCircleBox();
        float radius = box.width() / 2f;
        float cx = box.centerX();
        float cy = box.centerY();
        if (mChart.getTransparentCircleRadius() > mChart.getHoleRadius()) {
            c.drawCircle(cx, cy, radius * mChart.getTransparentCircleRadius() / 100f, mTransparentCirclePaint);
        }
        float holeRadius = radius * mChart.getHoleRadius() / 100f;
        // The library draws the hole only when the chart enables it; this stub draws it whenever
        // the hole radius is above zero.
        if (holeRadius > 0) {
            c.drawCircle(cx, cy, holeRadius, mHolePaint);
        }
        CharSequence text = mChart.getCenterText();
        // The library also draws centre text when there is no hole, within the full radius; this
        // stub requires a hole.
        if (text != null && text.length() > 0 && holeRadius > 0) {
            mCenterTextPaint.setColor(mChart.getCenterTextColor());
            int width = (int) Math.max(1, holeRadius * 2f * 0.9f);
            StaticLayout layout = new StaticLayout(text, mCenterTextPaint, width,
                    Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            c.save();
            c.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
            layout.draw(c);
            c.restore();
        }
    }

    @Override
    public void drawValues(Canvas c) {
        IPieDataSet set = mChart.getData().getDataSet();
        if (!shouldDrawValues(set)) {
            return;
        }
        applyValueTextStyle(set);
        IValueFormatter formatter = set.getValueFormatter();
        RectF box = mChart.getCircleBox();
        MPPointF center = MPPointF.getInstance(box.centerX(), box.centerY());
        float radius = box.width() / 2f;
        float holeRadius = radius * mChart.getHoleRadius() / 100f;
        float sum = mChart.getYValueSum();
        float angle = mChart.getRotationAngle();
        boolean outside = set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        float textHeight = Utils.calcTextHeight(mValuePaint, "Q");
        MPPointF p1 = MPPointF.getInstance(0, 0);
        MPPointF p2 = MPPointF.getInstance(0, 0);
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = sweepOf(e, sum);
            float mid = angle + sweep / 2f;
            angle += sweep;
            if (sweep <= 0) {
                continue;
            }
            // The library passes the slice's share of the sum times 100 when the chart uses
            // percent values; this stub always passes the raw y value.
            String text = formatter.getFormattedValue(e.getY(), e, 0, mViewPortHandler);
            if (text == null) {
                text = "";
            }
            mValuePaint.setColor(set.getValueTextColor(i));
            // The library also draws each slice's entry label when entry labels are enabled; this
            // stub draws only the values.
            if (outside) {
                Utils.getPosition(center, radius * set.getValueLinePart1OffsetPercentage() / 100f, mid, p1);
                Utils.getPosition(center, radius * (1f + set.getValueLinePart1Length()), mid, p2);
                boolean right = Math.cos(Math.toRadians(mid)) >= 0;
                float endX = p2.x + (right ? 1 : -1) * radius * set.getValueLinePart2Length();
                int lineColor = set.getValueLineColor();
                mValueLinePaint.setColor(lineColor == ColorTemplate.COLOR_NONE ? set.getColor(i) : lineColor);
                c.drawLine(p1.x, p1.y, p2.x, p2.y, mValueLinePaint);
                c.drawLine(p2.x, p2.y, endX, p2.y, mValueLinePaint);
                mValuePaint.setTextAlign(right ? Paint.Align.LEFT : Paint.Align.RIGHT);
                float gap = Utils.convertDpToPixel(2f) * (right ? 1 : -1);
                c.drawText(text, endX + gap, p2.y + textHeight / 2f, mValuePaint);
            } else {
                Utils.getPosition(center, holeRadius + (radius - holeRadius) / 2f, mid, p1);
                mValuePaint.setTextAlign(Paint.Align.CENTER);
                c.drawText(text, p1.x, p1.y + textHeight / 2f, mValuePaint);
            }
        }
    }
}
