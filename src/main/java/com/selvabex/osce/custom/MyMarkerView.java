/*
 * Marker that shows the highlighted value as a whole number with thousands separators, using a
 * candle's high for candle entries, and sits centred above the point.
 */
package com.selvabex.osce.custom;

import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.Utils;

/**
 * 自定义的数值标记视图
 */
public class MyMarkerView extends MarkerView {

    private TextView valueText;

    protected MyMarkerView() {
        super(null, 0);
    }

    @Override
    public void refreshContent(Entry e, com.github.mikephil.charting.highlight.Highlight highlight) {
        if (e instanceof CandleEntry) {
            CandleEntry ce = (CandleEntry) e;
            valueText.setText("" + Utils.formatNumber(ce.getHigh(), 0, true));
        } else {
            valueText.setText("" + Utils.formatNumber(e.getY(), 0, true));
        }
        super.refreshContent(e, highlight);
    }

    @Override
    public com.github.mikephil.charting.utils.MPPointF getOffset() {
        // Half the width to the left and the full height up; integer division makes a width of 101
        // shift by 50.
        return new com.github.mikephil.charting.utils.MPPointF(-(getWidth() / 2), -getHeight());
    }
}
