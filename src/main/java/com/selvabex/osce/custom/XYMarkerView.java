/*
 * Marker that shows the highlighted entry's x through an axis formatter and its y through a
 * decimal format, centred above the point.
 */
package com.selvabex.osce.custom;

import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;

import java.text.DecimalFormat;

/**
 * 自定义的x/y数值标记视图
 */
public class XYMarkerView extends MarkerView {

    private TextView valueText;
    private com.github.mikephil.charting.formatter.IAxisValueFormatter xFormatter;
    private DecimalFormat yFormatter;

    protected XYMarkerView() {
        super(null, 0);
    }

    @Override
    public void refreshContent(Entry e, com.github.mikephil.charting.highlight.Highlight highlight) {
        // The x formatter is called with a null axis, so it must not depend on that argument.
        valueText.setText("x: " + xFormatter.getFormattedValue(e.getX(), null)
                + ", y: " + yFormatter.format(e.getY()));
        super.refreshContent(e, highlight);
    }

    @Override
    public com.github.mikephil.charting.utils.MPPointF getOffset() {
        return new com.github.mikephil.charting.utils.MPPointF(-(getWidth() / 2), -getHeight());
    }
}
