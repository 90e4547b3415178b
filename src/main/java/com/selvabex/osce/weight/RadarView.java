/*
 * Draws a radar chart: a filled disc, a white polygon at radius, a shape of scores pulled toward
 * the center, spokes, and labels outside the disc. Each map entry takes pointsPerItem evenly
 * spaced vertices clockwise from the top, and only the first of each group carries a label, a
 * spoke and a score point. setData swaps the map and redraws, and onMeasure caches the size onDraw
 * uses to place the center.
 */
package com.selvabex.osce.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.android.utils.DensityUtil;
import com.selvabex.osce.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RadarView extends View {
    private float paddingRight;
    private float paddingLeft;
    private float paddingTop;
    private float paddingBottom;
    private float centerX;
    private float centerY;
    private float radius;
    private Paint textPaint;
    private Paint fillPaint;
    private Paint linePaint;
    /**
     * Vertices per score entry; with the default of 3, four entries give a 12-sided outline but a
     * four-cornered score shape.
     */
    private int pointsPerItem;
    private int lineColor;
    private int circleColor;
    private int valueColor;
    private float centerXRatio;
    private float centerYRatio;

    private int measuredHeight;
    private int measuredWidth;
    private float outerRadius;
    private float textSize;
    private float labelOffset;
    private int textColor;
    /**
     * Label to score from 0 to 1; labels follow the map's own iteration order, so a HashMap gives
     * no fixed order.
     */
    private Map<String, Float> scores;

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.lineColor = getResources().getColor(R.color.green);
        this.circleColor = getResources().getColor(R.color.green);
        this.valueColor = getResources().getColor(R.color.RedColor);
        this.textColor = getResources().getColor(R.color.TextColor);
        this.pointsPerItem = 3;

        // Attributes come before initPaints since the text paint takes textColor and textSize.
        readAttributes(attrs);
        initPaints();
    }

    private void readAttributes(AttributeSet attrs) {
        // Without attributes both center ratios stay 0, putting the chart center at the view's
        // top-left corner, and pointsPerItem keeps its default of 3.
        if (attrs == null) {
            radius = DensityUtil.DipToPixels(getContext(), 40);
            outerRadius = DensityUtil.DipToPixels(getContext(), 60);
            textSize = DensityUtil.DipToPixels(getContext(), 16);
            labelOffset = textSize;
            return;
        }
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.RadarView);
        centerXRatio = ta.getFloat(8, 0);
        centerYRatio = ta.getFloat(9, 0);
        radius = ta.getDimension(4, DensityUtil.DipToPixels(getContext(), 40));
        outerRadius = ta.getDimension(5, DensityUtil.DipToPixels(getContext(), 60));
        textSize = ta.getDimension(6, DensityUtil.DipToPixels(getContext(), 16));
        labelOffset = ta.getDimension(7, textSize);
        lineColor = ta.getColor(0, lineColor);
        circleColor = ta.getColor(3, circleColor);
        textColor = ta.getColor(2, textColor);
        valueColor = ta.getColor(1, valueColor);
        pointsPerItem = ta.getInteger(10, pointsPerItem);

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
        fillPaint = new Paint();
        linePaint = new Paint();

        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);

        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(0);

        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(lineColor);

        scores = new HashMap<>();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paddingLeft = getPaddingLeft();
        paddingTop = getPaddingTop();
        paddingRight = getPaddingRight();
        paddingBottom = getPaddingBottom();
        // Content size times ratio, with no padding offset; everything after the translate is
        // drawn relative to this point.
        centerX = (measuredWidth - paddingLeft - paddingRight) * centerXRatio;
        centerY = (measuredHeight - paddingTop - paddingBottom) * centerYRatio;

        canvas.save();
        canvas.translate(centerX, centerY);

        fillPaint.setColor(circleColor);
        // The disc sits under the white polygon, so with the default sizes it shows as a 20 dp
        // band outside the polygon.
        canvas.drawCircle(0, 0, outerRadius, fillPaint);

        Path linePath = new Path();
        Path valuePath = new Path();
        Path linesPath = new Path();
        // An empty map gives 0 vertices, so the loop is skipped and only the disc is drawn.
        int totalPointsCount = scores.size() * pointsPerItem;
        Rect bounds = new Rect();
        Iterator<String> it = scores.keySet().iterator();
        float partitionAngle = 0;

        for (int i = 0; i < totalPointsCount; i++) {
            double radian = partitionAngle / 180 * Math.PI;
            double dx = Math.sin(radian);
            double dy = Math.cos(radian);
            // x = r sin and y = -r cos run clockwise from the top because canvas y grows downward.
            float tempX = (float) (radius * dx);
            float tempY = -(float) (radius * dy);
            float tempX2 = (float) ((outerRadius + labelOffset) * dx);
            float tempY2 = -(float) ((outerRadius + labelOffset) * dy);
            if (i == 0) {
                // tempX * 0 makes x exactly 0, the same point as vertex 0 at radius.
                linePath.moveTo(tempX * 0, -radius);
            } else {
                linePath.lineTo(tempX, tempY);
                if (i == totalPointsCount - 1) {
                    linePath.close();
                }
            }
            // Every pointsPerItem-th vertex takes the next key; that happens exactly scores.size()
            // times, so the iterator never runs past its end.
            if (i % pointsPerItem == 0) {
                String descrip = it.next();

                textPaint.getTextBounds(descrip, 0, descrip.length(), bounds);
                // A label straight above is centered; labels to the right start at their anchor
                // and those to the left end at it, each centered vertically on it.
                if (tempX2 == 0) {
                    canvas.drawText(descrip, 0 - bounds.width() / 2, -outerRadius - labelOffset, textPaint);
                } else if (tempX2 > 0) {
                    canvas.drawText(descrip, tempX2, tempY2 + bounds.height()/2, textPaint);
                } else {
                    canvas.drawText(descrip, tempX2 - bounds.width(), tempY2 + bounds.height() / 2, textPaint);
                }

                linesPath.moveTo(0, 0);
                linesPath.lineTo(tempX, tempY);

                if (i == 0) {
                    // Score points sit on the label's spoke at score times radius; 0.5 on the top
                    // vertex gives (0, -radius / 2).
                    valuePath.moveTo(tempX * scores.get(descrip), tempY * scores.get(descrip));
                } else {
                    valuePath.lineTo(tempX * scores.get(descrip), tempY * scores.get(descrip));
                }
            } else if (i == totalPointsCount - 1) {
                valuePath.close();
            }
            // Float division keeps the step exact when 360 is not a multiple of the vertex count.
            // For example, 12 vertices give 30 degrees, and 21 vertices give about 17.14.
            partitionAngle += 360f / totalPointsCount;
        }
        // draw the outer fill
        fillPaint.setColor(getResources().getColor(R.color.white));
        // Order matters: the white outline first, then the score shape over it, then the spokes on
        // top.
        canvas.drawPath(linePath, fillPaint);
        // draw values
        fillPaint.setColor(valueColor);
        canvas.drawPath(valuePath, fillPaint);
        //draw lines
        canvas.drawPath(linesPath, linePaint);

        canvas.restore();
    }

    /**
     * pass data into this radar view
     *
     * @param scores example: Map<String,Float> {"label": floatPercent}   floatPercent is from 0 to 1;
     */
    public void setData(Map<String, Float> scores) {
        // A null map becomes an empty one so onDraw can still read its size.
        if (scores == null) {
            this.scores = new HashMap<>();
        } else {
            this.scores = scores;
        }
        invalidate();
    }
}
