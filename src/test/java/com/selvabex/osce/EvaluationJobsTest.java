/*
 * Checks the evaluation centre, the teaching-quality evaluation and the form-template pickers
 * under Robolectric. tile() logs in and opens a home tile by its string resource, markAndSubmit()
 * fills in and submits a marking sheet and is reused by CpdJobsTest, and mark() finds a stored
 * score by event, marked user and marker. Screens are built from recorded intents through
 * Harness.open, and results are passed back with receiveResult so the caller's lists and labels
 * can be checked.
 */
package com.selvabex.osce;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selvabex.osce.Beans.Evaluate;
import com.selvabex.osce.Beans.ModelBean;
import com.selvabex.osce.Beans.Person;
import com.selvabex.osce.activity.MainActivity;
import com.selvabex.osce.activity.MyEvaluateActivity;
import com.selvabex.osce.activity.MyEvaluateOutActivity;
import com.selvabex.osce.activity.ShowExcel4SkillActivity;
import com.selvabex.osce.activity.ShowExcelActivity;
import com.selvabex.osce.activity.teachingactivitys.RoundsActivity;
import com.selvabex.osce.event.OptionClickListener;
import com.selvabex.osce.Beans.Option;
import com.selvabex.osce.weight.ExcelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

import stub.Store;

import static com.selvabex.osce.Harness.field;
import static com.selvabex.osce.Harness.open;
import static com.selvabex.osce.Harness.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J51, J52, J88: the evaluation centre, exit and teaching-quality evaluations, the form-template picker. */
@RunWith(RobolectricTestRunner.class)
public class EvaluationJobsTest {

