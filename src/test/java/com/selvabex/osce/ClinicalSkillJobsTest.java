/*
 * Drives the clinical skill observation screens end to end under Robolectric. Each test logs in
 * through Harness, builds every screen by hand from the intent the previous screen started, and
 * feeds results back with receiveResult, because Robolectric records started intents instead of
 * launching them. Its checks compare the resulting text on screen with the records held in
 * Harness.server().store. The private helpers build the next started screen, read an adapter's
 * data list, count one student's evaluations and step through the date and time dialogs that a
 * field opens.
 */
package com.selvabex.osce;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.selvabex.osce.Beans.Person;
import com.selvabex.osce.Beans.Rounds;
import com.selvabex.osce.activity.CommentsActivity;
import com.selvabex.osce.activity.Evaluate4SkillActivity;
import com.selvabex.osce.activity.PatientInfoActivity;
import com.selvabex.osce.activity.clinicalskill.ApplyObserverActivity;
import com.selvabex.osce.activity.clinicalskill.ClinicalSkillAdminActivity;
import com.selvabex.osce.activity.clinicalskill.ClinicalSkillListActivity;
import com.selvabex.osce.activity.clinicalskill.SkillEvaluationDetailActivity;
import com.selvabex.osce.activity.teachingactivitys.RoundsActivity;
import com.selvabex.osce.weight.ExcelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import stub.Store;

import static com.selvabex.osce.Harness.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J60–J62: clinical skill observation assessments. */
@RunWith(RobolectricTestRunner.class)
public class ClinicalSkillJobsTest {
    @Test
    public void j60_teacherCreatesAnObservationAssessment() throws Exception {
        // The store checks at the end expect this login to carry uid 5, which is saved as the
        // teacherid.
        Harness.login("13800000005", "teacher01");
        // The action extra of 8 goes straight to RoundsActivity, and its title's right button
        // starts the observer application screen that next() then builds.
        Activity rounds = Robolectric.buildActivity(RoundsActivity.class, new Intent().putExtra("action", 8)).setup().get();
        rounds.findViewById(R.id.btn_title_right).performClick();
        // The cast fails with ClassCastException if the recorded intent names any other screen.
        ApplyObserverActivity apply = (ApplyObserverActivity) next(rounds);

        // the student comes back from the people picker
        apply.findViewById(R.id.students).performClick();
        Person student = new Person();
        student.setUid(3);
        student.setName("李四");
        // The picker screen is never built: its recorded intent is answered at once with result
        // code 11 and a Person of uid 3, which comes back later as the stored studentid.
        shadowOf(apply).receiveResult(shadowOf(apply).getNextStartedActivity(), 11, new Intent().putExtra("person", student));
        apply.findViewById(R.id.projecticon).performClick();
        // The project list is shown in a dialog, so its RecyclerView is found in the latest dialog
        // and not in the activity.
        RecyclerView projects = ShadowDialog.getLatestDialog().findViewById(R.id.hospitallist);
        // The projects load from the server, so the test waits for all three rows before it clicks
        // the first one; that choice later shows up as projectid 1.
        Harness.waitFor("projects", () -> rows(projects).size() == 3);
        row(projects, 0).performClick();
        TextView sheet = apply.findViewById(R.id.forteacher);
        // Picking a project fills the teacher's marking-sheet field on its own, so the test waits
        // for that text instead of opening a sheet picker.
        Harness.waitFor("marking sheet", () -> "胸腔穿刺术评分表".equals(sheet.getText().toString()));
        LocalDate day = LocalDate.now().plusDays(23); // the form takes no start before now
        // pickTime takes a zero-based month as DatePickerDialog does, so for a day in March
        // getMonthValue() gives 3 and the call passes 2.
        pickTime(apply.findViewById(R.id.starttime), day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth(), 9);
        apply.<EditText>findViewById(R.id.address).setText("技能中心205");
        apply.findViewById(R.id.confirm).performClick();
        // A finishing activity is the sign that the create request came back, and only after it is
        // the store queried.
        Harness.waitFor("created", apply::isFinishing);

        // The record is found by the address text typed above, because the test cannot know which
        // id the server gave it.
        JsonObject e = Harness.server().store.first("skillevals", o -> "技能中心205".equals(Store.str(o, "address")));
        assertEquals("3", Store.str(e, "studentid"));
        assertEquals("5", Store.str(e, "teacherid"));
        assertEquals("1", Store.str(e, "projectid"));
        // No step of this test enters forstudent or suggesttime, so these two values come from
        // whatever the screen fills in by itself.
        assertEquals("1", Store.str(e, "forstudent"));
        assertEquals("30", Store.str(e, "suggesttime"));
    }

