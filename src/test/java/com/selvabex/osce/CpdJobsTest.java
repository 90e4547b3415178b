/*
 * Walks the CPD study plan screens under Robolectric. Each test logs in, opens the plan tile
 * through an OptionClickListener built around one Option, and then follows the started intents
 * into a plan, a module and that module's screen. plan() and module() chain these steps and find
 * rows by name through private activity fields read with Harness.field, so they do not depend on
 * the order in which the server returns items. Loading happens off the test thread, so the tests
 * wait on conditions through Harness.waitFor before they read or click rows, and they check the
 * Harness store after each action.
 */
package com.selvabex.osce;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.selvabex.osce.Beans.CPDEvaluate;
import com.selvabex.osce.Beans.CPDStudyPlan;
import com.selvabex.osce.Beans.CPDTrainList;
import com.selvabex.osce.Beans.EvaluateParams;
import com.selvabex.osce.Beans.Module;
import com.selvabex.osce.Beans.OnLineExam;
import com.selvabex.osce.Beans.Option;
import com.selvabex.osce.activity.DocumentActivity;
import com.selvabex.osce.activity.Evaluate2Activity;
import com.selvabex.osce.activity.ExercisesActivity;
import com.selvabex.osce.activity.MainActivity;
import com.selvabex.osce.activity.StudyPlanActivity;
import com.selvabex.osce.activity.StudyPlanDetailActivity;
import com.selvabex.osce.activity.cpd.CPDEvaluateActivity;
import com.selvabex.osce.activity.cpd.CPDExamActivity;
import com.selvabex.osce.activity.cpd.CPDTrainActivity;
import com.selvabex.osce.event.OptionClickListener;
import com.selvabex.osce.showFile.LearningMaterialsActivity;
import com.selvabex.osce.showFile.PlayControlBridge;
import com.selvabex.osce.weight.ExcelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;

import stub.Store;

import static com.selvabex.osce.Harness.field;
import static com.selvabex.osce.Harness.next;
import static com.selvabex.osce.Harness.row;
import static com.selvabex.osce.Harness.store;
import static com.selvabex.osce.Harness.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J76–J80: CPD study plans. */
@RunWith(RobolectricTestRunner.class)
public class CpdJobsTest {

    /** Logs in, opens the CPD tile and the named plan of the "all plans" tab. */
    private static StudyPlanDetailActivity plan(String user, String password, String name) throws Exception {
        // Harness.login returns the intent that MainActivity is built with, so a fresh main screen
        // exists for each call.
        Activity main = Robolectric.buildActivity(MainActivity.class, Harness.login(user, password)).setup().get();
        // The listener gets a single Option titled with the C01 string and is clicked at position
        // 0, which starts the study plan screen without laying out the home grid.
        new OptionClickListener(main, Collections.singletonList(new Option("", 15, 0, main.getString(R.string.C01))), null).onItemClick(null, null, 0);
        StudyPlanActivity plans = next(main);
        // planLists stays null until the first load, so the wait covers both null and empty; index
        // 0 is the tab of all plans.
        Harness.waitFor("plans", () -> field(plans, "planLists") != null && !((List[]) field(plans, "planLists"))[0].isEmpty());
        List<CPDStudyPlan> list = ((List[]) field(plans, "planLists"))[0];
        int i = 0;
        while (!name.equals(list.get(i).getName())) i++;
        // Row i is taken to match list index i, because the first recycler shows planLists[0].
        row(((List<RecyclerView>) field(plans, "recyclerViews")).get(0), i).performClick();
        return next(plans);
    }

    /** Opens the named module of a plan. */
    private static <T extends Activity> T module(StudyPlanDetailActivity detail, String name) throws Exception {
        // The activity's own modules list is taken before loading ends and watched until it fills,
        // so the reference must stay the same list.
        List<Module> modules = field(detail, "modules");
        Harness.waitFor("modules", () -> !modules.isEmpty());
        int i = 0;
        while (!name.equals(modules.get(i).getName())) i++;
        row(detail.findViewById(R.id.recycler), i).performClick();
        // The generic return type is fixed by the caller's variable, so a screen of another type
        // fails there with ClassCastException.
        return next(detail);
    }

