/*
 * Walks through choosing a server, logging in and logging out, driving the real login, main,
 * settings and password screens against a stub server and then checking what `MyApplication` and
 * `NetConfig` hold afterwards. Each test first calls `Harness.server()` or `Harness.login`, then
 * builds its screens with Robolectric, clicks their views and polls with `Harness.waitFor` until
 * asynchronous replies have landed. Some tests change the stub store's user records. Those tests
 * put the records back in a `finally` block, so later tests see the seeded passwords again. The
 * two private helpers build a QR bitmap whose payload uses the char-pair encoding the scan screen
 * reads.
 */
package com.selvabex.osce;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selvabex.osce.activity.ForgetPassActivity;
import com.selvabex.osce.activity.LoginActivity;
import com.selvabex.osce.activity.MainActivity;
import com.selvabex.osce.activity.MySkillExamActivity;
import com.selvabex.osce.activity.QRcode.Scan4ServerActivity;
import com.selvabex.osce.activity.SettingActivity;
import com.selvabex.osce.api.NetConfig;
import com.selvabex.osce.application.MyApplication;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stub.StubServer;

import static com.selvabex.osce.Harness.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J01–J06: choosing the server, logging in and out. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /**
     * Every test reads and writes session state through this single application instance, so the
     * values one test leaves behind are visible to the next.
     */
    private static MyApplication app() {
        return MyApplication.getInstance();
    }

    @Test
    public void j01_hospitalCodeChoosesTheServer() throws Exception {
        StubServer server = Harness.server();
        // Clearing the code and pointing the address at loopback port 1 sets up the state that the
        // asserts below must see replaced by the stub's address.
        app().setCode("");
        app().setIP("127.0.0.1:1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With no hospital code saved, the login screen is expected to have opened its
        // hospital-code dialog during setup. The next line checks that it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The code is typed in lower case on purpose. The assertion below expects it to be stored
        // upper-cased as "100SA".
        dialog.<EditText>findViewById(R.id.code).setText("100sa");
        // Confirm is clicked again on every poll until the dialog closes. A click made before the
        // hospital list has arrived does not close it.
        Harness.waitFor("the hospital list", () -> {
            dialog.findViewById(R.id.confirm).performClick();
            return !dialog.isShowing();
        });
        assertEquals(server.address(), app().getIP());
        // Both the saved address and the static `NetConfig.ip` must switch, because the asserts
        // check the two separately.
        assertEquals(server.address(), NetConfig.ip);
        assertEquals("100SA", app().getCode());
        assertEquals("示范医院", app().getHospitalName());
        assertTrue(app().getModuleAccess().contains("\"A04\""));

        // The title's right button reopens the same dialog instance, so the `dialog` reference
        // above is reused rather than looked up again.
        login.findViewById(R.id.btn_title_right).performClick();
        dialog.<EditText>findViewById(R.id.code).setText("999XX");
        dialog.findViewById(R.id.confirm).performClick();
        // An unknown code only raises a toast, and the previously chosen code is kept, as the next
        // line checks.
        assertEquals("该医院不存在", ShadowToast.getTextOfLatestToast());
        assertEquals("100SA", app().getCode());
    }

    @Test
    public void j02_scanningTheHospitalQrSetsTheServer() throws Exception {
        StubServer server = Harness.server();
        app().setCode("");
        app().setIP("127.0.0.1:1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The scan button in the hospital dialog starts `Scan4ServerActivity`. Its intent is taken
        // from the login screen's started-activity queue and used to build that screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.scan).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(Scan4ServerActivity.class.getName(), next.getComponent().getClassName());
        Scan4ServerActivity scan = Robolectric.buildActivity(Scan4ServerActivity.class, next).setup().get();
        CaptureFragment camera = (CaptureFragment) scan.getSupportFragmentManager().findFragmentById(R.id.fl_my_container);

        // The inner payload points at the stub's `/serverinfo` endpoint. Its `params` of 1 shows
        // up later as IP type 1 and as the popup text's suffix.
        String target = "{\"url\":\"http://" + server.address() + "/serverinfo\",\"params\":1}";
        JsonObject code = new JsonObject();
        code.addProperty("version", "1.0");
        code.addProperty("type", "FFF2");
        // Only `data` is char-pair encoded. `version` and `type` stay readable in the outer JSON
        // that the QR code carries.
        code.addProperty("data", charPairs(target));
        // The bitmap is handed straight to the capture fragment as if the camera had seen it, so
        // no camera is involved.
        camera.analyzeFrame(qr(code.toString()));
        // The poll watches the hospital name because it is only set once the server-info reply has
        // been handled.
        Harness.waitFor("the server info", () -> "示范医院".equals(app().getHospitalName()));
        assertTrue(scan.isFinishing());
        assertEquals(server.address(), app().getIP());
        assertEquals("100SA", app().getCode());
        assertEquals(1, app().getIPType());
        // The popup is read from the application shadow as the most recent popup window shown
        // anywhere, not one looked up from the scan screen.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("示范医院(公网)", ((TextView) popup.getContentView().findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void j03_fastLogoTapsOpenTheHiddenServerField() throws Exception {
        Harness.server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View hidden = login.findViewById(R.id.hidden);
        // Eight taps spaced 600 ms apart must not reveal the hidden address field, so the gap
        // between taps matters and not just their count.
        for (int i = 0; i < 8; i++) {
            login.findViewById(R.id.logo).performClick();
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        }
        assertFalse(hidden.getVisibility() == View.VISIBLE);
        // Seven taps only 100 ms apart are enough to show the field.
        for (int i = 0; i < 7; i++) {
            login.findViewById(R.id.logo).performClick();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(View.VISIBLE, hidden.getVisibility());
        login.<EditText>findViewById(R.id.editText_ip).setText("10.1.2.3:8080");
        // Confirming a typed address sets the IP, `NetConfig.ip`, the code and the hospital name
        // together, then hides the field again.
        login.findViewById(R.id.confirm).performClick();
        assertEquals("10.1.2.3:8080", app().getIP());
        assertEquals("10.1.2.3:8080", NetConfig.ip);
        assertEquals("100SA", app().getCode());
        assertEquals("测试服务器", app().getHospitalName());
        assertEquals(View.GONE, hidden.getVisibility());
    }

    @Test
    public void j04_wrongPasswordIsRefusedAndTheRightOneLogsIn() throws Exception {
        Harness.server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.<EditText>findViewById(R.id.editText_userName).setText("13800000002");
        login.<EditText>findViewById(R.id.editText_userPass).setText("wrong-pass1");
        login.findViewById(R.id.btn_login).performClick();
        // The refusal arrives asynchronously, so the toast text is polled. Afterwards no activity
        // may have been started.
        Harness.waitFor("refusal", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());

        // `Harness.login` performs the successful login used from here on. Its returned intent is
        // ignored in this test.
        Harness.login("S001", "student01");
        assertEquals("2", app().getUID());
        assertEquals("2", app().getTid());
        assertEquals("张三", app().getUserName());

        // auto-login: with the session saved, the login screen goes straight on
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A second login screen built after a saved session must start `MainActivity` straight
        // away during setup.
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j04_boardModeOpensTheOsceListAfterLogin() throws Exception {
        Harness.server();
        // A saved password plus board mode sets up the check on the next lines: the password field
        // must still start empty.
        app().setPassword("teacher01");
        app().setIsBoard(true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("", login.<EditText>findViewById(R.id.editText_userPass).getText().toString());
        Intent main = Harness.login("13800000005", "teacher01");
        // The main screen built from the login result must itself start the exam list with type
        // 16.
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Intent exam = shadowOf(screen).getNextStartedActivity();
        assertEquals(MySkillExamActivity.class.getName(), exam.getComponent().getClassName());
        assertEquals(16, exam.getIntExtra("type", -1));
    }

    @Test
    public void j04_sessionRecheckLogsOutWhenThePasswordNoLongerHolds() throws Exception {
        StubServer server = Harness.server();
        Intent main = Harness.login("13800000003", "student02");
        // The stub store's user record is changed in place, so the new password takes effect for
        // the next request the main screen makes.
        JsonObject user = server.store.byId("users", "3");
        user.addProperty("password", "changed2024");
        try {
            MainActivity screen = Robolectric.buildActivity(MainActivity.class, main).setup().get();
            Harness.waitFor("logout", () -> screen.isFinishing());
            assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            assertEquals("", app().getUID());
        } finally {
            // The seeded password is restored whatever the outcome, so the change does not outlive
            // this test.
            user.addProperty("password", "student02");
        }
    }

    @Test
    public void j05_weakPasswordForcesAChange() throws Exception {
        StubServer server = Harness.server();
        Intent main = Harness.login("13800000004", "123456");
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // The intent is peeked, not taken, while polling, so `getNextStartedActivity` below can
        // still take it.
        Harness.waitFor("forced change", () -> shadowOf(screen).peekNextStartedActivity() != null
                && ForgetPassActivity.class.getName().equals(shadowOf(screen).peekNextStartedActivity().getComponent().getClassName()));
        Intent change = shadowOf(screen).getNextStartedActivity();
        assertTrue(change.getBooleanExtra("isforcible", false));
        ForgetPassActivity pass = Robolectric.buildActivity(ForgetPassActivity.class, change).setup().get();
        // In forced mode the back button is hidden and the first field asks for the old password
        // instead of a code.
        assertEquals(View.INVISIBLE, pass.titleLeftButton.getVisibility());
        assertEquals("请输入原密码", pass.<EditText>findViewById(R.id.editText_code).getHint().toString());
        try {
            // An all-letter new password fails the digit-and-letter rule locally, and the toast is
            // checked without waiting.
            submitPassword(pass, "123456", "abcdefgh");
            assertEquals("密码必须为8-16位并且同时包含数字与字母", ShadowToast.getTextOfLatestToast());
            // A well-formed new password with the wrong old one reaches the stub, which refuses
            // it. That is why this case is polled.
            submitPassword(pass, "654321", "abc12345");
            Harness.waitFor("wrong old password", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
            submitPassword(pass, "123456", "abc12345");
            Harness.waitFor("changed", () -> pass.isFinishing());
            // A successful change must update both the stub's record and the password saved in the
            // app.
            assertEquals("abc12345", server.store.byId("users", "4").get("password").getAsString());
            assertEquals("abc12345", app().getPassword());
        } finally {
            // Puts back the weak seed password so other tests that log in as user 4 still work.
            server.store.byId("users", "4").addProperty("password", "123456");
        }
    }

    @Test
    public void j06_logoutFromSettingsClearsTheSession() throws Exception {
        Harness.login("13800000002", "student01");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.btn_title_right).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog is answered by clicking the view whose text is "是" inside its decor
        // view.
        clickText(confirm.getWindow().getDecorView(), "是");
        assertTrue(settings.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", app().getUID());
        assertEquals("", app().getToken());
        // Logout clears the user id and token but keeps the phone number.
        assertEquals("13800000002", app().getPhone());
    }

    @Test
    public void j06_anEndedSessionForcesLogout() throws Exception {
        Intent main = Harness.login("13800000002", "student01");
        // The saved token is swapped for one the stub is expected to treat as ended, so the main
        // screen's session check forces a logout.
        app().setToken("endedSessionToken0000000");
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Harness.waitFor("forced logout", () -> screen.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", app().getUID());
    }

    /**
     * Fills the old-password field, the new-password field and the confirmation field, using the
     * same new value for both. It then submits with the title's right button.
     */
    private static void submitPassword(ForgetPassActivity pass, String old, String fresh) {
        pass.<EditText>findViewById(R.id.editText_code).setText(old);
        pass.<EditText>findViewById(R.id.editText_password).setText(fresh);
        pass.<EditText>findViewById(R.id.confirm_password).setText(fresh);
        pass.titleRightButton.performClick();
    }

    /** The QR payload encoding that TextCodec.decodeCharPairs reads: byte k is the low byte of char 2k, less k. */
    private static String charPairs(String json) {
        // Each byte `b` at index `k` becomes the char `(b + k) & 0xFF` followed by a '0' filler,
        // so the output is twice the byte count. For example, `{` at index 0 stays `{`, and `"` at
        // index 1 becomes `#`. The mask wraps sums above 255 and negative bytes into 0..255.
        StringBuilder sb = new StringBuilder();
        // Uses the platform default charset. The payload built in j02 is plain ASCII, so the bytes
        // are the same in any common charset.
        byte[] bytes = json.getBytes();
        for (int k = 0; k < bytes.length; k++) sb.append((char) ((bytes[k] + k) & 0xFF)).append('0');
        return sb.toString();
    }

    /**
     * Encodes the text as a 400×400 QR code with UTF-8 character set, then copies each module into
     * an ARGB bitmap: opaque black where set, opaque white elsewhere.
     */
    private static Bitmap qr(String text) throws Exception {
        java.util.Map<com.google.zxing.EncodeHintType, Object> hints = new java.util.HashMap<>();
        hints.put(com.google.zxing.EncodeHintType.CHARACTER_SET, "utf-8");
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400, hints);
        Bitmap b = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < m.getHeight(); y++)
            for (int x = 0; x < m.getWidth(); x++) b.setPixel(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
        return b;
    }
}
