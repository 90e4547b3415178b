/*
 * Draws a faint full ring, a solid arc over it for progress from the top running clockwise, and
 * the percentage in the centre. setProgress clamps the value and schedules a redraw; onDraw
 * recomputes all geometry from the current view size each time.
 */
package com.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.android.utils.DensityUtil;

/**
 * 圆环进度（0-100），中间显示百分比
 */
public class TasksCompletedView_jindu extends View {

    private Paint ringPaint, progressPaint, textPaint;
    private RectF oval = new RectF();
    private int progress;

    public TasksCompletedView_jindu(Context context) {
        this(context, null);
    }

    public TasksCompletedView_jindu(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = DensityUtil.DipToPixels(context, 4);
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(0x66FFFFFF);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(Color.WHITE);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DensityUtil.sp2px(context, 12));
    }

    public void setProgress(int progress) {
        // Clamps to 0..100, so 120 is stored as 100 and -5 as 0.
        this.progress = Math.max(0, Math.min(100, progress));
        // postInvalidate lets this be called from a worker thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = ringPaint.getStrokeWidth();
        // Shrinking the square by the stroke width keeps the stroke, which is centred on the
        // oval's edge, inside the view. For a 100x80 view with a 12 px stroke: size 68, left 16,
        // top 6.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        oval.set(left, top, left + size, top + size);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // The arc starts at -90 degrees, which is the top; the sweep is progress times 3.6, so 25
        // gives 90 degrees.
        canvas.drawArc(oval, -90, progress * 360f / 100f, false, progressPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Subtracting the mean of ascent and descent centres the text vertically on the view's
        // midline.
        float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(progress + "%", getWidth() / 2f, baseline, textPaint);
    }
}
