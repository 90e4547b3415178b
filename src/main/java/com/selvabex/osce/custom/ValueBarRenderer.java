package com.selvabex.osce.custom;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.e.h;
import com.github.mikephil.charting.f.g;
import com.github.mikephil.charting.f.i;
import com.github.mikephil.charting.f.j;

import java.util.List;

/**
 * 自定义的横向柱状图渲染器，值标签按柱长截断显示
 */
public class ValueBarRenderer extends h {
    private RectF bounds = new RectF();
    private TextPaint textPaint;
    public ValueBarRenderer(com.github.mikephil.charting.d.a.a_2 chart, com.github.mikephil.charting.animation.a_2 animator, j viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }
    @Override
    public void b(Canvas c) {
        // if values are drawn
        if (a(a)) {
            List<com.github.mikephil.charting.d.b.a_2> dataSets = a.getBarData().i();
            // Gap between the value text and its anchor.
            float textSz = i.a(5f);
            boolean inverted = a.c();

            for (int index = 0; index < a.getBarData().d(); index++) {

                com.github.mikephil.charting.d.b.a_2 dataSet =  dataSets.get(index);

                if (!a(dataSet))
                    continue;

                boolean isInverted = a.d(dataSet.B());

                // apply the text-styling defined by the DataSet
                b(dataSet);

                // Half the height of "10" is added to the bar's midline to centre the text
                // vertically.
                float halfTextHeight = i.b(k, "10") / 2f;

                com.github.mikephil.charting.b.e valueFormatter = dataSet.o();

                com.github.mikephil.charting.a.b_2 buffer = this.c[index];

                com.github.mikephil.charting.f.e iconsOffset = com.github.mikephil.charting.f.e.a(dataSet.z());
                iconsOffset.a = i.a(iconsOffset.a);
                iconsOffset.b = i.a(iconsOffset.b);

                if (!dataSet.b()) {

                    // Each bar takes four buffer slots, so j / 4 is the entry index. The bound
                    // scales the buffer length by g.b().
                    for (int j = 0; j < buffer.b.length * g.b(); j += 4) {

                        float y = (buffer.b[j + 1] + buffer.b[j + 3]) / 2f;

                        // Failing this check ends the loop for all later bars. Failing the next
                        // checks only skips this bar.
                        if (!o.i(buffer.b[j + 1]))
                            break;

                        if (!o.e(buffer.b[j]) || !o.j(buffer.b[j + 3]))
                            continue;

                        BarEntry entry = dataSet.e(j / 4);
                        float val = entry.b();
                        String formattedValue = valueFormatter.a(val, entry, index, o);
                        float textWidth = i.a(k, formattedValue);

                        float valueOffsetPlus = textSz;
                        // For text 30 wide and a gap of 5, a positive value is offset by -35 and a
                        // negative one by +5. With isInverted these become 5 and -35.
                        float posOffset = inverted ? valueOffsetPlus : -(textWidth + valueOffsetPlus);
                        float noBackgroundNegVal = inverted ? -(textWidth + valueOffsetPlus) : valueOffsetPlus;

                        if (isInverted) {
                            posOffset = -posOffset - textWidth;
                            noBackgroundNegVal = -noBackgroundNegVal - textWidth;
                        }

                        if (dataSet.x()) {
                            // Text x is measured from the content's left edge, not the bar end.
                            // The width limit is the bar's right edge minus that edge, so a
                            // 60-pixel bar truncates text to 60.
                            drawValueText(c, formattedValue, o.f() + (val >= 0 ? posOffset : noBackgroundNegVal),
                                    y + halfTextHeight, dataSet.d(j / 2), (int) (buffer.b[j+2]-o.f()));
                        }

                        if (entry.g() != null && dataSet.y()) {
                            Drawable icon = entry.g();

                            // Icons are placed from the bar's right edge, unlike the text.
                            float px = buffer.b[j + 2] + (val >= 0 ? posOffset : noBackgroundNegVal);
                            px += iconsOffset.a;
                            float py = y + iconsOffset.b;


                            i.a(c, icon,
                                    (int) px,
                                    (int) py,
                                    icon.getIntrinsicWidth(),
                                    icon.getIntrinsicHeight());
                        }
                    }

                }
                com.github.mikephil.charting.f.e.b(iconsOffset);
            }
        }
    }

