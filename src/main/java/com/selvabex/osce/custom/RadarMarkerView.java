/*
 * Marker for the radar chart that inflates a single text view and shows the highlighted Y value as
 * a whole number without grouping. It sits centred a little above the point.
 */
package com.selvabex.osce.custom;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.selvabex.osce.R;

import java.text.DecimalFormat;

/**
 * 自定义的雷达图表数值标记视图
 */
public class RadarMarkerView extends MarkerView {

    private TextView valueText;
    private DecimalFormat format = new DecimalFormat("##0");

    public RadarMarkerView(Context context) {
        super(context, R.layout.item_simple_textview);
        valueText = (TextView) findViewById(R.id.text);
    }

    @Override
    public void refreshContent(Entry e, com.github.mikephil.charting.highlight.Highlight highlight) {
        // The ##0 pattern drops the fraction by rounding, so 87.4 shows as 87.
        valueText.setText(format.format(e.getY()));
        super.refreshContent(e, highlight);
    }

    @Override
    public com.github.mikephil.charting.utils.MPPointF getOffset() {
        // Centred horizontally, and raised by its full height plus 10 pixels.
        return new com.github.mikephil.charting.utils.MPPointF(-(getWidth() / 2), -getHeight() - 10);
    }
}
