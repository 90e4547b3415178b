/*
 * Covers the people picker and several screens reached without going through the main menu:
 * registration checks, a scanned device, a web page, and a file upload and download round trip.
 * Picker tests click a form field, build the picker from the intent the form started for a result,
 * click rows by their displayed text and hand the picker's result back with `receiveResult`. Rows
 * are read as a flat list where level-0 entries are letter headers and the others are names. Other
 * tests build their screen directly with an intent carrying the extras it reads.
 */
package com.selvabex.osce;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.AsyncTack.DownloadDcm;
import com.android.AsyncTack.DownloadFile;
import com.selvabex.osce.Beans.Person;
import com.selvabex.osce.activity.ApplyTrainPhoneActivity;
import com.selvabex.osce.activity.DevicesActivity;
import com.selvabex.osce.activity.RegisterActivity;
import com.selvabex.osce.activity.UserProtocol;
import com.selvabex.osce.activity.WebViewActivity;
import com.selvabex.osce.adapter.DeviceAdapter;
import com.selvabex.osce.activity.SelectPersonActivity;
import com.selvabex.osce.activity.teachingactivitys.ApplyTeachingActivity;
import com.selvabex.osce.activity.teachingactivitys.BaseTeachingActivity;
import com.selvabex.osce.adapter.PersonAdapter;
import com.selvabex.osce.api.FileClient;
import com.selvabex.osce.network.callback.MessageCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J87 (people picker) and the screens with no entry (O2, O4, O11, O12). */
@RunWith(RobolectricTestRunner.class)
public class PickerJobsTest {

    /** Opens the picker the caller's way and waits for its grouped list. */
    private static SelectPersonActivity openPicker(Intent intent) throws Exception {
        // Waits for the first rows, then calls `Harness.answered()` so the assertions run against
        // a list that has received all of its replies.
        SelectPersonActivity pick = Robolectric.buildActivity(SelectPersonActivity.class, intent).setup().get();
        Harness.waitFor("people", () -> adapter(pick).getData().size() > 0);
        Harness.answered();
        return pick;
    }

    private static PersonAdapter adapter(SelectPersonActivity pick) {
        return (PersonAdapter) pick.<RecyclerView>findViewById(R.id.list).getAdapter();
    }

    /** The rows as the list shows them: a header's letter, a person's name. */
    private static List<String> rows(SelectPersonActivity pick) {
        List<String> out = new ArrayList<>();
        // Level 0 marks a group header shown by its start letter. Any other level is a person
        // shown by display name.
        for (Person p : adapter(pick).getData()) out.add(p.getLevel() == 0 ? p.getStartchar() : p.getVisName());
        return out;
    }

