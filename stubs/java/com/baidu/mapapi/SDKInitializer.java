package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu Map SDK initializer. There is no map engine here; it only keeps the
 * application context that BMapManager.getContext() hands out.
 */
public class SDKInitializer {

    public static void initialize(Context context) {
        BMapManager.setContext(context.getApplicationContext());
    }
}
