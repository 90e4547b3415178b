/*
 * Keeps process-wide state for the Tinker application delegate: a static reference to the running
 * delegate, set in onCreate, a static activity list, and screen sizes read lazily from the "phone"
 * preferences file.
 */
package com.selvabex.osce.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.tencent.tinker.entry.DefaultApplicationLike;

import java.util.ArrayList;
import java.util.List;

public class BaseApplication extends DefaultApplicationLike {
    public static List<Activity> All_activitys = new ArrayList<Activity>();
    public static BaseApplication instance;
    private int Screen_width = 0;
    private int Screen_height = 0;

    public BaseApplication(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Reads the width from the "phone" preferences once and caches it; 0 also means "not loaded
     * yet", so a missing or stored 0 is reread on every call.
     */
    public int getScreen_width(Context mContext) {
        if (Screen_width == 0) {
            Screen_width = mContext.getSharedPreferences("phone", Context.MODE_PRIVATE).getInt("Screen_width", 0);
        }
        return Screen_width;
    }

    /**
     * Same lazy cache as the width, keyed by "Screen_height".
     */
    public int getScreen_height(Context mContext) {
        if (Screen_height == 0) {
            Screen_height = mContext.getSharedPreferences("phone", Context.MODE_PRIVATE).getInt("Screen_height", 0);
        }
        return Screen_height;
    }
}
