package com.selvabex.osce;

import com.facebook.soloader.SoLoader;
import com.selvabex.osce.application.SampleApplication;

/**
 * The real application, with Fresco's SoLoader told not to look for native libraries (the JVM has none),
 * and the VM named as on a device, so that Retrofit delivers its answers on the main looper as there.
 */
public class RobolectricApp extends SampleApplication {
    @Override
    public void onCreate() {
        System.setProperty("java.vm.name", "Dalvik");
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
