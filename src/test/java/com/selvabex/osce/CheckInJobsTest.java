/*
 * Robolectric tests for checking in by scanning a QR code, for storing a failed check-in and
 * resending it later, for the QR a teacher shows for a training, and for the check-in record
 * lists. code() builds a QR as JSON with a type, a version and Base64 data, and renders it as a
 * bitmap. scanCode hands that bitmap straight to the scanner's CaptureFragment, so no camera is
 * involved. Outcomes are read from toasts, dialogs, finishing activities and the store's
 * checkrecords and locations collections, polled with Harness.waitFor. The scanner and the record
 * lists are both reached from the main screen's Me tab through the me helper.
 */
package com.selvabex.osce;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.utils.VersionUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.selvabex.osce.Base.BaseDetailActivity;
import com.selvabex.osce.Beans.Rounds;
import com.selvabex.osce.activity.CheckRecodeActivity;
import com.selvabex.osce.activity.MainActivity;
import com.selvabex.osce.activity.QRcode.CheckActivity;
import com.selvabex.osce.activity.QRcode.CodeActivity;
import com.selvabex.osce.activity.QRcode.Scan4OtherActivity;
import com.selvabex.osce.activity.TrainDetailActivity;
import com.selvabex.osce.api.NetConfig;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.home.MeFragment;
import com.selvabex.osce.service.CheckIntentService;
import com.selvabex.osce.util.TextCodec;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.EnumMap;
import java.util.Map;

import static com.selvabex.osce.Harness.layout;
import static com.selvabex.osce.Harness.open;
import static com.selvabex.osce.Harness.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stub.Store.str;

/** J17–J20: check-in by QR, the background resend, the check-in QR and the check-in records. */
@RunWith(RobolectricTestRunner.class)
public class CheckInJobsTest {

    @Test
    public void j17_checksInToAnActivityWithLocation() throws Exception {
        // A last known GPS fix is set before scanning; the location record later carries its
        // latitude, 30.25.
        giveLocation();
        Scan4OtherActivity scan = openScanner("13800000002", "student01");
        // An FFF3 code with a comma-separated payload; the record expected afterwards has uid 2,
        // event id 3 and event type 4.
        scanCode(scan, code(version(), "FFF3", "3,5,2026-12-16 09:00"));
        // Success needs both the toast and the scanner finishing.
        Harness.waitFor("checked in", () -> "签到成功".equals(ShadowToast.getTextOfLatestToast()) && scan.isFinishing());
        assertNotNull(checkRecord("2", "3", "4"));
        // The location is saved separately from the record and may arrive later, hence a second
        // wait.
        Harness.waitFor("location sent", () -> !store().where("locations", "uid", "2").isEmpty());
        JsonObject loc = store().where("locations", "uid", "2").get(0);
        assertEquals("3", str(loc, "eventid"));
        assertEquals("30.25", str(loc, "latitude"));
    }

    @Test
    public void j17_aCodeWithSeveralTrainingsOffersAChoice() throws Exception {
        Scan4OtherActivity scan = openScanner("13800000003", "student02");
        // An FFF1 payload is pipe-separated: two leading fields, then six per training (with the
        // id second and the name third), here for trainings 21 and 23.
        scanCode(scan, code(version(), "FFF1", "2026-12-16 09:00|-1|A02|21|心肺复苏技能培训|技能中心|s|e|A02|23|急诊常见病理论讲座|报告厅|s|e"));
        // With two trainings in the code, a choice screen opens that lists both.
        CheckActivity check = open(CheckActivity.class);
        RecyclerView rv = check.findViewById(R.id.data_list);
        assertEquals(2, ((BaseQuickAdapter) rv.getAdapter()).getData().size());
        // RecyclerView rows must be laid out before findViewHolderForAdapterPosition can return
        // one.
        layout(rv);
        // Row 1 is training 23, and confirming it stores a record with event id 23 and event type
        // 1.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        check.findViewById(R.id.btn_title_right).performClick();
        Harness.waitFor("checked in", check::isFinishing);
        assertNotNull(checkRecord("3", "23", "1"));
    }

