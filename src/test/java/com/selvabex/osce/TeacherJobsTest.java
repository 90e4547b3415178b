/*
 * Drives four teaching-staff flows against the test server behind Harness, checking the screens
 * and then the rows in that server's Store. Each test logs in through Harness, builds activities
 * with Robolectric and clicks views as a user would. Harness.waitFor then polls until the
 * asynchronous replies reach the views or the store. draw puts one stroke on a signature pad,
 * clickDialogButton uses find to press a dialog button by its label, and read turns an asset or
 * server stream into a string.
 */
package com.selvabex.osce;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selvabex.osce.Beans.ApprovePerson;
import com.selvabex.osce.Beans.ClinicalTeacher;
import com.selvabex.osce.activity.ApproveActivity;
import com.selvabex.osce.activity.ArchiveTeacherActivity;
import com.selvabex.osce.activity.ClinicalTeacherActivity;
import com.selvabex.osce.activity.MyStudyActivity;
import com.selvabex.osce.activity.SendMessageActivity;
import com.selvabex.osce.adapter.ApprovePersonAdapter;
import com.selvabex.osce.adapter.ClinicalTeacherAdapter;
import com.selvabex.osce.weight.SelectHospitalDialog;
import com.selvabex.osce.activity.teachingactivitys.DepartInCheckActivity;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.pdfview.ReadPdfWebviewActivity;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URI;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.Store;

import static com.selvabex.osce.Harness.clickRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J81–J84: clinical teachers, notices, the rotation handbook. */
@RunWith(RobolectricTestRunner.class)
public class TeacherJobsTest {