    @Test
    public void j61_examinerEntersThePatientScoresSignsAndComments() throws Exception {
        Harness.login("13800000005", "teacher01");
        OsceJobsTest.grantStorage();
        // The bean's id 3 picks the evaluation that the store lookups below read as "3".
        Rounds bean = new Rounds();
        bean.setId(3);
        bean.setName("腰椎穿刺术");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SkillEvaluationDetailActivity.class).putExtra("action", 8).putExtra("bean", bean);
        Activity detail = Robolectric.buildActivity(SkillEvaluationDetailActivity.class, open).setup().get();
        // The detail loads from the server, and a student line that begins with 王五 shows that
        // loading is done; at that point the result still asks for an evaluation.
        Harness.waitFor("detail", () -> ((TextView) detail.findViewById(R.id.student)).getText().toString().startsWith("王五"));
        assertEquals("请考评", ((TextView) detail.findViewById(R.id.result)).getText().toString());

        detail.findViewById(R.id.linear_info).performClick();
        // Only the intent is recorded here, so the patient screen is built from it while detail
        // stays open to take the result later.
        Intent toPatient = shadowOf(detail).getNextStartedActivity();
        PatientInfoActivity patient = Robolectric.buildActivity(PatientInfoActivity.class, toPatient).setup().get();
        patient.<EditText>findViewById(R.id.name).setText("刘某");
        // Clicking text_nv chooses the sex, which is stored as "1" and shown as 女 in the info text
        // below.
        patient.findViewById(R.id.text_nv).performClick();
        patient.<EditText>findViewById(R.id.casenumber).setText("ZY20261215");
        patient.<EditText>findViewById(R.id.content).setText("蛛网膜下腔出血待排");
        patient.findViewById(R.id.confirm).performClick();
        Harness.waitFor("patient saved", patient::isFinishing);
        JsonObject stored = Harness.server().store.byId("skillevals", "3");
        assertEquals("刘某", Store.str(stored, "patient"));
        assertEquals("1", Store.str(stored, "sex"));
        assertEquals("ZY20261215", Store.str(stored, "casenumber"));
        // The patient screen's result code and intent are handed to detail by hand, and that is
        // what rewrites the info text checked next.
        shadowOf(detail).receiveResult(toPatient, shadowOf(patient).getResultCode(), shadowOf(patient).getResultIntent());
        assertEquals("患    者: 刘某\r\t女\n病案号: ZY20261215\n诊    断: 蛛网膜下腔出血待排", ((TextView) detail.findViewById(R.id.info)).getText().toString());

        // the examiner marks the sheet, picks the overall rating, writes a comment and signs
        detail.findViewById(R.id.linear_general).performClick();
        Intent toMark = shadowOf(detail).getNextStartedActivity();
        Activity mark = Robolectric.buildActivity(Evaluate4SkillActivity.class, toMark).setup().get();
        ExcelView excel = mark.findViewById(R.id.excelview);
        // The sheet counts as ready once ExcelView holds one child; after that its cells can be
        // reached through textViews[0], keyed by strings.
        Harness.waitFor("marking sheet", () -> excel.getChildCount() == 1);
        excel.textViews[0].get("23").performClick(); // 无菌操作: 优
        excel.textViews[0].get("35").performClick(); // 穿刺定位: 差
        mark.findViewById(R.id.btn_title_right).performClick();
        // Submitting without an overall rating is turned down with this toast, and the form stays
        // open for the next click.
        assertEquals("请选择总评!", ShadowToast.getTextOfLatestToast());
        excel.textViews[0].get("54").performClick(); // 总评: 良好
        excel.textViews[0].get("63").setText("进针角度把握较好");
        mark.findViewById(R.id.btn_title_right).performClick();
        Dialog sign = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle(); // the pad gets its size
        View pad = sign.findViewById(R.id.sign);
        // The down, move and up events draw one stroke from (10,10) to (60,40), so the pad holds a
        // signature before confirm saves it as an image whose path ends in sign.png.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 60, 40, 0));
        sign.findViewById(R.id.confirm).performClick();
        Harness.waitFor("score saved", mark::isFinishing);
        assertEquals("良好", Store.str(stored, "summarize"));
        assertEquals("考官评语 : 进针角度把握较好\n", Store.str(stored, "evaluatedesc"));
        assertTrue(Store.str(stored, "sign").endsWith("sign.png"));
        // Marking also writes one record per marked cell, and the one for evaluation 3, row 5, is
        // expected to hold column 4.
        assertEquals("4", Store.str(Harness.server().store.first("skillscores", c -> "3".equals(Store.str(c, "evalid")) && "5".equals(Store.str(c, "row"))), "col"));
        // Without this hand-off of the marking screen's result, the detail's result field would
        // not switch to 良好.
        shadowOf(detail).receiveResult(toMark, shadowOf(mark).getResultCode(), shadowOf(mark).getResultIntent());
        TextView result = detail.findViewById(R.id.result);
        Harness.waitFor("result shown", () -> "良好".equals(result.getText().toString()));