    @Test
    public void j17_aCodeOfANewerVersionIsRefused() throws Exception {
        Scan4OtherActivity scan = openScanner("13800000003", "student02");
        // Version 99.0 is above the app's own version, so an upgrade dialog appears instead of a
        // check-in.
        scanCode(scan, code("99.0", "FFF3", "1,5,2026-12-16 09:00"));
        assertTrue(hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "版本过低,请升级最新版本!"));
    }

    @Test
    public void j17_aCodeWithoutATypeIsRefused() throws Exception {
        Scan4OtherActivity scan = openScanner("13800000003", "student02");
        // Gson stores a null type as JSON null; the scanner rejects the code with a toast and
        // closes.
        scanCode(scan, code(version(), null, "1,5,2026-12-16 09:00"));
        assertEquals("不支持的二维码", ShadowToast.getTextOfLatestToast());
        assertTrue(scan.isFinishing());
    }

    @Test
    public void j17_j18_aFailedCheckInIsStoredAndResentLater() throws Exception {
        Scan4OtherActivity scan = openScanner("13800000002", "student01");
        String server = NetConfig.ip;
        // Pointing NetConfig.ip at port 1 on localhost makes the request fail; the old address is
        // restored in finally so later tests are unaffected.
        NetConfig.ip = "127.0.0.1:1";
        try {
            scanCode(scan, code(version(), "FFF1", "2026-12-16 10:00|-1|A02|23|急诊常见病理论讲座|报告厅|s|e"));
            Harness.waitFor("failure", scan::isFinishing);
        } finally {
            NetConfig.ip = server;
        }
        // The failed check-in is kept by the application, and exactly one entry is expected.
        assertEquals(1, MyApplication.getInstance().getCheckData().size());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        // The resend is scheduled as an alarm whose PendingIntent targets CheckIntentService.
        Intent resend = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(CheckIntentService.class.getName(), resend.getComponent().getClassName());

        // Running the service with that intent sends the stored entry; the kept list empties and
        // the record for training 23 appears.
        Robolectric.buildService(CheckIntentService.class, resend).create().startCommand(0, 1);
        Harness.waitFor("resent", () -> MyApplication.getInstance().getCheckData().isEmpty());
        assertNotNull(checkRecord("2", "23", "1"));
    }

    @Test
    public void j19_showsATrainingCheckInCode() throws Exception {
        // Harness.login returns the intent used to build the main screen.
        Activity main = Robolectric.buildActivity(MainActivity.class, Harness.login("13800000005", "teacher01")).setup().get();
        Rounds training = new Rounds();
        training.setId(21);
        // The training carries only id 21, and the detail screen loads its name, which the test
        // waits for.
        BaseDetailActivity.start(main, 6, training, TrainDetailActivity.class);
        TrainDetailActivity detail = open(TrainDetailActivity.class);
        Harness.waitFor("detail", () -> "心肺复苏技能培训".equals(((TextView) detail.findViewById(R.id.name)).getText().toString()));
        detail.findViewById(R.id.linear_code).performClick();
        CodeActivity code = open(CodeActivity.class);
        // The shown QR is read back from the ImageView's BitmapDrawable and decoded with ZXing.
        Bitmap shown = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.code)).getDrawable()).getBitmap();
        int[] pixels = new int[shown.getWidth() * shown.getHeight()];
        shown.getPixels(pixels, 0, shown.getWidth(), 0, 0, shown.getWidth(), shown.getHeight());
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // PURE_BARCODE tells the reader the image holds only the code, and utf-8 keeps the
        // training name intact.
        hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(shown.getWidth(), shown.getHeight(), pixels))), hints).getText();
        JsonObject qr = new JsonParser().parse(text).getAsJsonObject();
        assertEquals("FFF1", str(qr, "type"));
        assertEquals("2.5.0", str(qr, "version"));
        // The data is Base64 of one pipe-separated line: two leading fields plus six for the
        // training, with the id at index 3 and the name at index 4.
        String[] fields = TextCodec.decodeBase64(str(qr, "data")).split("\\|");
        assertEquals(8, fields.length);
        assertEquals("21", fields[3]);
        assertEquals("心肺复苏技能培训", fields[4]);
    }

    @Test
    public void j20_showsMyCheckInsAndATrainingsSignedCount() throws Exception {
        // The Me tab's linear_check opens the trainee's own records.
        me("13800000002", "student01").findViewById(R.id.linear_check).performClick();
        CheckRecodeActivity mine = open(CheckRecodeActivity.class);
        RecyclerView rv = mine.findViewById(R.id.recode_list);
        Harness.waitFor("my records", () -> ((BaseQuickAdapter) rv.getAdapter()).getData().size() >= 1);

        // Starting with training 21 opens that training's records; the title reports a signed
        // count, and the pattern accepts either 1 or 2.
        CheckRecodeActivity.start(mine, 21, 6);
        CheckRecodeActivity one = open(CheckRecodeActivity.class);
        RecyclerView list = one.findViewById(R.id.recode_list);
        Harness.waitFor("training records", () -> ((BaseQuickAdapter) list.getAdapter()).getData().size() == 2);
        assertTrue(((TextView) one.findViewById(R.id.title_text)).getText().toString().matches("已签到[12]人"));
    }

    // ---- helpers ----

    /** Logs in, opens the main screen and its Me tab, and returns the tab's view. */
    private static View me(String user, String password) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Harness.login(user, password)).setup().get();
        // The fourth bottom button shows the Me tab, and its fragment is then looked up among the
        // attached fragments.
        main.findViewById(R.id.home_buttom_linear4).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) return f.getView();
        }
        // Reached only when no MeFragment is attached.
        throw new AssertionError("no Me tab");
    }

    private static String version() {
        // The app's own version name, so codes built with it pass the version check.
        return VersionUtil.getVersionName(RuntimeEnvironment.getApplication());
    }

    /** A check-in QR as the app's CodeActivity makes it: JSON {type, version, data (Base64)}. */
    private static Bitmap code(String version, String type, String payload) {
        JsonObject qr = new JsonObject();
        qr.addProperty("type", type);
        qr.addProperty("version", version);
        qr.addProperty("data", TextCodec.encodeBase64(payload));
        // The code is rendered at 400 by 400 pixels with no logo.
        return CodeUtils.createImage(qr.toString(), 400, 400, null);
    }

    /** Logs in and taps the scan icon of the Me tab (with the four permissions it asks for). */
    private static Scan4OtherActivity openScanner(String user, String password) throws Exception {
        // The scanner asks for location, camera and phone-state permissions, so all four are
        // granted before it opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.CAMERA, android.Manifest.permission.READ_PHONE_STATE);
        // On the Me tab, the left title button opens the scanner.
        me(user, password).findViewById(R.id.btn_title_left).performClick();
        return open(Scan4OtherActivity.class);
    }

    /** Hands the scanner's camera fragment a picture of the code, as a camera frame would. */
    private static void scanCode(FragmentActivity scan, Bitmap code) {
        ((CaptureFragment) scan.getSupportFragmentManager().findFragmentById(R.id.fl_my_container)).analyzeFrame(code);
    }

    private static void giveLocation() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.16);
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        // Unlike the attendance test, the fix is stored as the GPS provider's last known location
        // rather than pushed to listeners.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private static JsonObject checkRecord(String uid, String eventId, String eventType) {
        // Returns the first checkrecords entry whose uid, event id and event type all match as
        // strings; the callers treat a null result as no record.
        return store().first("checkrecords", o -> uid.equals(str(o, "uid"))
                && eventId.equals(str(o, "eventid")) && eventType.equals(str(o, "eventtype")));
    }

    /**
     * A depth-first search of the view tree for a TextView whose text equals this text exactly; it
     * is used to find a dialog's message.
     */
    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
