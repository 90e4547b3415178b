/*
 * Draws a summary chart: a thin accent bar at the top left, stacked header text lines, a row of
 * colored squares with labels along the bottom, and a ring of slices with leader lines and count
 * labels. Entries of type 1 become header lines; every other entry becomes a bottom square with
 * its label and, when the type 2 counts sum above zero, a ring slice sized by its share of that
 * sum. onMeasure caches the size that onDraw reads, and setData swaps the list and redraws; until
 * then a default list built in initPaints is drawn.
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
import android.view.View;

import com.android.utils.DensityUtil;
import com.selvabex.osce.Beans.Desc;
import com.selvabex.osce.R;

import java.util.ArrayList;
import java.util.List;

public class PieChartView extends View {
	private Paint shapePaint, textPaint;
	private List<Desc> data;
	/**
	 * Running sum of the counts of slices already drawn in this onDraw pass; it sets the next
	 * slice's rotation and the midpoint angle of its leader line.
	 */
	private int sweptCount;
	private int measuredHeight;
	private int measuredWidth;
	private float centerX, centerY;
	private float radius;
	private float innerRadius;
	private float paddingLeft, paddingTop, paddingRight, paddingBottom;
	/**
	 * Fractions of the padded content size that place the ring center, measured from the view's
	 * left and top edges; without attributes both stay 0.
	 */
	private float centerXRatio, centerYRatio;
	private float barSize;
	private int bgColor, accentColor;

	public PieChartView(Context context) {
		this(context, null);
	}

	public PieChartView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PieChartView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		accentColor = this.getResources().getColor(R.color.green);
		bgColor = this.getResources().getColor(R.color.BgColor);
		// Attributes are read before initPaints because the text paint takes bgColor, which an
		// attribute may override.
		readAttributes(attrs);
		initPaints();
	}

	/**
	 * Without attributes the sizes take the same defaults as with them, and the ratios stay 0.
	 */
	private void readAttributes(AttributeSet attrs) {
		if (attrs == null) {
			innerRadius = DensityUtil.DipToPixels(getContext(), 10);
			radius = DensityUtil.DipToPixels(getContext(), 20);
			barSize = DensityUtil.DipToPixels(getContext(), 10);
			return;
		}
		TypedArray ta = getContext().obtainStyledAttributes(attrs,
				R.styleable.PieChartView);
		centerXRatio = ta.getFloat(0, 0);
		centerYRatio = ta.getFloat(1, 0);
		innerRadius = ta.getDimension(2, DensityUtil.DipToPixels(
				getContext(), 10));
		radius = ta.getDimension(3, DensityUtil.DipToPixels(getContext(), 20));
		barSize = ta.getDimension(4, DensityUtil.DipToPixels(getContext(), 10));
		accentColor = ta.getColor(5, accentColor);
		bgColor = ta.getColor(6, bgColor);

		ta.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measuredWidth = getMeasuredWidth();
		measuredHeight = getMeasuredHeight();
	}

	private void initPaints() {
		textPaint = new Paint();
		shapePaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Style.FILL);
		textPaint.setColor(bgColor);

		shapePaint.setAntiAlias(true);

		shapePaint.setStyle(Style.STROKE);

		// 初始化饼状图数据
		data = new ArrayList<Desc>();
		data.add(new Desc(this.getContext().getResources().getColor(R.color.color1), 0, 1, DensityUtil.DipToPixels(getContext(), 18), "我的出勤率"));
		data.add(new Desc(this.getContext().getResources().getColor(R.color.color1), 0, 1, DensityUtil.DipToPixels(getContext(), 16), "出勤率"));
		data.add(new Desc(this.getContext().getResources().getColor(R.color.color1), 0, 1, DensityUtil.DipToPixels(getContext(), 16), "出勤率"));
		data.add(new Desc(this.getContext().getResources().getColor(R.color.color1), 3, 2, DensityUtil.DipToPixels(getContext(), 14), "迟到"));
		data.add(new Desc(this.getContext().getResources().getColor(R.color.color2), 1, 2, DensityUtil.DipToPixels(getContext(), 14), "早退"));
		data.add(new Desc(this.getContext().getResources().getColor(R.color.color3), 2, 2, DensityUtil.DipToPixels(getContext(), 14), "旷工"));
		data.add(new Desc(this.getContext().getResources().getColor(R.color.color4), 5, 2, DensityUtil.DipToPixels(getContext(), 14), "请假"));
		data.add(new Desc(this.getContext().getResources().getColor(R.color.color5), 3, 2, DensityUtil.DipToPixels(getContext(), 14), "外出"));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Padding is reloaded on every draw because the steps below shift paddingLeft and
		// paddingTop in place; without the reload the shifts would build up across redraws.
		paddingLeft = getPaddingLeft();
		paddingTop = getPaddingTop();
		paddingRight = getPaddingRight();
		paddingBottom = getPaddingBottom();
		// For example a 300 px wide view with 20 px side padding and ratio 0.5 puts centerX at 260
		// * 0.5 = 130.
		centerX = (measuredWidth - paddingLeft - paddingRight) * centerXRatio;
		centerY = (measuredHeight - paddingTop - paddingBottom) * centerYRatio;
		final RectF oval = new RectF(-radius, -radius, radius, radius);

		// 画抬头
		shapePaint.setStyle(Paint.Style.FILL);
		shapePaint.setColor(accentColor);
		canvas.drawRect(paddingLeft, paddingTop, paddingLeft
				+ DensityUtil.DipToPixels(getContext(), 1), paddingTop + DensityUtil.sp2px(getContext(), 20f), shapePaint);
		// Moves the left edge past the 1 dp bar, so header text and the leader-line limit start to
		// its right.
		paddingLeft += DensityUtil.DipToPixels(getContext(), 1);

		Rect bounds = new Rect();

		sweptCount = 0;

		if (data == null) {
			return;
		}

		// 计算一些数据
		int totalValue = 0;// 总数
		int bars = 0;// 柱的个数
		// First pass sums the type 2 counts and counts the bars so the second pass can size slice
		// angles and space the squares.
		for (int i = 0; i < data.size(); i++) {
			Desc d = data.get(i);
			if (d.getType() == 2) {
				totalValue += d.getCount();
				bars++;
			}
		}
		int barIdx = 0;

		// 画饼和文本
		for (int i = 0; i < data.size(); i++) {
			Desc d = data.get(i);
			textPaint.setTextSize(d.getTextSize());
			if (d.getType() == 1) {
				// 画描述
				textPaint.getTextBounds(d.getText(), 0, d.getText().length(), bounds);
				// A baseline at -bounds.top puts the glyph tops exactly at paddingTop, which then
				// moves down by this line's height plus 2 dp.
				canvas.drawText(d.getText(), paddingLeft, -bounds.top + paddingTop, textPaint);

				// 移动画笔
				paddingTop += bounds.height() + DensityUtil.DipToPixels(getContext(), 2);
			} else {
				// 画矩形

				// 计算xOffset柱的起始位置
				float xOffset = (measuredWidth - paddingLeft - paddingRight) / bars;
				// Each bar gets an equal slot of the content width starting at x = 0; with 300 px
				// and 5 bars, slot 2 starts at 120.
				xOffset = xOffset * (barIdx++);

				shapePaint.setColor(d.getColor());
				shapePaint.setStyle(Style.FILL);
				shapePaint.setStrokeWidth(2f);
				textPaint.getTextBounds(d.getText(), 0, d.getText().length(), bounds);
				// The square is always barSize on each side; h only lifts it to center on a taller
				// label, e.g. barSize 30 and a 40 px label raise it 5 px off the bottom padding
				// edge.
				float h = Math.max(barSize, Math.abs(bounds.height()));
				float Cy = measuredHeight - paddingBottom - barSize / 2f;
				canvas.drawRect(xOffset, Cy - h / 2, xOffset + barSize,
						measuredHeight - paddingBottom - h / 2f + barSize / 2f, shapePaint);

				// 画描述

				canvas.drawText(d.getText(), xOffset + barSize + d.getTextSize(),
						-bounds.top + measuredHeight - paddingBottom - h / 2f - bounds.height() / 2, textPaint);

				// Skipping slices when the counts sum to 0 avoids dividing by zero below; the
				// squares are still drawn.
				if (totalValue == 0) {
					continue;
				}

				// 框后面的弧线
				double theta = (sweptCount * 2 + d.getCount()) * 180
						/ totalValue - 90;
				// theta is the slice's midpoint angle, clockwise from 3 o'clock, and -90 moves 0
				// to the top; a total of 12, sweptCount 3 and count 3 give 9 * 180 / 12 - 90 = 45
				// degrees.
				float tempX = (float) (centerX
						+ (radius + DensityUtil.DipToPixels(getContext(), 15)) * Math.cos(Math.toRadians(theta)));
				float tempY = (float) (centerY + (radius + DensityUtil.DipToPixels(getContext(), 15))
						* Math.sin(Math.toRadians(theta)));
				float temp2X;
				float temp2Y;

				// 圆点
				canvas.drawCircle(
						tempX,
						tempY,
						DensityUtil.DipToPixels(getContext(), 4), shapePaint);

				// The dot is filled because the style is still FILL from the square; STROKE here
				// makes the leader a line.
				shapePaint.setStyle(Style.STROKE);

				// 画引线
				Path path = new Path();
				path.moveTo(tempX, tempY);
				temp2X = (float) (centerX
						+ (radius + DensityUtil.DipToPixels(getContext(), 25)) * Math.cos(Math.toRadians(theta)));
				temp2Y = (float) (centerY + (radius + DensityUtil.DipToPixels(getContext(), 25))
						* Math.sin(Math.toRadians(theta)));
				path.lineTo(temp2X, temp2Y);

				// 画和x轴平行的线
				float len = Math.min(centerX - paddingLeft, measuredWidth
						- paddingRight - centerX);
				// The horizontal run reaches the nearer content edge's distance from centerX on
				// the elbow's side, so both sides end equally far from the center.
				if (temp2X < centerX) {
					temp2X = centerX - len;
				} else {
					temp2X = centerX + len;
				}
				path.lineTo(temp2X, temp2Y);

				canvas.drawPath(path, shapePaint);

				String 数量 = d.getCount() + "次";
				String 目标 = d.getText();
				// On the left the texts start at the line's end; on the right they are shifted by
				// their width to end there.
				if (temp2X < centerX) {
					// 画数字
					textPaint.getTextBounds(数量, 0, 数量.length(), bounds);
					canvas.drawText(数量, temp2X, -bounds.top + temp2Y
							- bounds.height(), textPaint);
					// 画描述
					textPaint.getTextBounds(目标, 0, 目标.length(), bounds);
					canvas.drawText(目标, temp2X, temp2Y + bounds.height(), textPaint);
				} else {
					// 画数字
					textPaint.getTextBounds(数量, 0, 数量.length(), bounds);
					canvas.drawText(数量, temp2X - bounds.width(),
							-bounds.top + temp2Y - bounds.height(), textPaint);
					// 画描述
					textPaint.getTextBounds(目标, 0, 目标.length(), bounds);
					canvas.drawText(目标, temp2X - bounds.width(), temp2Y
							+ bounds.height(), textPaint);
				}

				canvas.save();

				// A stroke is centered on the oval, so with radius 20 dp and innerRadius 10 dp the
				// ring spans 15 dp to 25 dp.
				shapePaint.setStrokeWidth(radius - innerRadius);
				canvas.translate(centerX, centerY);
				// Rotating by the share already swept lets every slice start at -90; restore
				// undoes the translate and rotate before the next entry.
				canvas.rotate(sweptCount * 360f / totalValue);
				// The extra 2 degrees overlap the next slice's start, which is painted over them.
				canvas.drawArc(oval, -90, d.getCount() * 360 / totalValue + 2,
						false, shapePaint);
				sweptCount += d.getCount();
				canvas.restore();
			}
		}
	}

	/**
	 * The list is stored as passed, not copied; null leaves only the accent bar.
	 */
	public void setData(List<Desc> data) {
		this.data = data;
		invalidate();
	}

}