    /** Logs in, then clicks the home tile of the given code and returns the screen it opens. */
    private static <T extends Activity> T tile(String user, String password, int code) throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class, Harness.login(user, password)).setup().get();
        // Storage permissions are granted up front for every screen opened through this helper.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        // A single Option titled with the string of the given resource code is clicked at position
        // 0, which starts that tile's screen straight from MainActivity.
        new OptionClickListener(main, Collections.singletonList(new Option("", 15, 0, main.getString(code))), null).onItemClick(null, null, 0);
        return open(shadowOf(main).getNextStartedActivity());
    }


    /**
     * Marks 优 in the first row, asks to submit and cancels, marks 优 in the second row (10 + 10) and
     * submits; returns the form's result.
     */
    static Intent markAndSubmit(Activity form) throws Exception {
        ExcelView excel = form.findViewById(R.id.excelview);
        // the sheet is built on a thread of its own, and shown (its pager added) once all its cells are
        Harness.waitFor("marking sheet", () -> excel.getChildCount() == 1);
        // The first submit happens with one row marked and is cancelled in its dialog, so the form
        // stays open for the second mark.
        excel.textViews[0].get("23").performClick();
        form.findViewById(R.id.btn_title_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancle).performClick();
        excel.textViews[0].get("33").performClick();
        form.findViewById(R.id.btn_title_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        Harness.waitFor("submitted", form::isFinishing);
        // The result intent is returned so a caller can hand it back to the screen that opened the
        // form.
        return shadowOf(form).getResultIntent();
    }

    /**
     * Scores are matched on eventid, studentid and teacherid; in j52 the trainee's uid 3 is the
     * teacherid and the teacher's uid 5 is the studentid, because there the trainee does the
     * marking.
     */
    private static JsonObject mark(String event, String marked, String marker) throws Exception {
        return Harness.server().store.first("scores", o -> event.equals(Store.str(o, "eventid"))
                && marked.equals(Store.str(o, "studentid")) && marker.equals(Store.str(o, "teacherid")));
    }

    @Test
    public void j51_teacherFillsAPendingEvaluationWithTheSheetScore() throws Exception {
        MyEvaluateActivity centre = tile("13800000005", "teacher01", R.string.A07);
        ViewPager pager = centre.findViewById(R.id.viewpager);
        List<Evaluate>[] lists = field(centre, "evaluateLists");
        pager.setCurrentItem(2);
        // evaluateLists is not indexed by pager page: page 2 is read through index 6 here, and
        // page 1 through index 3 below.
        Harness.waitFor("pending", () -> lists[6].size() == 1);
        assertEquals("李四", lists[6].get(0).getName());
        row(((List<View>) field(centre, "pageViews")).get(2).findViewById(R.id.recycler), 0).performClick();
        Intent request = shadowOf(centre).getNextStartedActivityForResult().intent;
        // The form is opened from the intent started for a result, and its result is kept so it
        // can be passed back.
        Intent result = markAndSubmit(open(request));
        assertEquals("20.0", Store.str(mark("21", "3", "5"), "score"));
        // Handing the form's result back with result code 102 is what removes the entry from the
        // pending list.
        shadowOf(centre).receiveResult(request, 102, result);
        assertTrue(lists[6].isEmpty());

        pager.setCurrentItem(1); // sent: the training ring averages 86 and the new 20
        Harness.waitFor("sent", () -> lists[3].size() == 2);
        // The ring shows the average of 86 and the new 20: (86 + 20) / 2 = 53, read from the
        // private text field of ringViews[3].
        assertEquals("平均分53", field(((Object[]) field(centre, "ringViews"))[3], "text"));
    }

    @Test
    public void j52_traineeSubmitsATeachingQualityEvaluation() throws Exception {
        // student02 is expected to carry uid 3, the marker in the score checked below.
        MyEvaluateOutActivity quality = tile("13800000003", "student02", R.string.A03);
        assertEquals("教学质量评价", ((TextView) quality.findViewById(R.id.title_text)).getText().toString());
        ((ViewPager) quality.findViewById(R.id.viewpager)).setCurrentItem(2);
        // This screen keeps its pending page at index 2 of evaluateLists, unlike the evaluation
        // centre.
        List<Evaluate> pending = ((List<Evaluate>[]) field(quality, "evaluateLists"))[2];
        Harness.waitFor("pending", () -> pending.size() == 1);
        assertEquals("赵老师", pending.get(0).getName());
        row(((List<View>) field(quality, "pageViews")).get(2).findViewById(R.id.recycler), 0).performClick();
        markAndSubmit(open(shadowOf(quality).getNextStartedActivityForResult().intent));
        assertEquals("20.0", Store.str(mark("21", "5", "3"), "score"));
    }

    @Test
    public void j88_teacherPreviewsAndChoosesTheStudentsForm() throws Exception {
        Activity trainings = tile("13800000005", "teacher01", R.string.A01);
        trainings.findViewById(R.id.btn_title_right).performClick();
        Activity apply = open(shadowOf(trainings).getNextStartedActivity());
        apply.findViewById(R.id.forstudents).performClick();
        Intent request = shadowOf(apply).getNextStartedActivityForResult().intent;
        ShowExcelActivity picker = open(request);
        List<ModelBean> models = field(picker, "modelList");
        // Four templates load, and the first one is the 无评价表 option.
        Harness.waitFor("templates", () -> models.size() == 4);
        assertEquals("无评价表", models.get(0).getModelname());
        // Choosing row 2 previews that template, and confirming it returns result code 2 with id
        // "2".
        row(picker.findViewById(R.id.modellist), 2).performClick();
        ExcelView sheet = picker.findViewById(R.id.showexcel);
        Harness.waitFor("preview", () -> sheet.getChildCount() == 1);
        picker.findViewById(R.id.btn_title_right).performClick();
        assertEquals(2, shadowOf(picker).getResultCode());
        assertEquals("2", shadowOf(picker).getResultIntent().getStringExtra("id"));

        // Passing the picker's result back makes the student form field show the chosen template's
        // name.
        shadowOf(apply).receiveResult(request, 2, shadowOf(picker).getResultIntent());
        assertEquals("OSCE技能操作评分表", ((TextView) apply.findViewById(R.id.forstudents)).getText().toString());

        // an observation assessment offers its project's sheets the same way
        Activity rounds = Robolectric.buildActivity(RoundsActivity.class, new Intent().putExtra("action", 8)).setup().get();
        rounds.findViewById(R.id.btn_title_right).performClick();
        Activity observe = open(shadowOf(rounds).getNextStartedActivity());
        observe.findViewById(R.id.students).performClick();
        Person student = new Person();
        student.setUid(3);
        // Result code 11 again gives back a Person of uid 3, the same hand-off as in j60.
        shadowOf(observe).receiveResult(shadowOf(observe).getNextStartedActivity(), 11, new Intent().putExtra("person", student));
        observe.findViewById(R.id.projecticon).performClick();
        RecyclerView projects = ShadowDialog.getLatestDialog().findViewById(R.id.hospitallist);
        Harness.waitFor("projects", () -> projects.getAdapter().getItemCount() == 3);
        // Choosing the second project fills the teacher's sheet field with 腰椎穿刺术评分表.
        row(projects, 1).performClick();
        Harness.waitFor("sheets", () -> "腰椎穿刺术评分表".equals(((TextView) observe.findViewById(R.id.forteacher)).getText().toString()));
        observe.findViewById(R.id.forteacher).performClick();
        ShowExcel4SkillActivity sheets = open(shadowOf(observe).getNextStartedActivityForResult().intent);
        ExcelView skillSheet = sheets.findViewById(R.id.showexcel);
        Harness.waitFor("sheet preview", () -> skillSheet.getChildCount() == 1);
        sheets.findViewById(R.id.btn_title_right).performClick();
        // The skill sheet picker confirms with result code 301 and id "2".
        assertEquals(301, shadowOf(sheets).getResultCode());
        assertEquals("2", shadowOf(sheets).getResultIntent().getStringExtra("id"));
    }
}
