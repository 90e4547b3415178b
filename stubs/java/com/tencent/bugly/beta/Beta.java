package com.tencent.bugly.beta;

import android.util.Log;

import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

/**
 * Stand-in for the Bugly upgrade/hotfix SDK's Beta class (not served). Tinker installation is
 * handed on to the served tinker-android-lib. The upgrade service itself cannot be had, so a
 * check for a new version finds none to offer and is only logged.
 */
public class Beta {
    private static boolean tinkerInstalled;

    /** Installs Tinker once per process, as the application is made once per process. */
    public static synchronized void installTinker(ApplicationLike applicationLike) {
        if (tinkerInstalled) return;
        TinkerInstaller.install(applicationLike);
        tinkerInstalled = true;
    }

    public static void checkUpgrade(boolean isManual, boolean isSilence) {
        Log.i("Beta", "checkUpgrade: no upgrade service in this build (manual " + isManual + ", silent " + isSilence + ")");
    }
}
