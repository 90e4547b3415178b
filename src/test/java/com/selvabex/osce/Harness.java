package com.selvabex.osce;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvabex.osce.activity.LoginActivity;

import com.selvabex.osce.api.NetConfig;
import com.selvabex.osce.api.RetrofitClient;
import com.selvabex.osce.application.MyApplication;

import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: the stand-in server (one per test) and waiting for the app's network answers. */
public final class Harness {
    private static StubServer server;

    private Harness() {
    }

    private static MyApplication serverApp;

    /**
     * Starts the stand-in server, a fresh one (freshly seeded store) for each test's application, and
     * points the app at it through its own settings.
     */
    public static synchronized StubServer server() throws Exception {
        MyApplication app = MyApplication.getInstance();
        if (server == null || serverApp != app) {
            if (server != null) server.stop();
            server = new StubServer(0).start();
            serverApp = app;
        }
        app.setIP(server.address());
        app.setCode("100SA");
        app.sharedPreferencesUser.edit().putString("hospitallist", "http://" + server.address() + "/hospitallist").commit();
        NetConfig.ip = server.address();
        // The client is dropped only for another address: the calls of a dropped one are awaited by none.
        if (retrofit() == null || !("http://" + server.address() + "/").equals(retrofit().baseUrl().toString())) RetrofitClient.invalidate();
        // One request at a time, as the stand-in answers them: the answers reach the screens in the order asked.
        ((OkHttpClient) RetrofitClient.getRetrofit().callFactory()).dispatcher().setMaxRequests(1);
        return server;
    }

    private static Retrofit retrofit() {
        try {
            java.lang.reflect.Field f = RetrofitClient.class.getDeclaredField("retrofit");
            f.setAccessible(true);
            return (Retrofit) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's HTTP client, or null before its first request. */
    private static OkHttpClient client() {
        Retrofit retrofit = retrofit();
        return retrofit == null ? null : (OkHttpClient) retrofit.callFactory();
    }

    /** Whether a request of the app is on its way or its answer is being read (OkHttp names the thread after the call meanwhile). */
    private static boolean requestsOut() {
        OkHttpClient client = client();
        // queued first: a queued call turns running between the two reads, never the other way
        if (client != null && (client.dispatcher().queuedCallsCount() > 0 || client.dispatcher().runningCallsCount() > 0)) return true;
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().startsWith("OkHttp http")) return true;
        return false;
    }

    /**
     * Runs the main looper until every request the app has sent is answered and the answer handled,
     * including the requests those answers send in turn.
     */
    public static void answered() throws InterruptedException {
        waitFor("the server's answers", () -> {
            if (requestsOut()) return false;
            shadowOf(Looper.getMainLooper()).idle();
            return !requestsOut();
        });
    }

    /**
     * Logs in through the login screen as a user would (phone or staff number and password) and
     * returns the Intent of the screen the app opens next (MainActivity).
     */
    public static Intent login(String user, String password) throws Exception {
        answered(); // the answers to an earlier login's requests come before the token changes
        server();
        LoginActivity login = org.robolectric.Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Started screens are queued for the whole test: drop those of earlier steps, and the main
        // screen that a saved session opens at once, so that only this login's answer is awaited.
        while (shadowOf(login).getNextStartedActivity() != null) {
        }
        login.<EditText>findViewById(R.id.editText_userName).setText(user);
        login.<EditText>findViewById(R.id.editText_userPass).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        waitFor("login", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals("com.selvabex.osce.activity.MainActivity", next.getComponent().getClassName());
        return next;
    }

    /** Logs in and opens the module tile of the given code as the home screen's tile click does. */
    public static android.app.Activity tile(String user, String password, int code) throws Exception {
        android.app.Activity main = org.robolectric.Robolectric.buildActivity(com.selvabex.osce.activity.MainActivity.class, login(user, password)).setup().get();
        String key = main.getString(code);
        new com.selvabex.osce.event.OptionClickListener(main, java.util.Collections.singletonList(
                new com.selvabex.osce.Beans.Option("", 15, 0, key)), null).onItemClick(null, null, 0);
        return next(main);
    }

    /** Builds the screen the given one started last. */
    public static <T extends android.app.Activity> T next(android.app.Activity from) throws Exception {
        return open(shadowOf(from).getNextStartedActivity());
    }

    /** Builds the screen an intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends android.app.Activity> T open(Intent i) throws Exception {
        Class<T> c = (Class<T>) Class.forName(i.getComponent().getClassName());
        return org.robolectric.Robolectric.buildActivity(c, i).setup().get();
    }

    /** Builds the screen the app started last, which must be the given one. */
    public static <T extends android.app.Activity> T open(Class<T> cls) {
        Intent next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return org.robolectric.Robolectric.buildActivity(cls, next).setup().get();
    }

    /** Lays a view out as on a tall screen. */
    public static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 4000);
    }

    /** The view of one row of a list, laid out as on a tall screen. */
    public static View row(RecyclerView list, int position) {
        for (int pass = 0; pass < 2; pass++) {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 8000);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            if (holder != null) return holder.itemView;
            list.scrollToPosition(position);
        }
        throw new AssertionError("no row " + position);
    }

    /** Taps one row of a list. */
    public static void clickRow(RecyclerView list, int position) {
        row(list, position).performClick();
    }

    /** Taps the text view that shows the label, below the given view. */
    public static void clickText(View root, String label) {
        if (root instanceof TextView && label.equals(((TextView) root).getText().toString())) root.performClick();
        else if (root instanceof android.view.ViewGroup) for (int k = 0; k < ((android.view.ViewGroup) root).getChildCount(); k++) clickText(((android.view.ViewGroup) root).getChildAt(k), label);
    }

    /** The stand-in server's records. */
    public static stub.Store store() {
        try {
            return server().store;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text of a text view in a row or on a screen. */
    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A field of a screen or adapter, declared in its class or a superclass. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object o, String name) {
        for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                // the field is declared further up
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Sets a time dialog to <hour>:00. Its OK button reads the time from the keyboard fields, which
     * keep the text of an earlier opening, so the time is typed there first.
     */
    public static void setTime(android.app.TimePickerDialog time, int hour) {
        android.content.res.Resources system = android.content.res.Resources.getSystem();
        ((android.widget.TextView) time.findViewById(system.getIdentifier("input_hour", "id", "android"))).setText(String.valueOf(hour));
        ((android.widget.TextView) time.findViewById(system.getIdentifier("input_minute", "id", "android"))).setText("00");
        time.updateTime(hour, 0);
    }

    /** Picks a date (days from today) and then a time in the two picker dialogs that a time field opens. */
    public static void pickTime(android.app.Activity screen, int field, int days, int hour) {
        screen.findViewById(field).performClick();
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        java.time.LocalDate day = java.time.LocalDate.now().plusDays(days);
        date.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        date.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.TimePickerDialog time = (android.app.TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        setTime(time, hour);
        time.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the picker screen that the last click started, as it answers on a device. */
    public static void answer(android.app.Activity screen, int result, Intent data) {
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, result, data);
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