    private static void draw(View pad) {
        // Laying the pad out to 400 by 300 gives it bounds that hold every point from 50,50 to
        // 250,200; the down, move and up events, 10 ms apart, then form one complete stroke.
        pad.layout(0, 0, 400, 300);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150, 120, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 250, 200, 0));
    }

    /** Clicks the button of the latest dialog that reads text (the code-built confirm dialogs). */
    private static void clickDialogButton(String text) {
        // The whole decor view is searched, so buttons the dialog built in code are found by
        // label; the assertion message names the missing text.
        View button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertNotNull(text, button);
        button.performClick();
    }

    private static View find(View v, String text) {
        // This is a depth-first search that returns the first TextView, buttons included, whose
        // text equals the label exactly; it returns null when nothing in the subtree matches.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The whole text of a stream: an asset of the app, or a file the server serves. */
    private static String read(InputStream in) throws Exception {
        try (InputStream closed = in) {
            // The delimiter \A matches only at the start of input, so next() returns the whole
            // stream as one token; an empty stream makes next() throw NoSuchElementException.
            return new Scanner(closed, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void j81_appliesToTeachAndSeesTheApprovalRecords() throws Exception {
        Harness.login("13800000005", "teacher01");
        // A teacher who already holds the certificate must see the status text arrive with the
        // apply button hidden.
        MyStudyActivity certified = Robolectric.buildActivity(MyStudyActivity.class).setup().get();
        TextView status = certified.findViewById(R.id.status);
        Harness.waitFor("state", () -> "上岗证已领".equals(status.getText().toString()));
        assertEquals(View.INVISIBLE, certified.findViewById(R.id.apply).getVisibility());
        certified.findViewById(R.id.info).performClick();
        // Robolectric only records the intent MyStudyActivity started, so the records screen is
        // built from it by hand.
        ApproveActivity records = Robolectric.buildActivity(ApproveActivity.class, shadowOf(certified).getNextStartedActivity()).setup().get();
        ApprovePersonAdapter rows = (ApprovePersonAdapter) records.<RecyclerView>findViewById(R.id.data_list).getAdapter();
        // The records load asynchronously; all three must be present before each one's content is
        // checked.
        Harness.waitFor("records", () -> rows.getData().size() == 3);
        for (ApprovePerson p : rows.getData()) assertEquals(2, p.getContent());

        // a doctor whose CPD plans are complete applies
        Harness.login("13800000006", "teacher02");
        // the login screen of a second login first opens the saved session: wait for the new one
        Harness.waitFor("second login", () -> "6".equals(MyApplication.getInstance().getUID()));
        MyStudyActivity doctor = Robolectric.buildActivity(MyStudyActivity.class).setup().get();
        TextView state = doctor.findViewById(R.id.status);
        Harness.waitFor("state", () -> "未申请".equals(state.getText().toString()));
        assertTrue(doctor.findViewById(R.id.apply).isEnabled());
        // The apply click opens a confirm dialog, and its 是 button sends the application.
        doctor.findViewById(R.id.apply).performClick();
        clickDialogButton("是");
        Harness.waitFor("applied", () -> "已申请".equals(state.getText().toString()));
        assertEquals("撤回", doctor.<TextView>findViewById(R.id.apply).getText().toString());
        // The button text alone could change locally, so the teacherapps row keyed 6 is read to
        // confirm that the server stored state 1.
        assertEquals("1", Store.str(Harness.server().store.byId("teacherapps", "6"), "state"));
    }

    @Test
    public void j82_adminApprovesAnApplicationInTheFacultyList() throws Exception {
        Harness.login("13800000001", "admin2024");
        ClinicalTeacherActivity faculty = Robolectric.buildActivity(ClinicalTeacherActivity.class).setup().get();
        // Page 0 of the pager lists in-post teachers and page 1 lists applications; each page's
        // RecyclerView is reached through the pager's children.
        ViewPager pager = faculty.findViewById(R.id.viewPager);
        RecyclerView inPost = pager.getChildAt(0).findViewById(R.id.recycler);
        Harness.waitFor("in-post teachers", () -> ((ClinicalTeacherAdapter) inPost.getAdapter()).getData().size() > 0);
        // Without a measure and a layout the RecyclerView binds no rows and
        // findViewHolderForAdapterPosition returns null; the 4000 px height lets many rows bind at
        // once.
        inPost.measure(0, 0);
        inPost.layout(0, 0, 480, 4000);
        assertEquals(View.GONE, inPost.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.approva).getVisibility());
        // Switching to page 1 starts that page's load, so the wait checks both the item count and
        // the data list.
        pager.setCurrentItem(1);
        RecyclerView applications = pager.getChildAt(1).findViewById(R.id.recycler);
        Harness.waitFor("applications", () -> applications.getAdapter().getItemCount() > 0
                && ((ClinicalTeacherAdapter) applications.getAdapter()).getData().size() > 0);
        List<ClinicalTeacher> rows = ((ClinicalTeacherAdapter) applications.getAdapter()).getData();
        int row = -1;
        // The last row whose teacher id is 2 wins; row stays -1 when no row has that id.
        for (int i = 0; i < rows.size(); i++) if ("2".equals(rows.get(i).getTeacherid())) row = i;
        applications.measure(0, 0);
        applications.layout(0, 0, 480, 4000);
        View approve = applications.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.approva);
        assertEquals(View.VISIBLE, approve.getVisibility());
        approve.performClick();

        // The approve click's intent is taken from the application's started activities and must
        // carry action 2.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(2, intent.getIntExtra("action", 0));
        ArchiveTeacherActivity archive = Robolectric.buildActivity(ArchiveTeacherActivity.class, intent).setup().get();
        // The archive screen's title button and the dialog's 是 submit the approval; the
        // teacherapps row 2 must reach state 4, and the applications list must reload without
        // teacher 2.
        archive.titleRightButton.performClick();
        clickDialogButton("是");
        Store store = Harness.server().store;
        Harness.waitFor("approved", () -> "4".equals(Store.str(store.byId("teacherapps", "2"), "state")));
        Harness.waitFor("list reloaded", () -> ((ClinicalTeacherAdapter) applications.getAdapter()).getData().stream()
                .noneMatch(t -> "2".equals(t.getTeacherid())));
    }

    @Test
    public void j83_sendsANoticeToAUserGroup() throws Exception {
        Harness.login("13800000001", "admin2024");
        ClinicalTeacherActivity faculty = Robolectric.buildActivity(ClinicalTeacherActivity.class).setup().get();
        faculty.titleRightButton.performClick();
        SendMessageActivity send = Robolectric.buildActivity(SendMessageActivity.class, shadowOf(faculty).getNextStartedActivity()).setup().get();
        // Confirming an empty form must only raise the toast asking for a receiver.
        send.findViewById(R.id.confirm).performClick();
        assertEquals("请选择接收人", ShadowToast.getTextOfLatestToast());

        send.findViewById(R.id.receiver).performClick();
        SelectHospitalDialog groups = (SelectHospitalDialog) ShadowDialog.getLatestDialog();
        // The receiver dialog loads its three groups asynchronously, so row 1 can be clicked only
        // after the wait.
        Harness.waitFor("groups", () -> groups.getItems().size() == 3);
        clickRow(groups.getRecyclerView(), 1);
        // Clicking row 1 must write that group's name into the receiver field.
        assertEquals("2023级住培学员", send.<TextView>findViewById(R.id.receiver).getText().toString());
        send.<EditText>findViewById(R.id.title).setText("出科考核安排");
        send.<EditText>findViewById(R.id.content).setText("请于本周五前完成出科考核");
        send.findViewById(R.id.confirm).performClick();
        Store store = Harness.server().store;
        // The notice counts as sent once the messages table holds a row with uid 4 and the typed
        // title as its name.
        Harness.waitFor("notice", () -> store.first("messages", m -> "4".equals(Store.str(m, "uid")) && "出科考核安排".equals(Store.str(m, "name"))) != null);
    }

    @Test
    public void j84_signsTheDepartmentEntryAndCommitsReadingProgress() throws Exception {
        Harness.login("13800000002", "student01");
        Store store = Harness.server().store;

        DepartInCheckActivity screen = Robolectric.buildActivity(DepartInCheckActivity.class).setup().get();
        // The department entry screen must list one current document and three documents overall
        // before the sign button is checked.
        Harness.waitFor("documents", () -> screen.thisDocuments.size() == 1 && screen.allDocuments.size() == 3);
        assertTrue(screen.titleRightText.isEnabled());

        screen.titleRightText.performClick();
        Dialog sign = ShadowDialog.getLatestDialog();
        // The signature view gets one drawn stroke before confirm.
        draw(sign.findViewById(R.id.sign));
        sign.findViewById(R.id.confirm).performClick();
        // The cyclesigns row for uid 2 must carry deptid 1, and the sign button must then turn
        // invisible.
        Harness.waitFor("signature", () -> store.first("cyclesigns", o -> "2".equals(Store.str(o, "uid"))) != null);
        assertEquals("1", Store.str(store.first("cyclesigns", o -> "2".equals(Store.str(o, "uid"))), "deptid"));
        Harness.waitFor("signed state", () -> screen.titleRightText.getVisibility() == View.INVISIBLE);

        RecyclerView list = screen.findViewById(R.id.data_list_this);
        // Layout is needed before row 0 has a holder to click; that click must open the PDF
        // reader.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent read = shadowOf(screen).getNextStartedActivity();
        assertEquals(ReadPdfWebviewActivity.class.getName(), read.getComponent().getClassName());
        ActivityController<ReadPdfWebviewActivity> reader = Robolectric.buildActivity(ReadPdfWebviewActivity.class, read).setup();
        // The view with id webview is a ViewGroup whose first child is the platform WebView; that
        // child's shadow records the loaded URLs and the JavaScript interfaces.
        android.webkit.WebView web = (android.webkit.WebView) reader.get().<WebView>findViewById(R.id.webview).getChildAt(0);
        // The reader is expected to open the document at page 4, and the wait polls until that URL
        // is loaded.
        Harness.waitFor("pdf", () -> shadowOf(web).getLastLoadedUrl() != null && shadowOf(web).getLastLoadedUrl().contains(".pdf#page=4"));
        // the viewer is pdf.js's in the app's assets; the scripts it loads hold the bridge the activity calls
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("file:///android_asset/pdfjs/web/viewer.html?file="));
        Matcher script = Pattern.compile("<script src=\"([^\"]+)\"").matcher(read(reader.get().getAssets().open("pdfjs/web/viewer.html")));
        String scripts = "";
        while (script.find()) scripts += read(reader.get().getAssets().open(URI.create("pdfjs/web/").resolve(script.group(1)).getPath()));
        assertTrue(scripts.contains("function android_zoomIn()") && scripts.contains("android.pageChange("));
        // The URL stored for documentId 1 is fetched from the server, and its bytes must begin
        // with the PDF header.
        String pdf = Store.str(store.first("orgdocuments", d -> "1".equals(Store.str(d, "documentId"))), "documentUrl");
        assertTrue(read(new java.net.URL(pdf).openStream()).startsWith("%PDF"));
        // the viewer page reports the page turned to
        ((ReadPdfWebviewActivity.PageBridge) shadowOf(web).getJavascriptInterface("android")).pageChange(45);
        // The progress is checked only after pause and stop: the docprogress row for uid 2 and
        // document 1 must then reach 45.
        reader.pause().stop();
        Harness.waitFor("progress", () -> Store.num(store.first("docprogress", o -> "2".equals(Store.str(o, "uid")) && "1".equals(Store.str(o, "documentId"))), "progress") == 45);
    }
}