    @Test
    public void j76_teacherSeesPlanScoresAndModules() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class, Harness.login("13800000005", "teacher01")).setup().get();
        new OptionClickListener(main, Collections.singletonList(new Option("", 15, 0, main.getString(R.string.C01))), null).onItemClick(null, null, 0);
        StudyPlanActivity plans = next(main);
        Harness.waitFor("plans", () -> field(plans, "planLists") != null && !((List[]) field(plans, "planLists"))[0].isEmpty());
        // The tab titles come from a private field, and index 0 of planLists is the first of these
        // tabs.
        assertArrayEquals(new String[]{"全部计划", "年度必修", "专项培训"}, field(plans, "tabTitles"));
        List<CPDStudyPlan> list = ((List[]) field(plans, "planLists"))[0];
        assertEquals(2, list.size());
        assertEquals(50f, list.get(0).getProgress(), 0.01);

        // plan() logs in again and builds a second MainActivity, separate from the one used above.
        StudyPlanDetailActivity detail = plan("13800000005", "teacher01", "2026年度带教师资继续教育");
        RecyclerView modules = detail.findViewById(R.id.recycler);
        Harness.waitFor("modules", () -> modules.getAdapter().getItemCount() == 3);
        // The plan shows a total of 3.0, and its first module shows 3.0 of 6.0.
        assertEquals("3.0", ((TextView) detail.findViewById(R.id.score)).getText().toString());
        assertEquals("3.0/6.0", text(row(modules, 0), R.id.score));
        assertEquals("资料共 : 2个【必读资料 ：1个】", text(row(modules, 1), R.id.desc));
    }

    @Test
    public void j77_teacherStudiesADocumentAndTheSecondsAddUp() throws Exception {
        // The store checks below expect teacher02 to carry uid 6.
        DocumentActivity documents = module(plan("13800000006", "teacher02", "2026年度带教师资继续教育"), "带教理论资料");
        Harness.waitFor("documents", () -> field(documents, "pageDocuments") != null && !((List[]) field(documents, "pageDocuments"))[0].isEmpty());
        RecyclerView list = ((List<RecyclerView>) field(documents, "pageRecyclers")).get(0);
        // Before reading, the first document shows 30 of 30 minutes, and after the session it
        // shows 40/30, so studied time above the required time is still shown.
        assertEquals("学时 : 30/30(分钟)", text(row(list, 0), R.id.time));
        row(list, 0).performClick();
        Intent open = shadowOf(documents).getNextStartedActivity();
        // The controller is kept because pause() later ends the reading session.
        ActivityController<LearningMaterialsActivity> controller = Robolectric.buildActivity(LearningMaterialsActivity.class, open).setup();
        LearningMaterialsActivity reader = controller.get();
        // The WebView is the first child of the webview container, and its shadow gives the loaded
        // URL and the registered JavaScript interface.
        android.webkit.WebView page = (android.webkit.WebView) ((ViewGroup) reader.findViewById(R.id.webview)).getChildAt(0);
        // the document is a page served by the server, which drives the reader's clock through the bridge
        assertTrue(new java.util.Scanner(new java.net.URL(shadowOf(page).getLastLoadedUrl()).openStream(), "UTF-8").useDelimiter("\\A").next().contains("Android.start()"));
        // "Android" is the name the bridge is registered under, which matches the Android.start()
        // call in the page.
        PlayControlBridge bridge = (PlayControlBridge) shadowOf(page).getJavascriptInterface("Android");
        // start and stop are found and called by reflection, as the page's JavaScript would call
        // them, and setAccessible lets the calls go through even where the class is not public.
        java.lang.reflect.Method start = bridge.getClass().getMethod("start"), stop = bridge.getClass().getMethod("stop");
        start.setAccessible(true);
        stop.setAccessible(true);
        start.invoke(bridge);
        TextView clock = reader.findViewById(R.id.finish);
        // The clock is expected to start from 30:0, in line with the 30 minutes the list showed
        // before reading.
        Harness.waitFor("learning clock", () -> clock.getText().toString().startsWith("30:0"));
        stop.invoke(bridge);

        // left idle for the plan's prompt interval (10 minutes), the reader asks whether the user is still there
        Handler ticks = field(reader, "handler");
        // 602 messages of what 1 are queued in place of real waiting, just past the 600 of a
        // ten-minute interval counted in seconds, and idle() below runs them all.
        for (int i = 0; i < 602; i++) ticks.sendEmptyMessage(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertTrue(((TextView) prompt.findViewById(R.id.tip)).getText().length() > 0);

        // Pausing the reader is what sends the studied seconds to the server.
        controller.pause();
        Harness.waitFor("time reported", () -> {
            int sum = 0;
            // The reported time may be spread over several cpdlearn records for user 6 and
            // document 1, so their seconds are added up; 2403 seconds is just over 40 minutes,
            // which matches the 40/30 expected next.
            for (JsonObject l : store().find("cpdlearn", o -> "6".equals(Store.str(o, "uid")) && "1".equals(Store.str(o, "docid")))) sum += (int) Store.num(l, "seconds");
            return sum >= 2403;
        });
        Harness.waitFor("list refreshed", () -> text(row(list, 0), R.id.time).equals("学时 : 40/30(分钟)"));
    }

    @Test
    public void j78_traineeSignsUpForATrainingSlotAndWithdraws() throws Exception {
        // The store checks expect student01 to carry uid 2.
        CPDTrainActivity trains = module(plan("13800000002", "student01", "住院医师临床技能专项培训"), "技能培训报名");
        ((ViewPager) trains.findViewById(R.id.viewPager)).setCurrentItem(1);
        // trainLists[1] backs the tab of open trainings and trainLists[0] backs the user's
        // sign-ups, which is where the sign-up shows up afterwards.
        List<CPDTrainList.CPDTrain>[] lists = field(trains, "trainLists");
        Harness.waitFor("open trainings", () -> lists[1].size() == 2);
        List<RecyclerView> pages = field(trains, "pageRecyclerViews");
        // The server's order of the two open trainings is not relied on, so the row is chosen by
        // name.
        int i = "心肺复苏技能培训".equals(lists[1].get(0).getName()) ? 0 : 1;
        View train = row(pages.get(1), i);
        assertEquals("报名", text(train, R.id.train));
        train.findViewById(R.id.train).performClick();

        MaterialCalendarView calendar = field(trains, "calendarView");
        java.util.Map<String, ?> days = field(trains, "timesByDay");
        LocalDate slot = LocalDate.now().plusDays(25);
        // timesByDay keys join the year, the one-based month and the day with no padding or
        // separator, so the key is built the same way here.
        Harness.waitFor("slots", () -> days.containsKey("" + slot.getYear() + slot.getMonthValue() + slot.getDayOfMonth()));
        // CalendarDay.from is given a zero-based month, unlike the one-based month in the key
        // above.
        trains.onDateSelected(calendar, CalendarDay.from(slot.getYear(), slot.getMonthValue() - 1, slot.getDayOfMonth()), true);
        RecyclerView slots = ShadowDialog.getLatestDialog().findViewById(R.id.hospitallist);
        // The first slot of that day shows its time span and 10 places left.
        assertEquals("09:00--11:00(剩余10人)", text(row(slots, 0), R.id.text1));
        row(slots, 0).performClick();
        // The confirmation dialog is the latest one after the slot click, and its confirm sends
        // the sign-up.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        Harness.waitFor("signed up", () -> store().first("cpdapplies", o -> "2".equals(Store.str(o, "uid")) && "1".equals(Store.str(o, "slotid"))) != null);

        // The sign-up shows up as the only row on tab 0, with a visible withdraw button.
        Harness.waitFor("signed-up list", () -> lists[0].size() == 1);
        View mine = row(pages.get(0), 0);
        assertEquals("撤销", text(mine, R.id.train));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.train).getVisibility());
        mine.findViewById(R.id.train).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // Withdrawal keeps the cpdapplies record and fills canceltime, so the wait ends once that
        // field is no longer empty.
        Harness.waitFor("withdrawn", () -> !Store.str(store().first("cpdapplies", o -> "2".equals(Store.str(o, "uid")) && "1".equals(Store.str(o, "slotid"))), "canceltime").isEmpty());
    }

    @Test
    public void j79_teacherStartsTheModuleExam() throws Exception {
        CPDExamActivity exams = module(plan("13800000005", "teacher01", "2026年度带教师资继续教育"), "带教能力考核");
        RecyclerView list = exams.findViewById(R.id.data_list);
        // The module's exam list loads from the server, and exactly one exam is expected.
        Harness.waitFor("exams", () -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 1);
        View exam = row(list, 0);
        assertEquals("开始考试", text(exam, R.id.exam));
        assertEquals("3", text(exam, R.id.credit));
        exam.findViewById(R.id.exam).performClick();
        // The exam is started for a result, and its intent carries from 5 and an OnLineExam bean
        // with eid 901.
        Intent start = shadowOf(exams).getNextStartedActivityForResult().intent;
        assertEquals(5, start.getIntExtra("from", 0));
        assertEquals(901, ((OnLineExam) start.getParcelableExtra("bean")).getEid());
        ExercisesActivity paper = Robolectric.buildActivity(ExercisesActivity.class, start).setup().get();
        List<?> questions = field(paper, "questions");
        // The paper's private questions list is expected to fill with five questions before pages
        // are added to the pager.
        Harness.waitFor("questions", () -> questions.size() == 5);
        ViewPager pager = paper.findViewById(R.id.viewPager);
        Harness.waitFor("pages", () -> pager.getChildCount() > 0);
        assertFalse(pager.getChildAt(0).findViewById(R.id.correctanswer).isShown()); // an exam shows no answers
    }

    @Test
    public void j80_evaluatorMarksTheTrainingAndReadsTheMarksBack() throws Exception {
        CPDEvaluateActivity evaluations = module(plan("13800000005", "teacher01", "住院医师临床技能专项培训"), "培训评价");
        RecyclerView list = evaluations.findViewById(R.id.data_list);
        // evaluates is the activity's own list, so status changes after the submit can be watched
        // on it directly.
        List<CPDEvaluate> rows = field(evaluations, "evaluates");
        Harness.waitFor("evaluations", () -> rows.size() == 1);
        View item = row(list, 0);
        assertEquals("评价", text(item, R.id.evaluate));
        // Before marking, the row shows -- in place of a score.
        assertEquals("--", text(item, R.id.score));
        item.findViewById(R.id.evaluate).performClick();
        Intent form = shadowOf(evaluations).getNextStartedActivityForResult().intent;
        // The class name is compared as a string, and the params extra carries event 1 and model
        // 5.
        assertEquals("com.selvabex.osce.activity.Evaluate2Activity", form.getComponent().getClassName());
        EvaluateParams params = form.getParcelableExtra("params");
        assertEquals("1", params.getEventId());
        assertEquals("5", params.getModelId());
        // Storage permissions are granted before the form is built, as tile() does in
        // EvaluationJobsTest.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        // markAndSubmit marks 优 in two rows, 10 + 10, so the stored score for event 1 by teacher 5
        // is 20.
        EvaluationJobsTest.markAndSubmit(Robolectric.buildActivity(Evaluate2Activity.class, form).setup().get());
        assertEquals(20, Store.num(store().first("scores", o -> "1".equals(Store.str(o, "eventid")) && "5".equals(Store.str(o, "teacherid"))), "score"), 0.01);

        // The list reloads after the submit, and the entry's status reaching 2 switches its button
        // to 详情 and its score to 20分.
        Harness.waitFor("marked", () -> rows.size() == 1 && rows.get(0).getStatus() == 2);
        // The row view is fetched again because the list binds its rows anew after reloading.
        item = row(list, 0);
        assertEquals("详情", text(item, R.id.evaluate));
        assertEquals("20分", text(item, R.id.score));
        item.findViewById(R.id.evaluate).performClick();
        // Clicking 详情 opens Evaluate2Activity again, this time showing the marks already saved.
        Evaluate2Activity detail = Robolectric.buildActivity(Evaluate2Activity.class, shadowOf(evaluations).getNextStartedActivityForResult().intent).setup().get();
        ExcelView excel = detail.findViewById(R.id.excelview);
        // Both the sheet layout and the private scores list must be loaded before the cells hold
        // the saved marks.
        Harness.waitFor("marks", () -> excel.getChildCount() == 1 && !((List<?>) field(detail, "scores")).isEmpty());
        // the evaluator's own marks: 病史采集 10, 体格检查 10, total 20
        assertEquals("10.0", excel.textViews[0].get("25").getText().toString());
        assertEquals("10.0", excel.textViews[0].get("35").getText().toString());
        assertEquals("20", excel.textViews[0].get("45").getText().toString());
    }
}
