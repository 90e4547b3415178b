/*
 * Formats a numeric string to exactly two decimal places with half-up rounding.
 */
package com.android.utils;

import java.math.BigDecimal;

/**
 * 数值格式化
 */
public class MathUtil {

    /**
     * 数字字符串保留两位小数（四舍五入），如 "12.3456" 得 "12.35"
     */
    public static String setDouble_String(String value) {
        // Non-numeric text throws NumberFormatException; "2" gives "2.00".
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
