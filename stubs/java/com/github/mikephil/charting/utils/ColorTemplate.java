/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.utils.ColorTemplate): colour
 * lists for data sets. The palettes are this project's own choice.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

    /** Used where a data set or renderer has no colour of its own. */
    public static final int COLOR_NONE = 0x00112233;

    public static final int[] COLORFUL_COLORS = {
            Color.rgb(230, 92, 92), Color.rgb(255, 167, 38), Color.rgb(102, 187, 106),
            Color.rgb(66, 165, 245), Color.rgb(171, 71, 188), Color.rgb(38, 198, 218),
            Color.rgb(255, 213, 79), Color.rgb(141, 110, 99)
    };

    public static final int[] MATERIAL_COLORS = {
            Color.rgb(41, 182, 246), Color.rgb(102, 187, 106), Color.rgb(255, 202, 40),
            Color.rgb(239, 83, 80)
    };

    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
