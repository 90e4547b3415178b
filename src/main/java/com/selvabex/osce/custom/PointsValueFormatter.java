/*
 * Formats an axis value as a whole number with comma groups plus the suffix 分, so 1234.4 gives
 * 1,234分.
 */
package com.selvabex.osce.custom;

import java.text.DecimalFormat;

/**
 * 自定义的分数显示格式样式
 */
public class PointsValueFormatter implements com.github.mikephil.charting.formatter.IAxisValueFormatter {

    private DecimalFormat format = new DecimalFormat("###,###,###,##0");

    @Override
    public String getFormattedValue(float value, com.github.mikephil.charting.components.AxisBase axis) {
        return format.format(value) + "分";
    }
}
