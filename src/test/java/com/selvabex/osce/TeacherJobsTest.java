package com.selvabex.osce;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.selvabex.osce.activity.teachingactivitys.DepartInCheckActivity;
import com.selvabex.osce.api.FileClient;
import com.selvabex.osce.network.callback.MessageCallback;
import com.selvabex.osce.pdfview.ReadPdfWebviewActivity;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J81–J84: clinical teachers, notices, the rotation handbook. */
@RunWith(RobolectricTestRunner.class)
public class TeacherJobsTest {

    private static void draw(View pad) {
        pad.layout(0, 0, 400, 300);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150, 120, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 250, 200, 0));
    }

    @Test
    public void j84_signsTheDepartmentEntryAndCommitsReadingProgress() throws Exception {
        Harness.login("13800000002", "student01");
        Store store = Harness.server().store;
        // the department's handbook file, put on the server the way the app uploads files
        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "neike.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4 内科入科须知".getBytes(StandardCharsets.UTF_8));
        FileClient.uploadActivityFile(pdf, new MessageCallback(RuntimeEnvironment.getApplication()), 1, 3, null, 1);
        Harness.waitFor("upload", () -> store.first("files", f -> "neike.pdf".equals(Store.str(f, "name"))) != null);
        store.first("orgdocuments", d -> "1".equals(Store.str(d, "documentId")))
                .addProperty("documentUrl", Store.str(store.first("files", f -> "neike.pdf".equals(Store.str(f, "name"))), "path"));

        DepartInCheckActivity screen = Robolectric.buildActivity(DepartInCheckActivity.class).setup().get();
        Harness.waitFor("documents", () -> screen.thisDocuments.size() == 1 && screen.allDocuments.size() == 3);
        assertTrue(screen.titleRightText.isEnabled());

        screen.titleRightText.performClick();
        Dialog sign = ShadowDialog.getLatestDialog();
        draw(sign.findViewById(R.id.sign));
        sign.findViewById(R.id.confirm).performClick();
        Harness.waitFor("signature", () -> store.first("cyclesigns", o -> "2".equals(Store.str(o, "uid"))) != null);
        assertEquals("1", Store.str(store.first("cyclesigns", o -> "2".equals(Store.str(o, "uid"))), "deptid"));
        Harness.waitFor("signed state", () -> screen.titleRightText.getVisibility() == View.INVISIBLE);

        RecyclerView list = screen.findViewById(R.id.data_list_this);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent read = shadowOf(screen).getNextStartedActivity();
        assertEquals(ReadPdfWebviewActivity.class.getName(), read.getComponent().getClassName());
        ActivityController<ReadPdfWebviewActivity> reader = Robolectric.buildActivity(ReadPdfWebviewActivity.class, read).setup();
        android.webkit.WebView web = (android.webkit.WebView) reader.get().<WebView>findViewById(R.id.webview).getChildAt(0);
        Harness.waitFor("pdf", () -> shadowOf(web).getLastLoadedUrl() != null && shadowOf(web).getLastLoadedUrl().contains(".pdf#page=4"));
        // the viewer page reports the page turned to
        ((ReadPdfWebviewActivity.PageBridge) shadowOf(web).getJavascriptInterface("android")).pageChange(45);
        reader.pause().stop();
        Harness.waitFor("progress", () -> Store.num(store.first("docprogress", o -> "2".equals(Store.str(o, "uid")) && "1".equals(Store.str(o, "documentId"))), "progress") == 45);
    }
}
