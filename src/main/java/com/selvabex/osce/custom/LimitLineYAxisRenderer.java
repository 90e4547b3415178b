package com.selvabex.osce.custom;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.e.t;
import com.github.mikephil.charting.f.g;
import com.github.mikephil.charting.f.i;
import com.github.mikephil.charting.f.j;

import java.util.List;

/**
 * 自定义的限制线标签的左边或右边文字位置
 */
public class LimitLineYAxisRenderer extends t {

    public LimitLineYAxisRenderer(j viewPortHandler, YAxis yAxis, g trans) {
        super(viewPortHandler, yAxis, trans);
    }

    @Override
    public void e(Canvas c) {
        List<LimitLine> limitLines = g.n();

        // A null or empty list draws nothing.
        if (limitLines == null || limitLines.size() <= 0)
            return;

        float[] pts = this.p;
        // The point array is reused. Only index 1 is refilled for each line before the transform.
        pts[0] = 0;
        pts[1] = 0;

        Path limitLinePath = n;
        limitLinePath.reset();

        for (int index = 0; index < limitLines.size(); index++) {
            LimitLine l = limitLines.get(index);

            if (!l.y())
                continue;

            // The saved count lets the clip changed below be undone at the end of each pass.
            int clipRestoreCount = c.save();
            q.set(o.k());
            // The clip grows vertically by the stroke width so a line at the edge is not cut off.
            q.inset(0.f, -l.b());

            this.f.setStyle(Paint.Style.STROKE);
            this.f.setColor(l.c());
            this.f.setStrokeWidth(l.b());
            this.f.setPathEffect(l.d());

            pts[1] = l.a();

            b.a(pts);

            limitLinePath.moveTo(o.f(), pts[1]);
            limitLinePath.lineTo(o.g(), pts[1]);

            c.drawPath(limitLinePath, this.f);
            // Reset so the next limit line starts a fresh path.
            limitLinePath.reset();

            String label = l.g();

            // A null or empty label skips the text, but the line is still drawn.
            if (label != null && !label.equals("")) {
                this.f.setStyle(l.e());
                this.f.setPathEffect(null);
                this.f.setColor(l.x());
                this.f.setTypeface(l.v());
                this.f.setStrokeWidth(0.5f);
                this.f.setTextSize(l.w());

                Rect rect = new Rect();
                this.f.getTextBounds(label, 0, label.length(), rect);

                float pos;
                float height;
                height = rect.height();
                // pos equals rect.top. A top of -20 puts the LEFT_TOP baseline 10 below the line,
                // centring the text on it.
                pos = rect.bottom - height;
                float width = rect.width();
                // A fixed gap of 4 converted by i.a, plus the line's own horizontal offset.
                float xOffset = i.a(4f) + l.t();
                float yOffset =height+ l.b() + l.u();

                LimitLine.LimitLabelPosition position = l.f();

                // The clip is widened leftward by the label width plus the offset so a label left
                // of the content can still show.
                q.left -= width + xOffset;
                c.clipRect(q);
                if (position == LimitLine.LimitLabelPosition.RIGHT_TOP) {
                    this.f.setTextAlign(Paint.Align.RIGHT);
                    // yOffset already contains the height, so adding it back puts the baseline
                    // above the line by its width and vertical offset.
                    c.drawText(label, o.g() - xOffset, pts[1] - yOffset + height, this.f);
                } else if (position == LimitLine.LimitLabelPosition.RIGHT_BOTTOM) {
                    this.f.setTextAlign(Paint.Align.RIGHT);
                    c.drawText(label, o.g() - xOffset, pts[1] + yOffset , this.f);
                } else if (position == LimitLine.LimitLabelPosition.LEFT_TOP) {
                    this.f.setTextAlign(Paint.Align.LEFT);
                    // Starts half a label width plus the offset left of the content's left edge,
                    // straddling it.
                    c.drawText(label, o.f() - xOffset-width/2f, pts[1]-pos / 2f, this.f);
                } else {

                    // Every other position, including LEFT_BOTTOM, is drawn left-aligned below the
                    // line.
                    this.f.setTextAlign(Paint.Align.LEFT);
                    c.drawText(label, o.a() + xOffset, pts[1] + yOffset,
                            this.f);
                }

            }
            c.restoreToCount(clipRestoreCount);
        }
    }
}
