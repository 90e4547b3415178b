/*
 * Null-tolerant string, collection and response-bean checks, plus trimming of trailing zeros from
 * decimal strings. Several public methods are aliases that delegate to isEmpty, nullToEmpty,
 * formatNumber or hasData, so each alias behaves exactly like its target.
 */
package com.selvabex.osce.util;

import com.selvabex.osce.Beans.BaseListBean;

import java.math.BigDecimal;
import java.util.Collection;

public class StringUtils {

    /**
     * 字符串为null或长度为0
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isListEmpty(Collection<?> list) {
        return isEmpty(list);
    }

    public static boolean isEmptyList(Collection<?> list) {
        return isEmpty(list);
    }

    /**
     * 字符串为null或只含空白
     */
    public static boolean isBlank(CharSequence str) {
        // trim removes leading and trailing characters up to and including the space character, so
        // a string of tabs and newlines also counts as blank.
        return str == null || str.toString().trim().length() == 0;
    }

    /**
     * null转为空串
     */
    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    public static String emptyIfNull(String str) {
        return nullToEmpty(str);
    }

    public static String safeText(String str) {
        return nullToEmpty(str);
    }

    public static String orEmpty(String str) {
        return nullToEmpty(str);
    }

    /**
     * 显示用文字:null或"null"显示为空串
     */
    public static String toDisplayText(String str) {
        // The literal text "null", as produced by concatenating a null value, is hidden as well.
        return str == null || "null".equals(str) ? "" : str;
    }

    /**
     * 去掉首尾空白,null转为空串
     */
    public static String cleanText(String str) {
        return str == null ? "" : str.trim();
    }

    /**
     * 数字去掉末尾多余的0,如"60.0"显示为"60","2.50"显示为"2.5";不是数字的原样返回
     */
    public static String formatNumber(String number) {
        if (isBlank(number)) {
            return "";
        }
        try {
            // Example: "2.50" becomes 2.5 with scale 1, and "60.0" becomes 6E+1 with scale -1.
            BigDecimal value = new BigDecimal(number.trim()).stripTrailingZeros();
            if (value.scale() < 0) {
                // A negative scale is reset to 0, so "60.0" prints as "60".
                value = value.setScale(0);
            }
            return value.toPlainString();
        } catch (NumberFormatException e) {
            // Non-numeric input is returned as given, untrimmed.
            return number;
        }
    }

    public static String formatScore(String score) {
        return formatNumber(score);
    }

    /**
     * 请求成功并且列表有数据
     */
    public static boolean hasData(BaseListBean<?> bean) {
        // True only when the bean exists, reports success, and has a non-empty data collection.
        return bean != null && bean.isSuccess() && !isEmpty(bean.getData());
    }

    public static boolean isValid(BaseListBean<?> bean) {
        return hasData(bean);
    }

    /**
     * Despite the name, this also requires non-empty data, the same as hasData.
     */
    public static boolean isSuccess(BaseListBean<?> bean) {
        return hasData(bean);
    }

    public static boolean isNotEmpty(BaseListBean<?> bean) {
        return hasData(bean);
    }
}
