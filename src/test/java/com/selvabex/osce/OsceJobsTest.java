/*
 * Covers OSCE skill exams from three roles: a candidate reading stations and a score sheet, an
 * examiner marking and signing, and an admin watching running exams. Each test logs in, builds
 * `MySkillExamActivity` with a type extra, picks a tab page and then follows rows into the screens
 * they start. The `next` helper builds whichever activity the last screen started. The helpers
 * below handle storage permission, tab pages, started screens, adapter sizes and laid-out rows,
 * and the other test classes in the package can use them too.
 */
package com.selvabex.osce;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.selvabex.osce.activity.MySkillExamActivity;
import com.selvabex.osce.activity.skillyear.SkillYear4AdminActivity;
import com.selvabex.osce.weight.ExcelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J36–J38: OSCE skill exams, results and marking. */
@RunWith(RobolectricTestRunner.class)
public class OsceJobsTest {
    @Test
    public void j36_candidateSeesStationsScoresAndTheScoreSheet() throws Exception {
        Harness.login("13800000002", "student01");
        grantStorage();
        // Type 16 is the same type that board mode starts after login. Tab 0 of this list must
        // hold one exam for this candidate.
        Activity exams = Robolectric.buildActivity(MySkillExamActivity.class, new Intent().putExtra("type", 16)).setup().get();
        RecyclerView all = page(exams, 0);
        Harness.waitFor("exams", () -> size(all) == 1);
        row(all, 0).performClick();
        Activity detail = next(exams);
        RecyclerView stations = detail.findViewById(R.id.stations);
        // The detail screen has two lists, stations and scores. Only the stations list is polled,
        // and scores are asserted once stations have arrived.
        Harness.waitFor("stations", () -> size(stations) == 2);
        RecyclerView scores = detail.findViewById(R.id.scores);
        assertEquals(1, size(scores));
        row(stations, 1).performClick(); // 第一站, marked
        Activity sheet = next(detail);
        ExcelView excel = sheet.findViewById(R.id.excelview);
        // The sheet is ready once its computed sum reaches 85.
        Harness.waitFor("score sheet", () -> excel.getSum() == 85f);
    }

    @Test
    public void j37_examinerScoresACandidateAndSigns() throws Exception {
        Harness.login("13800000005", "teacher01");
        grantStorage();
        Activity exams = Robolectric.buildActivity(MySkillExamActivity.class, new Intent().putExtra("type", 16)).setup().get();
        RecyclerView all = page(exams, 0);
        Harness.waitFor("exams", () -> size(all) == 1);
        row(all, 0).performClick();
        Activity station = next(exams);
        RecyclerView students = station.findViewById(R.id.students);
        // Candidates are polled until exactly three are listed. Row 0 is expected to be the
        // waiting candidate named in the next comment.
        Harness.waitFor("candidates", () -> size(students) == 3);
        row(students, 0).performClick(); // 李四, waiting
        Activity mark = next(station);
        ExcelView excel = mark.findViewById(R.id.excelview);
        Harness.waitFor("marking sheet", () -> excel.getChildCount() == 1);
        // Cells are picked from the first sheet's map by their string keys. Clicking a second cell
        // in the same item replaces the first choice.
        excel.textViews[0].get("23").performClick(); // 病史采集: 优 (10)
        excel.textViews[0].get("33").performClick(); // 体格检查: 优 (10), then changed to
        excel.textViews[0].get("34").performClick(); // 体格检查: 差 (0)
        // 10 from the first item plus 0 from the second gives 10.0, which shows that the earlier
        // choice for the second item no longer counts.
        assertEquals("10.0", ((TextView) mark.findViewById(R.id.score)).getText().toString());
        mark.findViewById(R.id.btn_title_right).performClick();
        Dialog sign = ShadowDialog.getLatestDialog();
        // The main looper is idled before touching the pad, so the pad has been measured and has a
        // size.
        shadowOf(Looper.getMainLooper()).idle(); // the pad gets its size
        View pad = sign.findViewById(R.id.sign);
        // The down, move and up events draw one stroke from (10,10) to (60,40), so there is
        // something to sign before confirming.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 60, 40, 0));
        sign.findViewById(R.id.confirm).performClick();
        Harness.waitFor("score saved", () -> mark.isFinishing());
        // The saved score row is found by exam id 101 and student id 3. Its image path must end
        // with `sign.png`, the signature file.
        JsonObject saved = Harness.server().store.first("scores", o -> "101".equals(Store.str(o, "eid")) && "3".equals(Store.str(o, "studentid")));
        assertEquals("10.0", Store.str(saved, "score"));
        assertEquals("5", Store.str(saved, "teacherid"));
        assertTrue(Store.str(saved, "image").endsWith("sign.png"));
    }

    @Test
    public void j38_adminWatchesAllOsceExams() throws Exception {
        Harness.login("13800000001", "admin2024");
        // Type 18 is the admin's view. Tab 2 lists running exams and tab 1 lists exams waiting to
        // start.
        Activity exams = Robolectric.buildActivity(MySkillExamActivity.class, new Intent().putExtra("type", 18)).setup().get();
        RecyclerView running = page(exams, 2); // 进行中
        Harness.waitFor("exams", () -> size(running) == 1);
        row(running, 0).performClick();
        Intent watch = shadowOf(exams).getNextStartedActivity();
        assertEquals(SkillYear4AdminActivity.class.getName(), watch.getComponent().getClassName());
        assertEquals("101", watch.getStringExtra("id"));
        // The waiting-to-start tab is fetched only now and must be empty.
        assertEquals(0, size(page(exams, 1))); // nothing waits to start
    }

    /**
     * Grants external-storage read and write permission on the application shadow before the
     * screens that need them are built.
     */
    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
    }

    static RecyclerView page(Activity a, int tab) {
        // Switches to the tab before reading it, then takes the pager's child at the same index as
        // that tab's page.
        ViewPager pager = a.findViewById(R.id.viewpager);
        pager.setCurrentItem(tab);
        return pager.getChildAt(tab).findViewById(R.id.recycler);
    }

    static Activity next(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen opened", i);
        try {
            // Builds the started activity by reflection from the intent's class name. A name that
            // cannot be loaded becomes an `AssertionError`.
            return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static int size(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    static View row(RecyclerView list, int position) {
        // Measures and lays out the list at 1080×4000 so the requested row has a view holder.
        // Without this, `findViewHolderForAdapterPosition` has nothing to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
