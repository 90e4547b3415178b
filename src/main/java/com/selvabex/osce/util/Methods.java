/*
 * A single list helper that treats null and empty lists alike.
 */
package com.selvabex.osce.util;

import java.util.List;

public class Methods {

    /**
     * 列表为null或没有元素
     */
    public static boolean isArrayListNull(List<?> list) {
        return list == null || list.size() == 0;
    }
}
