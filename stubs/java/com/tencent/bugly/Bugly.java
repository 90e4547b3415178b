package com.tencent.bugly;

import android.content.Context;

/**
 * Stand-in for the Bugly upgrade/hotfix SDK's entry class (not served). The crash-report service is
 * a remote service that is not rebuilt and is never contacted from here: init only keeps its settings.
 */
public class Bugly {
    private static String appId;
    private static boolean developmentDevice;

    public static void init(Context context, String id, boolean isDebug) {
        appId = id;
    }

    public static void setIsDevelopmentDevice(Context context, boolean isDevelopmentDevice) {
        developmentDevice = isDevelopmentDevice;
    }
}
