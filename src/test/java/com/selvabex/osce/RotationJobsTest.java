package com.selvabex.osce;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.selvabex.osce.Beans.Person1;
import com.selvabex.osce.activity.AddCaseActivity;
import com.selvabex.osce.activity.AddIdNumberActivity;
import com.selvabex.osce.activity.AssessActivity;
import com.selvabex.osce.activity.DesignationPersonActivity;
import com.selvabex.osce.activity.LookCaseActivity;
import com.selvabex.osce.activity.MySingleEvaluateActivity;
import com.selvabex.osce.activity.MyStudentsActivity;
import com.selvabex.osce.activity.OnLineExamDetailActivity;
import com.selvabex.osce.activity.ResidentDoctorStudentActivity;
import com.selvabex.osce.activity.ResidentDoctorTeacherActivity;
import com.selvabex.osce.activity.SelectPersonActivity;
import com.selvabex.osce.activity.TurnDetailActivity;
import com.selvabex.osce.activity.TurnRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.List;

import stub.Store;

import static com.selvabex.osce.Harness.clickText;
import static com.selvabex.osce.Harness.field;
import static com.selvabex.osce.Harness.next;
import static com.selvabex.osce.Harness.row;
import static com.selvabex.osce.Harness.store;
import static com.selvabex.osce.Harness.text;
import static com.selvabex.osce.Harness.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J63–J72: rotations, cases and rotation teachers. */
@RunWith(RobolectricTestRunner.class)
public class RotationJobsTest {

