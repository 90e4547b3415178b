package com.uuzuche.lib_zxing.activity;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Stand-in for uuzuche lib_zxing's setup class: it keeps the screen metrics that the scanning
 * screen is laid out by. Encoding and decoding are done by the served ZXing core (see CodeUtils).
 */
public class ZXingLibrary {
    static DisplayMetrics displayMetrics;

    public static void initDisplayOpinion(Context context) {
        if (context == null) {
            return;
        }
        displayMetrics = context.getResources().getDisplayMetrics();
    }
}
