package com.selvabex.osce.custom;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.e.s;
import com.github.mikephil.charting.f.i;
import com.github.mikephil.charting.f.j;

/**
 * 自定义的雷达图表X轴标签
 */
public class RadarXAxisRenderer extends s {

    /**
     * Characters per wrapped line. c() may raise it, and the raised value stays for later
     * measuring and drawing.
     */
    private int maxCharsNumberOneLine = 5;
    private TextPaint labelPaint;
    private RadarChart chart;

    public RadarXAxisRenderer(j viewPortHandler, XAxis xAxis, RadarChart chart) {
        super(viewPortHandler, xAxis, chart);
        this.chart = chart;
    }

    /**
     * draws the x-labels around the radar web, wrapped into several lines
     *
     * @param canvas
     */
    @Override
    public void a(Canvas canvas) {
        XAxis xAxis = g;

        if (!xAxis.y() || !xAxis.h())
            return;
        float sliceangle = chart.getSliceAngle();

        // calculate the factor that is needed for transforming the value to
        // pixels
        float factor = chart.getFactor();

        com.github.mikephil.charting.f.e center = chart.getCenterOffsets();
        com.github.mikephil.charting.f.e pOut = com.github.mikephil.charting.f.e.a(0f, 0f);

        d_3.setTypeface(xAxis.v());
        d_3.setTextSize(xAxis.w());
        d_3.setColor(xAxis.x());

        float labelRotationAngleDegrees = xAxis.A();
        com.github.mikephil.charting.f.e labelMeasureOffset = com.github.mikephil.charting.f.e.a(0.5f, 0.25f);

        for (int index = 0; index < chart.getData().k().D(); index++) {
            com.github.mikephil.charting.b.c valueFormatter = g.q();
            // Angle wraps at 360. A 72° slice, index 3 and rotation 270 give 486 % 360 = 126.
            float angle = (sliceangle * index + chart.getRotationAngle()) % 360;
            String labelString = valueFormatter.a(index, g);
            // Places the label outside the web by half of the value c() stores in D.
            i.a(center, factor * chart.getYRange() + g.D / 2f, angle, pOut);

            {
                canvas.save();
                // Moves up by half of the stored E so the wrapped block is centred on the point.
                canvas.translate(pOut.a, pOut.b - (g.E / 2f));

                // Styling is copied from the axis once. Every later label reuses this paint.
                if (labelPaint == null) {

                    labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                    labelPaint.setTextAlign(Paint.Align.CENTER);
                    labelPaint.setTypeface(g.v());
                    labelPaint.setTextSize(g.w());
                    labelPaint.setColor(g.x());

                }
                char[] textChs = labelString.toCharArray();
                labelString = "";
                // A newline follows every maxCharsNumberOneLine-th character. With 5, a
                // 12-character label becomes lines of 5, 5 and 2.
                for (int i1 = 0; i1 < textChs.length; i1++) {
                    labelString +=  textChs[i1] ;
                    if (i1 % maxCharsNumberOneLine == maxCharsNumberOneLine - 1) {
                        labelString += "\n";
                    }
                }

                // The layout width is the full canvas, so a line only breaks where a newline was
                // inserted.
                StaticLayout myStaticLayout = new StaticLayout(labelString, 0,
                        labelString.length(), labelPaint, canvas.getWidth(),
                        Layout.Alignment.ALIGN_NORMAL, 0.9f, 0.9f, false);

                myStaticLayout.draw(canvas);
                canvas.restore();




            }

        }

        com.github.mikephil.charting.f.e.b(center);
        com.github.mikephil.charting.f.e.b(pOut);
        com.github.mikephil.charting.f.e.b(labelMeasureOffset);
    }

    @Override
    protected void c() {
        String longest = g.p();

        d_3.setTypeface(g.v());
        d_3.setTextSize(g.w());
        // Rounds the line count up: 12 characters at 5 per line gives 11 / 5 + 1 = 3. An empty
        // label still counts as 1 line.
        int linNums = (longest.length() - 1) / maxCharsNumberOneLine + 1;
        if (longest.length() > maxCharsNumberOneLine) {
            // Measures only the last maxCharsNumberOneLine characters, which is one full wrapped
            // line.
            longest = longest.substring(longest.length() - maxCharsNumberOneLine, longest.length());
        }
        com.github.mikephil.charting.f.b_2 labelSize = i.c(d_3, longest);

        float labelWidth = labelSize.a;
        float xAxisLabelHeight = i.b(d_3, "Q") * linNums;


        // Retries with one more character per line. For a 20-character label, 5 per line gives 4
        // lines > 3, 6 gives 4 > 3.6, and 7 gives 3 ≤ 4.2, so it stops at 7.
        if (linNums > maxCharsNumberOneLine * .6) { //最长标签的行数超过每行字数的一定比例时，每行多放一个字后重新计算
            maxCharsNumberOneLine += 1;
            c();
            return;
        }
        com.github.mikephil.charting.f.b_2 labelRotatedSize = i.a(labelWidth, xAxisLabelHeight, g.A());

        g.B = Math.round(labelWidth);
        g.C = Math.round(xAxisLabelHeight);
        g.D = Math.round(labelRotatedSize.a);
        g.E = Math.round(labelRotatedSize.b);

        com.github.mikephil.charting.f.b_2.a(labelRotatedSize);
        com.github.mikephil.charting.f.b_2.a(labelSize);
    }

}