    /** The rows of data a list holds (an empty list still shows one row, its empty view). */
    private static int size(RecyclerView list) {
        // Reads getData rather than getItemCount, so a list showing only its empty view counts as
        // 0. The cast throws ClassCastException if the list's adapter is not a BaseQuickAdapter.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /** The number of the month n months from now, as the rotations keep it ("1" for January). */
    private static String month(int n) {
        // getMonthValue is 1-based with no zero padding. plusMonths rolls the year as needed, so n
        // = -1 in January gives "12".
        return String.valueOf(LocalDate.now().plusMonths(n).getMonthValue());
    }

    /** The teacher's rotation screen on the given month, with the row of the named student. */
    private static int studentRow(DesignationPersonActivity screen, String month, String name) throws Exception {
        Harness.answered(); // the current month's list, before another month is asked for
        // Every month tile whose name equals the month string is clicked. If none matches, nothing
        // is clicked and the current month's list stays.
        RecyclerView months = screen.findViewById(R.id.months);
        BaseQuickAdapter<?, ?> monthAdapter = (BaseQuickAdapter<?, ?>) months.getAdapter();
        for (int i = 0; i < monthAdapter.getData().size(); i++) {
            if (month.equals(((com.selvabex.osce.Beans.SimpleBean) monthAdapter.getData().get(i)).getName())) row(months, i).performClick();
        }
        // Only page 0 of the screen's pages is searched, so callers read rows from
        // pageRecyclers[0] to match the returned index.
        BaseQuickAdapter<Person1, ?> adapter = ((BaseQuickAdapter[]) field(screen, "pageAdapters"))[0];
        // The wait ends only when a row matches both the name and the month. Right after the
        // click, the adapter may still hold the previous month's rows, so a name match alone is
        // not enough.
        Harness.waitFor("students of " + month, () -> {
            for (Person1 p : adapter.getData()) if (name.equals(p.getName()) && month.equals(p.getMonth())) return true;
            return false;
        });
        // The index is searched again after the wait. It returns -1 if the row has gone meanwhile,
        // and the callers' row(list, -1) would then fail.
        for (int i = 0; i < adapter.getData().size(); i++) if (name.equals(adapter.getData().get(i).getName()) && month.equals(adapter.getData().get(i).getMonth())) return i;
        return -1;
    }

    @Test
    public void j63_traineeHubShowsCurrentNextAndPastRotations() throws Exception {
        // The cast fails at once if tile opens a different screen for this account and tile
        // string.
        ResidentDoctorStudentActivity hub = (ResidentDoctorStudentActivity) tile("13800000002", "student01", R.string.B00);
        TextView current = hub.findViewById(R.id.current_turn);
        // The current rotation shows the department and the unpadded month on two lines. It is
        // filled in asynchronously, hence the wait.
        Harness.waitFor("rotations", () -> current.getText().toString().equals("内科\n" + month(0) + "月"));
        BaseQuickAdapter[] adapters = field(hub, "turnAdapters");
        // Row 0 of the unfinished list holds the next rotation and row 0 of the finished list a
        // past one. The first turn adapter holds exactly one rotation.
        assertEquals("儿科", text(row(hub.findViewById(R.id.turn_unfinish), 0), R.id.name));
        assertEquals("外科", text(row(hub.findViewById(R.id.turn_finish), 0), R.id.name));
        assertEquals(1, adapters[0].getData().size());

        // next returns the activity the hub started from this click, built so its views can be
        // read.
        current.performClick();
        TurnDetailActivity detail = next(hub);
        TextView subject = detail.findViewById(R.id.subject);
        Harness.waitFor("detail", () -> subject.getText().toString().equals("2024级住院医师规培计划-内科"));
        assertEquals("进行中", ((TextView) detail.findViewById(R.id.status)).getText().toString());
        assertEquals("赵老师", ((TextView) detail.findViewById(R.id.teacher)).getText().toString());
    }

    @Test
    public void j64_traineeRegistersACaseAndSeesTheCountPerType() throws Exception {
        TurnDetailActivity detail = (TurnDetailActivity) tile("13800000002", "student01", R.string.A08);
        RecyclerView types = detail.findViewById(R.id.turnlist);
        // The current rotation has two case types.
        Harness.waitFor("case types", () -> types.getAdapter().getItemCount() == 2);
        row(types, 0).performClick();
        View hypertension = row(types, 1);
        assertEquals("高血压", text(hypertension, R.id.text1));
        // text2 reads registered over required cases, so registering one more case should turn 2/5
        // into 3/5 further down.
        assertEquals("2/5", text(hypertension, R.id.text2));

        hypertension.findViewById(R.id.text3).performClick();
        AddCaseActivity add = next(detail);
        // The first save is clicked with both fields empty. The test then fills them and saves
        // again, so the empty attempt must leave the screen open for the wait on isFinishing to
        // mean the second save.
        add.findViewById(R.id.btn_title_right).performClick();
        add.<EditText>findViewById(R.id.name).setText("继发性高血压");
        add.<EditText>findViewById(R.id.number).setText("ZY20261216");
        add.findViewById(R.id.btn_title_right).performClick();
        Harness.waitFor("case saved", add::isFinishing);
        // The new case is found in the store's cases collection by the number typed above. Its two
        // link fields are then checked against the seeded ids.
        JsonObject saved = store().first("cases", o -> "ZY20261216".equals(Store.str(o, "number")));
        assertEquals("2", Store.str(saved, "requireid"));
        assertEquals("1", Store.str(saved, "cycleid"));

        // Clicking the row itself, not its text3 button, opens the case list for that type.
        hypertension.performClick();
        LookCaseActivity cases = next(detail);
        RecyclerView list = cases.findViewById(R.id.data_list);
        Harness.waitFor("cases", () -> size(list) == 1);
        View group = row(list, 0);
        // The group's count now reads 3/5, one more than the 2/5 shown before saving.
        assertEquals("3/5", text(group, R.id.count));
        // Expanding the group puts its cases under it: one group row plus three cases gives 4
        // items, with the new case last at position 3.
        group.performClick();
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("继发性高血压", text(row(list, 3), R.id.name));
    }

    @Test
    public void j65_traineeChoosesTheTeacherOfTheCurrentRotation() throws Exception {
        // Rotation 14 loses its teacherid in the store before login, so the detail screen opens
        // with the teacher prompt.
        store().byId("rotations", "14").remove("teacherid");
        TurnDetailActivity detail = (TurnDetailActivity) tile("13800000003", "student02", R.string.A08);
        // getLatestDialog is null until some dialog has been shown, hence the null check before
        // isShowing.
        Harness.waitFor("teacher prompt", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.select_teacher).performClick();
        SelectPersonActivity select = next(detail);
        RecyclerView list = select.findViewById(R.id.list);
        Harness.waitFor("teachers", () -> list.getAdapter().getItemCount() == 2);
        // Of the two teachers, row 1 is chosen, and the store is then expected to record teacherid
        // 6.
        row(list, 1).performClick();
        select.findViewById(R.id.btn_title_right).performClick();
        Harness.waitFor("teacher set", select::isFinishing);
        assertEquals("6", Store.str(store().byId("rotations", "14"), "teacherid"));
        // The selection screen finishes with result code 1 after the teacher is set.
        assertEquals(1, shadowOf(select).getResultCode());
    }

    @Test
    public void j66_rotationRecordsAreGroupedByMonth() throws Exception {
        TurnRecordActivity records = (TurnRecordActivity) tile("13800000002", "student01", R.string.B01);
        RecyclerView list = records.findViewById(R.id.recycler);
        // Rotations and their score lines share one list. Row 0 heads the current month and row 3
        // the previous month, with score lines beneath each.
        Harness.waitFor("records", () -> list.getAdapter().getItemCount() >= 6);
        assertEquals("本月    内科", text(row(list, 0), R.id.name));
        assertEquals("学分 : 1.5", text(row(list, 0), R.id.rate));
        assertEquals("学分 +0.5   评价分92.0分", text(row(list, 1), R.id.score));
        LocalDate last = LocalDate.now().minusMonths(1);
        // Past months use the year and a %02d month, so March gives "03", unlike month(n) which
        // gives "3". The current month shows 本月 instead.
        assertEquals(String.format("%d年%02d月    外科", last.getYear(), last.getMonthValue()), text(row(list, 3), R.id.name));
        assertEquals("学分 +1.0   考试分85.0分", text(row(list, 4), R.id.score));
    }

    @Test
    public void j67_teacherSeesTheStudentsOfHisRotations() throws Exception {
        ResidentDoctorTeacherActivity hub = (ResidentDoctorTeacherActivity) tile("13800000005", "teacher01", R.string.B00);
        RecyclerView students = hub.findViewById(R.id.students);
        // The wait only needs some rows; the next line then requires exactly two.
        Harness.waitFor("students", () -> size(students) > 0);
        assertEquals(2, size(students)); // one row per student
        assertEquals("王五", text(row(students, 0), R.id.name));
        // The previous month's student comes first. time joins the year and the unpadded month, so
        // March reads "3月" with no leading zero.
        assertEquals(LocalDate.now().minusMonths(1).getYear() + "年" + month(-1) + "月", text(row(students, 0), R.id.time));
        assertEquals("张三", text(row(students, 1), R.id.name));
        assertEquals(LocalDate.now().getYear() + "年" + month(0) + "月", text(row(students, 1), R.id.time));

        // more opens the full student list. Its first adapter and first recycler hold this
        // teacher's students in the same order as the hub.
        hub.findViewById(R.id.more).performClick();
        MyStudentsActivity all = next(hub);
        BaseQuickAdapter[] adapters = field(all, "adapters");
        Harness.waitFor("all students", () -> adapters[0].getData().size() > 0);
        RecyclerView mine = ((RecyclerView[]) field(all, "recyclerViews"))[0];
        assertEquals("王五", text(row(mine, 0), R.id.name));
        assertEquals("张三", text(row(mine, 1), R.id.name));
    }

    @Test
    public void j68_teacherCancelsAndAssignsARotationTeacher() throws Exception {
        DesignationPersonActivity screen = (DesignationPersonActivity) tile("13800000005", "teacher01", R.string.B01);
        // Teacher 5's current-month rotation with 张三 is rotation 12 in the store, as the later
        // waits check.
        int i = studentRow(screen, month(0), "张三");
        RecyclerView list = ((RecyclerView[]) field(screen, "pageRecyclers"))[0];
        View row = row(list, i);
        assertEquals("赵老师", text(row, R.id.changable2));
        assertEquals("取消带教", text(row, R.id.appointteacher));
        // While a teacher is set, the button cancels. The confirmation dialog is answered by
        // clicking the view whose text is 是.
        row.findViewById(R.id.appointteacher).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        clickText(confirm.getWindow().getDecorView(), "是");
        Harness.waitFor("cancelled", () -> !store().byId("rotations", "12").has("teacherid"));

        BaseQuickAdapter<Person1, ?> adapter = ((BaseQuickAdapter[]) field(screen, "pageAdapters"))[0];
        // The old index i is reused, so the reloaded list must keep its order. The size check
        // keeps get(i) from throwing while the list is shorter.
        Harness.waitFor("reloaded", () -> adapter.getData().size() > i && adapter.getData().get(i).getTeachername() == null);
        View again = row(list, i);
        assertEquals("指定带教", text(again, R.id.appointteacher));
        again.findViewById(R.id.appointteacher).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        // The choice dialog lists the department's teachers. Exactly one is expected, and clicking
        // it should write teacherid 5 back to rotation 12.
        RecyclerView teachers = choose.findViewById(R.id.hospitallist);
        Harness.waitFor("dept teachers", () -> size(teachers) == 1);
        assertEquals("赵老师", text(row(teachers, 0), R.id.text1));
        row(teachers, 0).performClick();
        Harness.waitFor("assigned", () -> "5".equals(Store.str(store().byId("rotations", "12"), "teacherid")));
    }

    @Test
    public void j69_teacherScoresTheDailyAssessment() throws Exception {
        DesignationPersonActivity screen = (DesignationPersonActivity) tile("13800000006", "teacher02", R.string.B01);
        int i = studentRow(screen, month(0), "李四");
        RecyclerView list = ((RecyclerView[]) field(screen, "pageRecyclers"))[0];
        row(list, i).findViewById(R.id.daliy).performClick();
        AssessActivity assess = next(screen);
        RecyclerView items = assess.findViewById(R.id.list);
        // The daily assessment has four items, and status shows it is not scored yet.
        Harness.waitFor("items", () -> items.getAdapter().getItemCount() == 4);
        assertEquals("未打分", ((TextView) assess.findViewById(R.id.status)).getText().toString());
        row(items, 0).<EditText>findViewById(R.id.score).setText("."); // on the way to ".5"
        String[] scores = {"18", "50", "16", "19"};
        // Each row's score field is overwritten in order, so row 0's "." is replaced by "18"
        // before saving.
        for (int k = 0; k < 4; k++) row(items, k).<EditText>findViewById(R.id.score).setText(scores[k]);
        assess.findViewById(R.id.btn_title_right).performClick();
        Harness.waitFor("saved", assess::isFinishing);
        // The saved assessment is found by studentid 3 and the current month number in the same
        // unpadded form month(0) gives.
        JsonObject a = store().first("assessments", o -> "3".equals(Store.str(o, "studentid")) && month(0).equals(Store.str(o, "month")));
        assertEquals(93.0, Store.num(a, "score"), 0.001);
    }

    @Test
    public void j70_teacherEntersInpatientNumbers() throws Exception {
        DesignationPersonActivity screen = (DesignationPersonActivity) tile("13800000005", "teacher01", R.string.B01);
        int i = studentRow(screen, month(0), "张三");
        RecyclerView list = ((RecyclerView[]) field(screen, "pageRecyclers"))[0];
        row(list, i).findViewById(R.id.idnumber).performClick();
        AddIdNumberActivity numbers = next(screen);
        RecyclerView rows = numbers.findViewById(R.id.list);
        // One inpatient number is seeded for this rotation.
        Harness.waitFor("numbers", () -> size(rows) == 1);
        assertEquals("ZY20261201", text(row(rows, 0), R.id.number));
        // add shows an input item whose number field is filled next. Saving should reload the list
        // to two rows and store the new number.
        numbers.findViewById(R.id.add).performClick();
        ((EditText) numbers.findViewById(R.id.item).findViewById(R.id.number)).setText("ZY20261230");
        numbers.findViewById(R.id.btn_title_right).performClick();
        Harness.waitFor("saved and listed", () -> size(rows) == 2);
        assertTrue(store().first("admissions", o -> "ZY20261230".equals(Store.str(o, "number"))) != null);
    }

    @Test
    public void j71_teacherOpensTheProgressEvaluations() throws Exception {
        DesignationPersonActivity screen = (DesignationPersonActivity) tile("13800000005", "teacher01", R.string.B01);
        // month(-1) selects the previous month, where 张三's rotation has one of two evaluations
        // done.
        int i = studentRow(screen, month(-1), "张三");
        RecyclerView list = ((RecyclerView[]) field(screen, "pageRecyclers"))[0];
        // The row text is read inside the wait, since progress is filled in after the rows first
        // appear.
        Harness.waitFor("progress", () -> "完成度1/2".equals(text(row(list, i), R.id.progress)));
        row(list, i).findViewById(R.id.progress).performClick();
        MySingleEvaluateActivity progress = next(screen);
        RecyclerView evaluations = progress.findViewById(R.id.data_list);
        Harness.waitFor("evaluations", () -> evaluations.getAdapter().getItemCount() == 2);
        List<com.selvabex.osce.Beans.Evaluate> data = field(progress, "evaluates");
        // Picks the row whose status is "2": row 0 if its status is "2", otherwise row 1. The test
        // therefore holds whichever order the two evaluations arrive in.
        int done = "2".equals(data.get(0).getStatus()) ? 0 : 1;
        row(evaluations, done).performClick();
        // Only the started intent's class is checked; the evaluation screen itself is not built.
        assertEquals("com.selvabex.osce.activity.Evaluate2Activity", shadowOf(progress).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j72_teacherAppliesForTheExitExamAndSeesTheArrangement() throws Exception {
        DesignationPersonActivity screen = (DesignationPersonActivity) tile("13800000005", "teacher01", R.string.B01);
        int i = studentRow(screen, month(-1), "王五");
        RecyclerView list = ((RecyclerView[]) field(screen, "pageRecyclers"))[0];
        // With no exam yet, showschedule applies for the exit exam. examstatus "2" on rotation 16
        // shows that the request reached the store.
        row(list, i).findViewById(R.id.showschedule).performClick();
        Harness.waitFor("applied", () -> "2".equals(Store.str(store().byId("rotations", "16"), "examstatus")));

        // onRefresh is called directly to reload the rows from the server after applying.
        screen.onRefresh();
        BaseQuickAdapter<Person1, ?> adapter = ((BaseQuickAdapter[]) field(screen, "pageAdapters"))[0];
        // Status "2" on the reloaded row turns the same button into the link to the exam
        // arrangement.
        Harness.waitFor("arranged", () -> adapter.getData().size() > i && "2".equals(adapter.getData().get(i).getStatus()));
        View row = row(list, i);
        assertEquals("查看考试安排", text(row, R.id.showschedule));
        row.findViewById(R.id.showschedule).performClick();
        OnLineExamDetailActivity exam = next(screen);
        TextView name = exam.findViewById(R.id.name);
        // The arrangement screen loads asynchronously, so the wait is on the exam name.
        Harness.waitFor("arrangement", () -> "内科出科考试".equals(name.getText().toString()));
    }
}
