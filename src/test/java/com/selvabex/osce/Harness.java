package com.selvabex.osce;

import android.os.Looper;

import com.selvabex.osce.api.NetConfig;
import com.selvabex.osce.api.RetrofitClient;
import com.selvabex.osce.application.MyApplication;

import java.util.function.BooleanSupplier;

import stub.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: the stand-in server (one per test JVM) and waiting for the app's network answers. */
public final class Harness {
    private static StubServer server;

    private Harness() {
    }

    /** Starts the stand-in server once and points the app at it through its own settings. */
    public static synchronized StubServer server() throws Exception {
        if (server == null) server = new StubServer(0).start();
        MyApplication app = MyApplication.getInstance();
        app.setIP(server.address());
        app.setCode("100SA");
        app.sharedPreferencesUser.edit().putString("hospitallist", "http://" + server.address() + "/hospitallist").commit();
        NetConfig.ip = server.address();
        RetrofitClient.invalidate();
        return server;
    }

    /** Runs the main looper until the condition holds (the app's answers arrive on it), or fails after 10 s. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }
}
