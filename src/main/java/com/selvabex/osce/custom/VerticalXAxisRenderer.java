/*
 * Draws each x-axis label with its characters stacked one per line, and sizes the axis to fit.
 * drawLabel() hands every label to drawVerticalText(). That method breaks the text after each
 * character and draws it through a StaticLayout from the label's position. computeSize() stores
 * the width and height the axis reserves.
 */
package com.selvabex.osce.custom;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * 自定义的竖向X轴标签
 */
public class VerticalXAxisRenderer extends XAxisRenderer {
    private Rect bounds = new Rect();
    private android.graphics.Paint.FontMetrics fontMetrics = new android.graphics.Paint.FontMetrics();
    /**
     * Text paint made on first draw from the axis typeface, size and colour, and kept after that.
     */
    private TextPaint labelPaint;

    public VerticalXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
    }

    /**
     * draws a single x-label with its characters stacked vertically
     */
    @Override
    protected void drawLabel(Canvas c, String label, float x, float y, com.github.mikephil.charting.utils.MPPointF _anchor, float _angleDegrees) {

        drawVerticalText(c, label, x, y, mAxisLabelPaint, _anchor, _angleDegrees);

    }

    private void drawVerticalText(Canvas c, String text, float x, float y, Paint paint, com.github.mikephil.charting.utils.MPPointF anchor, float angleDegrees) {
        paint.getFontMetrics(fontMetrics);
        int length = text.length();
        paint.getTextBounds(text, 0, length, bounds);
        int left = bounds.left;
        float top = fontMetrics.ascent;
        Paint.Align align = paint.getTextAlign();
        // The axis paint's alignment is switched to LEFT here and put back at the end, so callers
        // see it unchanged.
        paint.setTextAlign(Paint.Align.LEFT);
        int width = bounds.width();

        c.save();
        // Moves the origin to the label's position; the layout is drawn from there and the save is
        // undone after drawing.
        c.translate(x, y);

        if (labelPaint == null) {

            labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            labelPaint.setTextAlign(Paint.Align.CENTER);
            labelPaint.setTypeface(mXAxis.getTypeface());
            labelPaint.setTextSize(mXAxis.getTextSize());
            labelPaint.setColor(mXAxis.getTextColor());

        }

        char[] textChs = text.toCharArray();
        String newText = "";
        // Each character gets its own line, so AB becomes A, break, B, break.
        for (char ch : textChs) {
            newText += ch + "\n";

        }

        // The canvas width serves as the wrap width, and 0.9 for both spacing values sets the line
        // gap.
        StaticLayout myStaticLayout = new StaticLayout(newText, 0,
                newText.length(), labelPaint, c.getWidth(),
                Layout.Alignment.ALIGN_NORMAL, 0.9f, 0.9f, false);

        myStaticLayout.draw(c);

        c.restore();

        paint.setTextAlign(align);

    }

    @Override
    protected void computeSize() {

        String longest = mXAxis.getLongestLabel();

        mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());

        com.github.mikephil.charting.utils.FSize labelSize = Utils.calcTextSize(mAxisLabelPaint, longest);

        // Width is the longest label's width widened by a quarter, so 80 becomes 100. Height is
        // one line per character of the longest label.
        float labelWidth = labelSize.width * 1.25f;
        // Math.max keeps one line for an empty longest label.
        float labelHeight = Utils.getLineHeight(mAxisLabelPaint) * Math.max(1, longest.length());

        // Rotates the box by the axis label rotation angle before its sizes are stored.
        com.github.mikephil.charting.utils.FSize labelRotatedSize = Utils.getSizeOfRotatedRectangleByDegrees(labelWidth, labelHeight, mXAxis.getLabelRotationAngle());

        mXAxis.mLabelWidth = Math.round(labelWidth);
        mXAxis.mLabelHeight = Math.round(labelHeight);
        mXAxis.mLabelRotatedWidth = Math.round(labelRotatedSize.width);
        mXAxis.mLabelRotatedHeight = Math.round(labelRotatedSize.height);

        com.github.mikephil.charting.utils.FSize.recycleInstance(labelRotatedSize);
        com.github.mikephil.charting.utils.FSize.recycleInstance(labelSize);
    }

}
