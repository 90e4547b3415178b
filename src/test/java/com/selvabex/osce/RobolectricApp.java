package com.selvabex.osce;

import com.facebook.soloader.SoLoader;
import com.selvabex.osce.application.SampleApplication;

/** The real application, with Fresco's SoLoader told not to look for native libraries (the JVM has none). */
public class RobolectricApp extends SampleApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
