/*
 * Marker for stacked bars that shows the value of the touched stack segment, or the entry's Y when
 * it is not stacked, as a whole number with separators, centred above the point.
 */
package com.selvabex.osce.custom;

import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.Utils;

/**
 * 自定义的堆积柱状图数值标记视图
 */
public class StackedBarsMarkerView extends MarkerView {

    private TextView valueText;

    protected StackedBarsMarkerView() {
        super(null, 0);
    }

    @Override
    public void refreshContent(Entry e, com.github.mikephil.charting.highlight.Highlight highlight) {
        if (e instanceof BarEntry) {
            BarEntry be = (BarEntry)e;

            // For a stacked entry the highlight's stack index picks the segment: with values 3, 5,
            // 2 and index 1 the marker shows 5.
            if (be.getYVals() != null)
                valueText.setText("" + Utils.formatNumber(be.getYVals()[highlight.getStackIndex()], 0, true));
            else
                valueText.setText(""+Utils.formatNumber(be.getY(), 0, true));
        } else {
            valueText.setText("" + Utils.formatNumber(e.getY(), 0, true));
        }

        super.refreshContent(e, highlight);
    }

    @Override
    public com.github.mikephil.charting.utils.MPPointF getOffset() {
        return new com.github.mikephil.charting.utils.MPPointF(-(getWidth() / 2), -getHeight());
    }
}