        // the row's comment button opens the evaluation's comments
        CommentsActivity.start(detail, 3, "腰椎穿刺术", 4);
        // CommentsActivity.start only records an intent on detail, and that intent is picked up
        // here to build the comments screen.
        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        comments.findViewById(R.id.gocomment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.<EditText>findViewById(R.id.content).setText("进针角度把握较好");
        dialog.findViewById(R.id.send).performClick();
        RecyclerView listed = comments.findViewById(R.id.recycler);
        // After send, the list is expected to show the one new comment, and the store is expected
        // to hold it with kind skill aimed at evaluation 3.
        Harness.waitFor("comment listed", () -> rows(listed).size() == 1);
        assertNotNull(Harness.server().store.first("comments", c -> "skill".equals(Store.str(c, "kind")) && "3".equals(Store.str(c, "target"))));
    }

    @Test
    public void j62_adminSeesTheOverviewByDepartmentAndByExaminer() throws Exception {
        // An administrator login, so the overview screen shows every department and every
        // examiner.
        Harness.login("13800000001", "admin2024");
        ClinicalSkillAdminActivity admin = Robolectric.buildActivity(ClinicalSkillAdminActivity.class).setup().get();
        ViewPager pages = admin.findViewById(R.id.viewpager);
        // The first pager page lists departments, and its row 0 is a header that holds the overall
        // count, so the department rows start at 1.
        RecyclerView depts = pages.getChildAt(0).findViewById(R.id.recycler);
        Harness.waitFor("departments", () -> rows(depts).size() == 5);
        // The expected header total leaves out every evaluation whose cancelled field is "1", the
        // same filter that count() applies to one student.
        int total = Harness.server().store.find("skillevals", o -> !"1".equals(Store.str(o, "cancelled"))).size();
        assertEquals("全部基地学科的评估活动次数 : " + total, ((TextView) ((ViewGroup) row(depts, 0)).getChildAt(0)).getText().toString()); // the header
        assertEquals("内科", ((TextView) row(depts, 1).findViewById(R.id.name)).getText().toString());
        // count("2") stands for the 内科 total because, as count's comment says, uid 2 is that
        // department's only student.
        assertEquals(count("2") + "次", ((TextView) row(depts, 1).findViewById(R.id.is_fix)).getText().toString());
        row(depts, 1).performClick();
        Activity byDept = next(admin);
        RecyclerView evals = byDept.findViewById(R.id.data_list);
        Harness.waitFor("evaluations of 内科", () -> rows(evals).size() == count("2"));

        // Moving to page 1 is what gets the examiner list loaded, and only then is that page's
        // RecyclerView looked up.
        pages.setCurrentItem(1);
        RecyclerView teachers = pages.getChildAt(1).findViewById(R.id.recycler);
        Harness.waitFor("examiners", () -> rows(teachers).size() == 2);
        assertEquals("赵老师", ((TextView) row(teachers, 0).findViewById(R.id.name)).getText().toString());
        row(teachers, 0).performClick();
        Intent byTeacher = shadowOf(admin).getNextStartedActivity();
        assertEquals(ClinicalSkillListActivity.class.getName(), byTeacher.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(ClinicalSkillListActivity.class, byTeacher).setup().get();
        RecyclerView mine = list.findViewById(R.id.data_list);
        // Unlike the department total, this count keeps cancelled evaluations, so the examiner's
        // list is expected to show them too.
        int held = Harness.server().store.find("skillevals", o -> "5".equals(Store.str(o, "teacherid"))).size();
        Harness.waitFor("evaluations of 赵老师", () -> rows(mine).size() == held);
    }

    /** The evaluations, not withdrawn, of one student (张三, uid 2, is the one student of 内科). */
    private static int count(String uid) {
        // Store access can throw a checked exception, so it is turned into an AssertionError; that
        // lets count() run inside waitFor lambdas and assertions without a throws clause.
        try {
            return Harness.server().store.find("skillevals", o -> uid.equals(Store.str(o, "studentid")) && !"1".equals(Store.str(o, "cancelled"))).size();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Builds and sets up the screen that the intent last started from the given activity, with the
     * class taken from the intent's component, and fails the test with "no screen opened" if
     * nothing was started.
     */
    private static Activity next(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen opened", i);
        try {
            // asSubclass makes the loaded class usable as an Activity type, and callers cast the
            // result to the screen they expect.
            return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> rows(RecyclerView list) {
        // Reads the adapter's data list instead of its laid-out children, so the size counts every
        // loaded item even when it is off screen; the raw cast assumes each list checked uses a
        // BaseQuickAdapter.
        return ((BaseQuickAdapter) list.getAdapter()).getData();
    }

    /** Picks the date and hour in the date and time dialogs the field opens. */
    private static void pickTime(View field, int year, int month, int day, int hour) {
        field.performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, month, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the date dialog's positive handler open the time dialog
        // before it is fetched as the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Only the hour is chosen, through Harness.setTime; the minute is left as the dialog
        // already has it.
        Harness.setTime(time, hour);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The last idle lets the field take in the confirmed time before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
