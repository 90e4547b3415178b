/*
 * Converts between density-independent units and pixels using the display metrics of the given
 * context's resources, and reports screen width in dp and density dpi.
 */
package com.android.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * dp/sp 与像素换算
 */
public class DensityUtil {

    /**
     * dp 转像素，四舍五入
     */
    public static int DipToPixels(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest for positive values: 5 dp at density 2.75
        // is 13.75, plus 0.5 is 14.25, giving 14.
        return (int) (dip * density + 0.5f);
    }

    /**
     * sp 转像素，四舍五入
     */
    public static int sp2px(Context context, float sp) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // scaledDensity includes the user's font-size setting, so sp results grow with it.
        return (int) (sp * scaledDensity + 0.5f);
    }

    /**
     * 屏幕短边的 dp 值（平板判断用）
     */
    public static int getSmallWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int smallPixels = Math.min(dm.widthPixels, dm.heightPixels);
        // For 1080x1920 at density 3, the result is 1080 / 3 = 360 dp; fractions are truncated.
        return (int) (smallPixels / dm.density);
    }

    /**
     * 屏幕密度 dpi
     */
    public static int getDensity(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }
}