    @Override
    protected void a(Canvas c, com.github.mikephil.charting.d.b.a_2 dataSet, int index) {

        g trans = a.a(dataSet.B());

        e_3.setColor(dataSet.e());
        e_3.setStrokeWidth(i.a(dataSet.d()));

        final boolean drawBorder = dataSet.d() > 0.f;
        float phaseX = g.a();
        float phaseY = g.b();

        // draw the bar shadow before the values
        if (a.d()) {
            d.setColor(dataSet.c());

            float barWidth = a.getBarData().a() / 2f;
            // The count scales with the phase and never exceeds the entry count. For example, 10
            // entries at 0.35 give ceil(3.5) = 4.
            int dataEntryCount = Math.min((int) Math.ceil(dataSet.D() * phaseY), dataSet.D());

            for (int j = 0, pos = 0; j < dataEntryCount; j++, pos++) {

                float x = dataSet.e(pos).i();

                // Bars are horizontal, so the x value sets top and bottom, each half a bar width
                // away.
                bounds.top = x - barWidth;
                bounds.bottom = x + barWidth;

                trans.a(bounds);

                if (o.i(bounds.bottom)) {
                    // The first shadow failing this check stops all later shadows.
                    if (!o.j(bounds.top))
                        break;
                    bounds.left = o.f() + i.a(2f);
                    bounds.right = o.g();
                    c.drawRect(bounds, d);
                }
            }
        }

        // initialize the buffer
        com.github.mikephil.charting.a.b_2 buffer = this.c[index];
        // Phases, index, inversion and bar width must be set before the data set fills the buffer.
        // The transform then converts it to pixels.
        buffer.a(phaseY, phaseX);
        buffer.a(index);
        buffer.a(a.d(dataSet.B()));
        buffer.a(a.getBarData().a());
        buffer.a(dataSet);

        trans.a(buffer.b);

        // With one colour the paint is set once. Otherwise each bar takes colour j / 4.
        final boolean isSingleColor = dataSet.j().size() == 1;

        if (isSingleColor) {
            h.setColor(dataSet.k());
        }

        for (int j = 0; j < buffer.b(); j += 4) {

            if (!o.i(buffer.b[j + 3])) {
                break;
            }
            // Set the color for the currently drawn bar. If the index
            // is out of bounds, reuse colors.
            if (o.j(buffer.b[j + 1])) {

                if (!isSingleColor) {
                    h.setColor(dataSet.a(j / 4));
                }
                // Every bar starts 2 converted units right of the content's left edge, whatever
                // its own left slot holds.
                float left = o.f() + i.a(2f);
                c.drawRect(left, buffer.b[j + 1], buffer.b[j + 2],
                        buffer.b[j + 3], h);


                if (drawBorder) {

                    // The border uses the same rectangle as the fill.
                    c.drawRect(o.f()+i.a(2f), buffer.b[j + 1],
                            buffer.b[j + 2], buffer.b[j + 3], e_3);
                }

            }
        }

    }

    /**
     * Draws a value-text, ellipsized to the given maximum width
     */
    protected void drawValueText(Canvas c, String valueText, float x, float y, int color, int maxWidth) {
        k.setColor(color);
        // Size, colour and style are copied from k only once. Truncation measures with the values
        // from the first call.
        if (textPaint == null) {
            textPaint = new TextPaint();
            textPaint.setTextSize(k.getTextSize());
            textPaint.setColor(k.getColor());
            textPaint.setStyle(k.getStyle());

        }
        // Cuts the text to maxWidth with an ellipsis at the end, then draws it with k.
        CharSequence charSD = TextUtils.ellipsize(valueText, textPaint, maxWidth, TextUtils.TruncateAt.END);
        c.drawText(charSD.toString(),x , y, k);
    }

}