    private static void clickRow(SelectPersonActivity pick, String name) {
        RecyclerView list = pick.findViewById(R.id.list);
        // The row is located by its displayed text. A name not in the list gives -1, and the
        // view-holder lookup below then fails.
        int position = rows(pick).indexOf(name);
        list.scrollToPosition(position);
        // Scrolls to the row and lays the list out 480 wide and 4000 tall, so the row's view
        // holder exists before it is clicked.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void j87_picksTeachersGroupedByPinyinAndReturnsThemToTheForm() throws Exception {
        Harness.login("13800000001", "admin2024");
        ApplyTrainPhoneActivity form = Robolectric.buildActivity(ApplyTrainPhoneActivity.class).setup().get();
        form.findViewById(R.id.teachers).performClick();
        // The form starts the picker for a result, so the request code and intent are kept for
        // `receiveResult` below.
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        SelectPersonActivity pick = openPicker(started.intent);
        List<String> expected = new ArrayList<>();
        // Headers Q and Z each precede their one teacher, so the names are grouped by the letter
        // of their pinyin.
        expected.add("Q");
        expected.add("钱老师");
        expected.add("Z");
        expected.add("赵老师");
        assertEquals(expected, rows(pick));

        // In this multi mode both picks are kept, in click order, which the joined text below
        // reflects.
        clickRow(pick, "赵老师");
        clickRow(pick, "钱老师");
        pick.findViewById(R.id.btn_title_right).performClick();
        // Confirming sets result code 2 for this picker mode, and the single-mode test expects 5.
        assertEquals(2, shadowOf(pick).getResultCode());
        shadowOf(form).receiveResult(started.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // The form joins the picked names with commas and shows the count with the "人" suffix.
        assertEquals("赵老师,钱老师", form.<TextView>findViewById(R.id.teachers).getText().toString());
        assertEquals("2人", form.<TextView>findViewById(R.id.count1).getText().toString());
    }

    @Test
    public void j87_singleModeKeepsOnlyTheLastPickAndHandsThePersonBack() throws Exception {
        Harness.login("13800000005", "teacher01");
        // as BaseTeachingActivity.launch(context, 4, -1, 1) builds it: a new teaching activity
        Intent apply = new Intent(RuntimeEnvironment.getApplication(), ApplyTeachingActivity.class)
                .putExtra("type", 4).putExtra("action", 1).putExtra("activityid", -1L);
        // Action 1 with activity id -1 builds the form for a new teaching activity, and its
        // teacher field starts the picker in single mode.
        BaseTeachingActivity form = (BaseTeachingActivity) Robolectric.buildActivity(ApplyTeachingActivity.class, apply).setup().get();
        form.findViewById(R.id.teacher_name).performClick();
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        SelectPersonActivity pick = openPicker(started.intent);
        List<String> expected = new ArrayList<>();
        expected.add("Z");
        expected.add("张三");
        expected.add("赵老师");
        expected.add("周秘书");
        // All three people share the Z header, so they appear under a single letter.
        assertEquals(expected, rows(pick));

        // In single mode the second click replaces the first, so only the person with id 8 is
        // handed back.
        clickRow(pick, "张三");
        clickRow(pick, "周秘书");
        pick.findViewById(R.id.btn_title_right).performClick();
        assertEquals(5, shadowOf(pick).getResultCode());
        assertEquals(8, shadowOf(pick).getResultIntent().getIntExtra("id", 0));
        shadowOf(form).receiveResult(started.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // The form shows the picked person's name followed by two further fields from the stub's
        // record in brackets.
        assertEquals("周秘书  (M002  内科  )", form.<TextView>findViewById(R.id.teacher_name).getText().toString());
    }

    @Test
    public void o2_registerChecksItsFieldsInOrder() throws Exception {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        View register = reg.findViewById(R.id.btn_register);
        // The first ID number is refused before any other field is checked, and the number ending
        // in X is accepted.
        reg.<EditText>findViewById(R.id.editText_idcard).setText("110105194912310021");
        register.performClick();
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        reg.<EditText>findViewById(R.id.editText_idcard).setText("11010519491231002X");
        reg.<EditText>findViewById(R.id.editText_tel).setText("13800000009");
        // A five-character password fails the 6-to-16 length check.
        reg.<EditText>findViewById(R.id.editText_password).setText("12345");
        register.performClick();
        assertEquals("密码应为6-16位", ShadowToast.getTextOfLatestToast());
        reg.<EditText>findViewById(R.id.editText_password).setText("123456");
        reg.<EditText>findViewById(R.id.editText_code).setText("1234");
        register.performClick();
        // With every field valid, the last check is the unticked user agreement, so the checks run
        // in a fixed order.
        assertEquals("请勾选用户协议", ShadowToast.getTextOfLatestToast());

        // Asking for a code disables its button at once. The agreement link opens `UserProtocol`.
        reg.findViewById(R.id.btn_getCode).performClick();
        assertFalse(reg.findViewById(R.id.btn_getCode).isEnabled());
        reg.findViewById(R.id.userProtocol).performClick();
        assertEquals(UserProtocol.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void o4_showsTheScannedDevice() throws Exception {
        Harness.login("13800000005", "teacher01");
        // The device serial arrives as the `seq` extra, as if it had been scanned. `answered()`
        // waits for every reply before the list is read.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevicesActivity.class).putExtra("seq", "SN20260002");
        DevicesActivity screen = Robolectric.buildActivity(DevicesActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.devicelist);
        Harness.answered(); // all the screen's answers
        assertEquals(1, ((DeviceAdapter) list.getAdapter()).getData().size());
        assertEquals("胸腔穿刺模型", ((DeviceAdapter) list.getAdapter()).getData().get(0).getC1());
    }

    @Test
    public void o11_webPageShowsItsTitleAndCloses() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", "http://127.0.0.1/help.html");
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = screen.findViewById(R.id.webview);
        assertEquals("http://127.0.0.1/help.html", shadowOf(web).getLastLoadedUrl());
        // The chrome client's callbacks are called by hand. The title must reach the title bar,
        // and progress 100 must close the loading dialog.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "使用帮助");
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals("使用帮助", screen.titleText.getText().toString());
        assertFalse(screen.loadingDialog.isShowing());
        screen.findViewById(R.id.btn_title_left).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void o12_downloadsAFileAndADicomFromTheServerAndOpensTheFile() throws Exception {
        Harness.login("13800000005", "teacher01");
        Store store = Harness.server().store;
        File local = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ct.dcm");
        // A small local file is written to the cache and uploaded through `FileClient`. Its stored
        // path in the stub's files table is then used as the download URL.
        Files.write(local.toPath(), "DICM-0001".getBytes(StandardCharsets.UTF_8));
        FileClient.uploadActivityFile(local, new MessageCallback(RuntimeEnvironment.getApplication()), 1, 3, null, 1);
        Harness.waitFor("upload", () -> store.first("files", f -> "ct.dcm".equals(Store.str(f, "name"))) != null);
        String url = Store.str(store.first("files", f -> "ct.dcm".equals(Store.str(f, "name"))), "path");

        // `DownloadDcm` writes into `DcmCache` under the files dir. Comparing lengths shows the
        // whole file came back.
        new DownloadDcm(RuntimeEnvironment.getApplication(), null).execute(url, "ct.dcm");
        File cached = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DcmCache/ct.dcm");
        Harness.waitFor("dicom", () -> cached.length() == local.length());

        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // `DownloadFile` opens the finished download with an `ACTION_VIEW` intent. The length
        // check ties the opened file to the uploaded one.
        new DownloadFile(screen).execute(url);
        Harness.waitFor("opened", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(local.length(), new File(view.getData().getPath()).length());
    }
}
