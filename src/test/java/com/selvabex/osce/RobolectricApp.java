package com.selvabex.osce;

import android.support.v4.content.LocalBroadcastManager;

import com.facebook.soloader.SoLoader;
import com.selvabex.osce.application.SampleApplication;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

/**
 * The real application, with Fresco's SoLoader told not to look for native libraries (the JVM has none),
 * and the VM named as on a device, so that Retrofit delivers its answers on the main looper as there.
 * Each test gets a new application as a new process would: the support library's local broadcast
 * manager, a static singleton, is dropped with the previous test's receivers; and the answers still on
 * their way when a test ends are delivered within that test, not into the next one.
 */
public class RobolectricApp extends SampleApplication implements TestLifecycleApplication {
    @Override
    public void onCreate() {
        System.setProperty("java.vm.name", "Dalvik");
        try {
            java.lang.reflect.Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        SoLoader.setInTestMode();
        super.onCreate();
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        try {
            Harness.answered();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
