/*
 * Circular score gauge with four parts: a full background ring, a progress arc from twelve o'clock
 * sweeping clockwise by scoreProgress times 360 degrees, a large centred score, and one small
 * caption above and one below it. Each setter stores its value and invalidates. onDraw derives all
 * geometry from the current size, so the setters can be called in any order, including repeatedly
 * from an animator.
 */
package com.selvabex.osce.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.android.utils.DensityUtil;
import com.selvabex.osce.R;

/**
 * 首页学分圆环：底环 + 进度弧（从正上方顺时针），中间上方小字、大号分数、下方小字。
 * 进度由 ObjectAnimator 通过 setScoreProgress 设置，1 为满环。
 */
public class ScoreView extends View {

    /**
     * Ring and progress strokes share one width. onDraw reads it back from ringPaint to inset the
     * circle.
     */
    private Paint ringPaint, progressPaint, bigTextPaint, smallTextPaint;
    private RectF oval = new RectF();
    /**
     * Fraction of the ring covered, where 1 is a full circle. It is not clamped here; values
     * outside 0 to 1 go straight into the drawArc sweep.
     */
    private float scoreProgress;
    private String bigText = "";
    private String smallTextTop = "";
    private String smallTextBottom = "";

    public ScoreView(Context context) {
        this(context, null);
    }

    public ScoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float stroke = DensityUtil.DipToPixels(context, 6);

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(getResources().getColor(R.color.ringbg));

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        // Round caps extend each arc end by half the stroke width.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(getResources().getColor(R.color.homeblue));

        bigTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bigTextPaint.setTextAlign(Paint.Align.CENTER);
        bigTextPaint.setFakeBoldText(true);
        bigTextPaint.setTextSize(DensityUtil.sp2px(context, 28));
        bigTextPaint.setColor(getResources().getColor(R.color.homeblue));

        smallTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        smallTextPaint.setTextAlign(Paint.Align.CENTER);
        smallTextPaint.setTextSize(DensityUtil.sp2px(context, 12));
        smallTextPaint.setColor(getResources().getColor(R.color.hometext1));
    }

    public void setScoreProgress(float scoreProgress) {
        this.scoreProgress = scoreProgress;
        invalidate();
    }

    public void setScoreBigText(float score) {
        // Whole numbers print without a decimal: 85.0 shows as 85, while 85.5 stays 85.5.
        bigText = score == (int) score ? String.valueOf((int) score) : String.valueOf(score);
        invalidate();
    }

    public void setScoreSmallTextTop(String text) {
        // drawText needs non-null text, so null is stored as an empty caption.
        smallTextTop = text == null ? "" : text;
        invalidate();
    }

    public void setScoreSmallTextBottom(String text) {
        smallTextBottom = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize gives 120dp under wrap_content or an unspecified spec. An exact spec uses
        // its size, and an at-most spec uses the smaller of the two.
        int defaultSize = DensityUtil.DipToPixels(getContext(), 120);
        int width = resolveSize(defaultSize, widthMeasureSpec);
        int height = resolveSize(defaultSize, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = ringPaint.getStrokeWidth();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Inset by a whole stroke width, so half a stroke of space remains around the ring. For
        // example, 300 by 200 px with an 18 px stroke gives radius 82.
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // drawArc measures 0 degrees at three o'clock, so -90 starts the arc straight up.
        canvas.drawArc(oval, -90, scoreProgress * 360f, false, progressPaint);

        Paint.FontMetrics big = bigTextPaint.getFontMetrics();
        // ascent is negative, so subtracting half of ascent plus descent centres the glyph box on
        // cy. For example, ascent -30 and descent 8 put the baseline 11 px below cy.
        float bigBaseline = cy - (big.ascent + big.descent) / 2f;
        canvas.drawText(bigText, cx, bigBaseline, bigTextPaint);

        Paint.FontMetrics small = smallTextPaint.getFontMetrics();
        float gap = DensityUtil.DipToPixels(getContext(), 4);
        // The top caption's descent ends gap pixels above the big text's ascent line. The bottom
        // caption's ascent starts gap pixels below the big text's descent.
        canvas.drawText(smallTextTop, cx, bigBaseline + big.ascent - gap - small.descent, smallTextPaint);
        canvas.drawText(smallTextBottom, cx, bigBaseline + big.descent + gap - small.ascent, smallTextPaint);
    }
}
