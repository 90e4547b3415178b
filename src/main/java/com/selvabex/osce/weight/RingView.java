/*
 * Draws a circular badge in the middle of the measured view: a filled outer circle with a thin
 * outline, an inner ring, a progress arc at arcRadius and multi-line text centered inside. setText
 * sets the text and a progress from 0 to 100 and redraws; the color, line-spacing and start-angle
 * setters change what the next draw uses. onDraw never reads padding, so every shape centers on
 * the full measured size.
 */
package com.selvabex.osce.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.android.utils.DensityUtil;
import com.selvabex.osce.R;

public class RingView extends View {
	private Paint shapePaint, textPaint;
	private int measuredHeight;
	private int measuredWidth;
	private float strokeWidth;

	private float progress = 0;

	private String text;
	private float innerRadius;
	private float arcRadius;
	private float arrowWidth;
	private float outerRadius;
	private int centerBgColor;
	private int arrowColor;
	private int centerTextColor;
	private int fillColor;
	private int ringColor;
	private float textSize;
	private float lineSpace;
	/**
	 * Start of the progress arc in degrees; 0 selects an arc centered on the left side instead.
	 */
	private float startAngle;

	public RingView(Context context) {
		this(context, null);
	}

	public RingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		centerBgColor = this.getResources().getColor(R.color.centerbg);
		arrowColor = this.getResources().getColor(R.color.arrowbg);
		centerTextColor = this.getResources().getColor(R.color.centertext);
		// Without attributes fill and ring take the center text color; with attributes they
		// default to transparent.
		fillColor = this.getResources().getColor(R.color.centertext);
		ringColor = this.getResources().getColor(R.color.centertext);
		text = "平均分";
		readAttributes(attrs);
		// Attributes come before initPaints because the text paint takes textSize and
		// centerTextColor.
		initPaints();
	}

	private void readAttributes(AttributeSet attrs) {
		if (attrs == null) {
			textSize = DensityUtil.sp2px(getContext(), 14f);
			innerRadius = DensityUtil.sp2px(getContext(), 20f);
			arcRadius = DensityUtil.sp2px(getContext(), 40f);
			strokeWidth = DensityUtil.sp2px(getContext(), 2f);
			arrowWidth = DensityUtil.sp2px(getContext(), 4f);
			outerRadius = DensityUtil.sp2px(getContext(), 20f);
			return;
		}
		TypedArray ta = getContext().obtainStyledAttributes(attrs,
				R.styleable.Ring);
		textSize = ta.getDimension(9, DensityUtil.sp2px(getContext(), 14f));
		innerRadius = ta.getDimension(5, DensityUtil.sp2px(getContext(), 20f));
		arcRadius = ta.getDimension(6, DensityUtil.sp2px(getContext(), 40f));
		strokeWidth = ta.getDimension(7, DensityUtil.sp2px(getContext(), 2f));
		arrowWidth = ta.getDimension(8, DensityUtil.sp2px(getContext(), 4f));
		outerRadius = ta.getDimension(10, DensityUtil.sp2px(getContext(), 20f));

		centerTextColor = ta.getColor(2, getResources().getColor(R.color.centertext));
		
		centerBgColor = ta.getColor(1, getResources().getColor(R.color.centerbg));
		arrowColor = ta.getColor(0, getResources().getColor(R.color.arrowbg));
		fillColor = ta.getColor(3, getResources().getColor(R.color.transparent));
		ringColor = ta.getColor(4, getResources().getColor(R.color.transparent));
		ta.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measuredWidth = getMeasuredWidth();
		measuredHeight = getMeasuredHeight();
		Log.i("RingView", "onMeasure: height = " + measuredHeight + "  ; width = " + measuredWidth);
	}

	private void initPaints() {
		textPaint = new Paint();

		shapePaint = new Paint();

		textPaint.setAntiAlias(true);
		textPaint.setStyle(Style.FILL);
		textPaint.setTextSize(textSize);
		textPaint.setColor(centerTextColor);

		shapePaint.setAntiAlias(true);
		shapePaint.setStrokeWidth(0f);
		shapePaint.setStyle(Style.STROKE);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 外层圈
		shapePaint.setColor(ringColor);
		shapePaint.setStrokeWidth(1f);
		shapePaint.setStyle(Style.STROKE);
		// Outline and fill share outerRadius; the 1 px outline is drawn first, so the fill covers
		// its inner half.
		canvas.drawCircle(measuredWidth / 2, measuredHeight / 2, outerRadius, shapePaint);

		shapePaint.setColor(fillColor);
		shapePaint.setStrokeWidth(0f);
		shapePaint.setStyle(Style.FILL);
		canvas.drawCircle(measuredWidth / 2, measuredHeight / 2, outerRadius, shapePaint);
		// 画圆环
		shapePaint.setColor(centerBgColor);
		shapePaint.setStrokeWidth(strokeWidth);
		shapePaint.setStyle(Style.STROKE);
		canvas.drawCircle(measuredWidth / 2, measuredHeight / 2, innerRadius, shapePaint);

		// 画箭头
		shapePaint.setColor(arrowColor);
		// Style is still STROKE from the inner ring, so the arc is a line arrowWidth thick.
		shapePaint.setStrokeWidth(arrowWidth);
		Path path = new Path();

		RectF oval = new RectF(measuredWidth / 2 - arcRadius,
				measuredHeight / 2 - arcRadius, measuredWidth / 2 + arcRadius,
				measuredHeight / 2 + arcRadius);

		// Sweep is progress / 100 * 360, centered on 180 degrees when startAngle is 0: progress 25
		// sweeps 90 degrees from 135 to 225. Any other startAngle is used as given.
		if (startAngle == 0){
			path.addArc(oval, (360 - progress / 100f * 360) / 2, progress / 100f * 360);
		} else {
			path.addArc(oval, startAngle, progress / 100f * 360);
		}

		canvas.drawPath(path, shapePaint);

		// 画居中的文本
		Rect bounds = new Rect();
		// 分割字符串
		String[] split = text.split("\n");

		// 计算总行高
		textPaint.getTextBounds(text, 0, text.length(), bounds);
		// Line height comes from the full text's bounds, with lineSpace between lines only; two 20
		// px lines with lineSpace 4 give 44 px.
		float lineSpan = (bounds.height() + lineSpace) * split.length
				- lineSpace;

		// 画字符串
		for (int s = 0; s < split.length; s++) {
			textPaint.getTextBounds(split[s], 0, split[s].length(), bounds);
			// Each line is centered by its own width; tops start lineSpan / 2 above center, so the
			// first of 44 px sits 22 px up, and each step uses this line's height.
			canvas.drawText(split[s], measuredWidth / 2 + (-bounds.width() / 2),
					measuredHeight / 2 - bounds.top - lineSpan / 2f + s
							* (bounds.height() + lineSpace), textPaint);
		}

		
	}

	/**
	 * 
	 * @param text
	 *            居中显示的文本，可用\n换行
	 * @param progress
	 *            范围从0-100
	 */
	public void setText(String text, float progress) {
		this.text = text;
		this.progress = progress;
		invalidate();
	}

	public void setBgColor(int fillColor, int ringColor){
		this.fillColor = fillColor;
		this.ringColor = ringColor;
		invalidate();
	}

	/**
	 * No invalidate, so the new spacing shows on the next redraw, such as after setText.
	 */
	public void setLineSpace(float lineSpace){
		this.lineSpace = lineSpace;
	}

	/**
	 * Also no invalidate; 0 selects the centered arc in onDraw.
	 */
	public void setStartscale(float startAngle){
		this.startAngle = startAngle;
	}

	
}
