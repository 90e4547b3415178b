/*
 * Draws a vertical progress bar: an optional top image scaled to the content width, a gap, and
 * then a thin centered track. The lower part of the track is filled in a second color up to the
 * progress level and capped by a circle. Appearance comes from XML attributes or the setters, and
 * each setter triggers a redraw.
 */
package com.selvabex.osce.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.android.utils.DensityUtil;
import com.selvabex.osce.R;

public class VerticalProgressView extends View {

    private Paint paint;
    private int bgColor, progressColor;
    private Drawable topDrawable;//顶部图片
    /**
     * progress is a fraction of the track height. At 0 only the circle is drawn at the bottom
     * edge; at 1 the whole track is filled.
     */
    private float drawablePadding, bgWidth, progress;//顶部图片和矩形间的间隔


    public VerticalProgressView(Context context) {
        this(context, null);
    }

    public VerticalProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalProgressView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(attrs);
        initPaint();
    }

    /**
     * Without XML attributes the gray, white, 10dp and 5dp fallbacks still apply, and progress is
     * 0. Indices 0 to 5 are positions within R.styleable.VerticalProgressView.
     */
    private void loadAttributes(AttributeSet attrs) {
        if (attrs == null) {
            drawablePadding = DensityUtil.DipToPixels(getContext(), 10);
            bgWidth = DensityUtil.DipToPixels(getContext(), 5);
            bgColor = Color.GRAY;
            progressColor = Color.WHITE;
            return;
        }
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.VerticalProgressView);
        // A default of -1 means no image was given, leaving topDrawable null.
        int imageResource = a
                .getResourceId(2, -1);
        if (imageResource != -1) {
            topDrawable = getResources().getDrawable(imageResource);
        }
        drawablePadding = a.getDimension(
                3,
                DensityUtil.DipToPixels(getContext(), 10));
        bgWidth = a.getDimension(
                4,
                DensityUtil.DipToPixels(getContext(), 5));
        bgColor = a.getColor(
                0, Color.GRAY);
        progressColor = a.getColor(
                1, Color.WHITE);
        progress=a.getFloat(5,0);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 在加载完XML后,经过此方法调用测量我们的控件的宽高
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft();
        int right = getPaddingRight();
        int top = getPaddingTop();
        int bottom = getPaddingBottom();
        // Shifting the canvas by the left and top padding lets the rest of the drawing use
        // coordinates relative to the content area.
        canvas.translate(left, top);

        int drawableHeight = 0;
        if (topDrawable != null) {
            Rect r = topDrawable.getBounds();
            int drawableWdith = topDrawable.getIntrinsicWidth();
            drawableHeight = topDrawable.getIntrinsicHeight();
            int wWidth = getWidth() - left - right;
            r.right = r.left + wWidth;
            // The height is scaled to keep the image's aspect ratio at content width: a 40 by 20
            // image in an 80-pixel-wide content area becomes 80 by 40. Integer division truncates
            // the result.
            r.bottom = r.top + drawableHeight * wWidth / drawableWdith;
            drawableHeight = r.bottom - r.top;
            topDrawable.setBounds(r);
             topDrawable.draw(canvas);
        }

        // Moves below the image and the gap so the track starts at y 0.
        canvas.translate(0, drawableHeight + drawablePadding);

        paint.setColor(bgColor);
        Rect rect = new Rect();
        // Centers the track: with 80 pixels of content and a bgWidth of 5, the left edge is 37
        // after truncating 37.5, and the right edge is 42.
        rect.left = (int) ((getWidth() - left - right - bgWidth) / 2);
        rect.right = (int) (rect.left + bgWidth);
        rect.top = 0;
        // The track fills whatever content height is left after the image and the gap.
        rect.bottom = (int) (getHeight() - top - bottom - drawablePadding - drawableHeight);
        canvas.drawRect(rect, paint);
         // The fill covers the bottom part: with bottom 400 and progress 0.25, the top becomes
         // 300, so the lower 100 pixels take the progress color.
         rect.top=(int) ((1-progress)*rect.bottom);
        paint.setColor(progressColor);
        canvas.drawRect(rect, paint);
        // The circle sits on the fill's top edge, centered on the track, with a radius of 1.1
        // times the track width, so it is wider than the track.
        canvas.drawCircle(rect.left+bgWidth/2, rect.top,1.1f*bgWidth, paint);
    }


    public void setmBGColor(int bgColor) {
        this.bgColor = bgColor;
        this.invalidate();
    }

    public void setmProgressColor(int mProgressColor) {
        this.progressColor = mProgressColor;
        this.invalidate();
    }

    public void setmTopDrawable(Drawable mTopDrawable) {
        this.topDrawable = mTopDrawable;
        this.invalidate();
    }


    public void setmDrawablePadding(int drawablePadding) {
        this.drawablePadding = drawablePadding;
        this.invalidate();
    }

    public void setmBGWidth(int mBGWidth) {
        this.bgWidth = mBGWidth;
        this.invalidate();
    }

    /**
     * Replaces all five appearance values at once and redraws a single time instead of once per
     * setter.
     */
    public void setParams(int bToSColor, int sToSColor,
                               Drawable sliderDrawable, int drawablepadding, int verticalWidth) {
        bgColor = bToSColor;
        progressColor = sToSColor;
        topDrawable = sliderDrawable;
        drawablePadding = drawablePadding = drawablepadding;
        bgWidth = verticalWidth;
        this.invalidate();
    }

    /**
     * Takes the same fraction as the progress attribute and redraws at once.
     */
    public void setmProgress(float progress) {
        this.progress = progress;
        this.invalidate();
    }

}
