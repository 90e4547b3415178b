/*
 * Robolectric tests that drive training and skill-practice screens end to end against the
 * in-process stub server, then check both what the screens show and what `Harness.server().store`
 * recorded. Each test logs in through `Harness`, moves between activities with `next`, `row` and
 * `clickRow`, and polls with `Harness.waitFor`, because server replies arrive asynchronously. The
 * store is the state shared across steps: a test acts as one user, then reads JSON records by
 * collection and id, or acts as another user on the same data. The helpers `rooms`, `clickRow` and
 * `trainDetail` replay UI steps that several tests repeat.
 */
package com.selvabex.osce;

import android.app.Activity;
import android.widget.EditText;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.selvabex.osce.Beans.RoomListBean;
import com.selvabex.osce.Beans.TrainingBean;
import com.selvabex.osce.activity.MainActivity;
import com.selvabex.osce.activity.MsgListActivity;
import com.selvabex.osce.Beans.Msg;
import com.android.adapter.TabViewPagerAdpater;
import android.support.v4.view.ViewPager;
import com.selvabex.osce.activity.JoinStudentsActivity;
import com.selvabex.osce.activity.MyTrainingActivity;
import com.selvabex.osce.Base.BaseDetailActivity;
import com.selvabex.osce.Beans.JoinStudents;
import com.selvabex.osce.Beans.Rounds;
import com.selvabex.osce.activity.PracticeApproveActivity;
import com.selvabex.osce.activity.PracticeRecodeActivity;
import com.selvabex.osce.activity.PracticeTeacherActivity;
import com.selvabex.osce.Beans.Practice;
import com.selvabex.osce.activity.TeacherMyTrainActivity;
import com.selvabex.osce.activity.TrainDetailActivity;
import com.selvabex.osce.weight.SelectHospitalDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.List;

import stub.Store;

import static com.selvabex.osce.Harness.answer;
import static com.selvabex.osce.Harness.field;
import static com.selvabex.osce.Harness.next;
import static com.selvabex.osce.Harness.pickTime;
import static com.selvabex.osce.Harness.row;
import static com.selvabex.osce.Harness.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J46–J50, O8–O10: trainings and skill practice. */
@RunWith(RobolectricTestRunner.class)
public class TrainingJobsTest {

    /**
     * Returns the stored JSON record for a collection and id, so a test can check what a UI action
     * persisted rather than only what the screen shows.
     */
    private static JsonObject record(String coll, String id) throws Exception {
        return Harness.server().store.byId(coll, id);
    }

    /** Picks the first room type on the training form and opens its room list. */
    private static SelectHospitalDialog rooms(Activity apply) throws Exception {
        // The room-name list depends on the chosen room type, so a type must be picked first.
        // Waiting for the type items keeps `clickRow(types, 0)` from firing on an empty list. The
        // returned dialog may still be loading, so callers wait on its adapter data themselves.
        apply.findViewById(R.id.roomtype).performClick();
        SelectHospitalDialog types = (SelectHospitalDialog) ShadowDialog.getLatestDialog();
        Harness.waitFor("room types", () -> !types.getItems().isEmpty());
        clickRow(types.getAdapter(), 0);
        apply.findViewById(R.id.roomname).performClick();
        return (SelectHospitalDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void j46_traineeJoinsATrainingAndOpensItsDetail() throws Exception {
        MyTrainingActivity list = (MyTrainingActivity) tile("13800000002", "student01", R.string.A01);
        BaseQuickAdapter<TrainingBean, ?> adapter = ((BaseQuickAdapter[]) field(list, "adapters"))[0];
        Harness.waitFor("trainings", () -> !adapter.getData().isEmpty());
        int row = -1;
        // Row order is not assumed: the loop scans for tid 22 and keeps the last match. If no row
        // matches, `row` stays -1 and the later `row(...)` lookup fails.
        for (int i = 0; i < adapter.getData().size(); i++) if (adapter.getData().get(i).getTid() == 22) row = i;
        android.view.View rowView = row(((List<RecyclerView>) field(list, "recyclerViews")).get(0), row);
        TextView join = rowView.findViewById(R.id.join);
        assertEquals("技能中心102", ((TextView) rowView.findViewById(R.id.room)).getText().toString());
        assertEquals("未加入", join.getText().toString());
        join.performClick();
        TrainingBean bean = adapter.getData().get(row);
        // `bean` is read from the adapter after the click, and the wait polls its `isjoin` flag.
        // This relies on the join reply updating the same bean in place. The store check then
        // confirms the server-side `joined` field now contains "2".
        Harness.waitFor("join", () -> bean.getIsjoin() == 1);
        assertTrue(record("trainings", "22").get("joined").getAsString().contains("2"));

        // The same row view opens the detail once joined. `next(list)` returns the activity that
        // `list` started, and its name text is filled only after the detail request returns.
        rowView.performClick();
        TrainDetailActivity detail = next(list);
        TextView name = detail.findViewById(R.id.name);
        Harness.waitFor("detail", () -> "无菌操作培训".equals(name.getText().toString()));
        assertEquals("未评", ((TextView) detail.findViewById(R.id.student)).getText().toString());
    }

    private static void clickRow(BaseQuickAdapter<?, ?> adapter, int row) throws Exception {
        // Fires the adapter's item-click listener directly through its private
        // `mOnItemClickListener` field, with a null view. This skips RecyclerView layout, but only
        // works while listeners ignore the view argument.
        BaseQuickAdapter.OnItemClickListener l = field(adapter, "mOnItemClickListener");
        l.onItemClick(adapter, null, row);
    }

    @Test
    public void j47_teacherAppliesToHoldATraining() throws Exception {
        TeacherMyTrainActivity list = (TeacherMyTrainActivity) tile("13800000005", "teacher01", R.string.A01);
        // Only the teacher's list is expected to show the apply button in the title bar; it is
        // asserted visible before it is used.
        assertEquals(View.VISIBLE, list.findViewById(R.id.btn_title_right).getVisibility());
        list.findViewById(R.id.btn_title_right).performClick();
        Activity apply = next(list);
        apply.<EditText>findViewById(R.id.name).setText("气管插管培训");
        apply.findViewById(R.id.skill).performClick();
        // Start is 37 days ahead at hour 10 and end is 38 days ahead at hour 10. The expected row
        // text built below must use the same offsets and hour.
        pickTime(apply, R.id.starttime, 37, 10);
        pickTime(apply, R.id.endtime, 38, 10);
        SelectHospitalDialog rooms = rooms(apply);
        Harness.waitFor("rooms", () -> !rooms.getAdapter().getData().isEmpty());
        clickRow(rooms.getAdapter(), 0);
        apply.findViewById(R.id.teachers).performClick();
        // Supplies the picker result for request code 2 directly, with the names, ids and count
        // extras the form reads back. Request code 4 is used the same way for the trainees.
        answer(apply, 2, new Intent().putExtra("names", "李老师").putExtra("ids", "5").putExtra("count", "1人"));
        apply.findViewById(R.id.students).performClick();
        answer(apply, 4, new Intent().putExtra("names", "张三,李四").putExtra("ids", "2,3").putExtra("count", "2人"));
        apply.findViewById(R.id.btn_title_right).performClick();
        // Submitting opens a confirmation dialog; the application is only sent once its confirm
        // button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        stub.Store store = Harness.server().store;
        Harness.waitFor("application", () -> store.first("trainings", t -> "气管插管培训".equals(t.get("trainname").getAsString())) != null);

        // The list does not update by itself, so `onRefresh` reloads it. The new application is
        // expected as the first row of the first tab.
        list.onRefresh();
        BaseQuickAdapter<TrainingBean, ?> applied = ((BaseQuickAdapter[]) field(list, "adapters"))[0];
        Harness.waitFor("已申请", () -> !applied.getData().isEmpty() && "气管插管培训".equals(applied.getData().get(0).getTrainname()));
        java.time.format.DateTimeFormatter day = java.time.format.DateTimeFormatter.ofPattern("MM-dd");
        // For example, offsets 37 and 38 at hour 10 render as "<MM-dd of today+37> 10:00-<MM-dd of
        // today+38> 10:00".
        assertEquals(LocalDate.now().plusDays(37).format(day) + " 10:00-" + LocalDate.now().plusDays(38).format(day) + " 10:00",
                ((TextView) row(((List<RecyclerView>) field(list, "recyclerViews")).get(0), 0).findViewById(R.id.time)).getText().toString());

        // the administrator finds it among the to-dos and approves it; then trainees not named in it can join
        MainActivity admin = Robolectric.buildActivity(MainActivity.class, Harness.login("13800000001", "admin2024")).setup().get();
        // A second user, the administrator, opens the to-do list (page 0) on the same store to act
        // on the new application.
        MsgListActivity.launch(admin, 0);
        MsgListActivity todos = next(admin);
        RecyclerView todo = ((TabViewPagerAdpater) ((ViewPager) todos.findViewById(R.id.viewPager)).getAdapter()).getPageView(0).findViewById(R.id.recycler);
        List<Msg> rows = ((BaseQuickAdapter) todo.getAdapter()).getData();
        Harness.waitFor("to-do", () -> rows.stream().anyMatch(m -> "气管插管培训".equals(m.getName()) && m.getStatus() == 0));
        int i = 0;
        while (!"气管插管培训".equals(rows.get(i).getName())) i++;
        row(todo, i).findViewById(R.id.show_detail).performClick();
        TrainDetailActivity detail = next(todos);
        Harness.waitFor("detail", () -> "气管插管培训".equals(((TextView) detail.findViewById(R.id.name)).getText().toString()));
        assertTrue(detail.findViewById(R.id.pass).isShown() && detail.findViewById(R.id.reject).isShown());
        detail.findViewById(R.id.pass).performClick();
        JsonObject approved = store.first("trainings", t -> "气管插管培训".equals(t.get("trainname").getAsString()));
        // `approved` is fetched once, and the wait polls its `status`. This relies on the store
        // updating that same object when the approval arrives.
        Harness.waitFor("approved", () -> "1".equals(approved.get("status").getAsString()));
        // a trainee's detail of the approved training offers no approval
        TrainDetailActivity seen = trainDetail("13800000004", "123456", Integer.parseInt(approved.get("id").getAsString()), 1);
        assertFalse(seen.findViewById(R.id.pass).isShown() || seen.findViewById(R.id.reject).isShown());
        MyTrainingActivity open = (MyTrainingActivity) tile("13800000004", "123456", R.string.A01);
        BaseQuickAdapter<TrainingBean, ?> trainings = ((BaseQuickAdapter[]) field(open, "adapters"))[0];
        Harness.waitFor("open to join", () -> trainings.getData().stream().anyMatch(t -> "气管插管培训".equals(t.getTrainname())));
    }

    @Test
    public void j47_roomBookedForTheSameTimesIsNotOffered() throws Exception {
        TeacherMyTrainActivity list = (TeacherMyTrainActivity) tile("13800000005", "teacher01", R.string.A01);
        list.findViewById(R.id.btn_title_right).performClick();
        Activity apply = next(list);
        // 技能中心102 is booked by 无菌操作培训 from 09:00 to 11:00 in six days
        pickTime(apply, R.id.starttime, 6, 9);
        pickTime(apply, R.id.endtime, 6, 11);
        SelectHospitalDialog rooms = rooms(apply);
        List<RoomListBean.Room> shown = rooms.getAdapter().getData();
        Harness.waitFor("rooms", () -> shown.stream().anyMatch(r -> "技能中心102".equals(r.getRoomnumber())));
        assertFalse(shown.stream().filter(r -> "技能中心102".equals(r.getRoomnumber())).findFirst().get().isAvailable());
    }

    @Test
    public void j49_traineeAppliesForPracticeAndWithdrawsIt() throws Exception {
        PracticeRecodeActivity list = (PracticeRecodeActivity) tile("13800000003", "student02", R.string.A06);
        list.findViewById(R.id.btn_title_right).performClick();
        Activity apply = next(list);
        apply.findViewById(R.id.name_select).performClick();
        SelectHospitalDialog projects = (SelectHospitalDialog) ShadowDialog.getLatestDialog();
        Harness.waitFor("projects", () -> !projects.getItems().isEmpty());
        // The third project (index 2) is picked; the stored record's `projectid` of "3" is what
        // ties the choice to the server.
        clickRow(projects.getAdapter(), 2);
        pickTime(apply, R.id.start, 23, 14);
        pickTime(apply, R.id.end, 24, 14);
        apply.findViewById(R.id.btn_title_right).performClick();
        // The form closes itself only after the server accepts the application, so `isFinishing`
        // serves as the success signal.
        Harness.waitFor("applied", () -> apply.isFinishing());
        JsonObject stored = Harness.server().store.first("practices", p -> "静脉穿刺模型".equals(p.get("content").getAsString()));
        assertEquals("3", stored.get("projectid").getAsString());

        // Feeds back result code 200 for the form the list started, which is what makes the list
        // reload and show the new entry.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, 200, null);
        BaseQuickAdapter<Practice, ?> all = ((BaseQuickAdapter[]) field(list, "adapters"))[0];
        Harness.waitFor("listed", () -> !all.getData().isEmpty() && all.getData().get(0).getStatus() == 1);
        TextView withdraw = row(((List<RecyclerView>) field(list, "recyclerViews")).get(0), 0).findViewById(R.id.action);
        assertEquals("  撤回  ", withdraw.getText().toString());
        withdraw.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // After withdrawal the list bean reports status 4, while the stored record's `state` reads
        // "3".
        Harness.waitFor("withdrawn", () -> all.getData().get(0).getStatus() == 4);
        assertEquals("3", stored.get("state").getAsString());
    }

    @Test
    public void j50_adminApprovesAPracticeApplication() throws Exception {
        PracticeTeacherActivity list = (PracticeTeacherActivity) tile("13800000001", "admin2024", R.string.A06);
        BaseQuickAdapter<Practice, ?> waiting = ((BaseQuickAdapter[]) field(list, "adapters"))[0];
        Harness.waitFor("waiting", () -> !waiting.getData().isEmpty());
        // The first waiting application is expected to be pid 1, the same record checked in the
        // store below.
        assertEquals(1, waiting.getData().get(0).getPid());
        row(((List<RecyclerView>) field(list, "recyclerViews")).get(0), 0).performClick();
        PracticeApproveActivity approve = next(list);
        approve.<EditText>findViewById(R.id.result).setText("同意，注意安全");
        approve.findViewById(R.id.pass).performClick();
        Harness.waitFor("approved", () -> approve.isFinishing());
        JsonObject stored = record("practices", "1");
        assertEquals("1", stored.get("state").getAsString());
        assertEquals("同意，注意安全", stored.get("spinfor").getAsString());
    }

    /** Opens a training's detail the way the training lists do. */
    private static TrainDetailActivity trainDetail(String user, String password, int id, int state) throws Exception {
        // Builds a `Rounds` carrying only id and state and starts the detail through
        // `BaseDetailActivity.start` with type 6. The wait on a non-empty name means the detail's
        // request has returned.
        Activity main = Robolectric.buildActivity(MainActivity.class, Harness.login(user, password)).setup().get();
        Rounds rounds = new Rounds();
        rounds.setId(id);
        rounds.setState(state);
        BaseDetailActivity.start(main, 6, rounds, TrainDetailActivity.class);
        TrainDetailActivity detail = next(main);
        Harness.waitFor("detail", () -> ((TextView) detail.findViewById(R.id.name)).getText().length() > 0);
        return detail;
    }

    @Test
    public void j48_adminApprovesATrainingAndItsTeacherSeesTheParticipants() throws Exception {
        TrainDetailActivity pending = trainDetail("13800000001", "admin2024", 24, 0);
        // State 0 opens the pending view with pass/reject. Approving sets the stored training's
        // `status` to "1".
        assertEquals("审批中", ((TextView) pending.findViewById(R.id.status)).getText().toString());
        pending.findViewById(R.id.pass).performClick();
        JsonObject stored = record("trainings", "24");
        Harness.waitFor("approval", () -> "1".equals(stored.get("status").getAsString()));

        TrainDetailActivity mine = trainDetail("13800000005", "teacher01", 21, 3);
        // A training in state 3 shows as ended, and its own teacher sees the evaluate-students
        // entry.
        assertEquals("已结束", ((TextView) mine.findViewById(R.id.status)).getText().toString());
        android.view.View evaluate = mine.findViewById(R.id.evaluate_students);
        assertEquals(android.view.View.VISIBLE, evaluate.getVisibility());
        evaluate.performClick();
        JoinStudentsActivity students = next(mine);
        BaseQuickAdapter<JoinStudents, ?> rows = field(students, "adapter");
        Harness.waitFor("participants", () -> rows.getData().size() == 2);
        // The first participant already carries a score of 86, and the second has none yet.
        assertEquals(86, rows.getData().get(0).getScore(), 0.01); // 张三, marked by this teacher already
        // Storage permissions are granted before the evaluation form opens, as `studentForm` in
        // the other test class also does.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        clickRow(rows, 1); // 李四, not yet
        EvaluationJobsTest.markAndSubmit(next(students));
        // The score written by `markAndSubmit` (20) is found by matching eventid 21, studentid 3
        // and teacherid 5.
        assertEquals(20, Store.num(Harness.server().store.first("scores", o -> "21".equals(Store.str(o, "eventid"))
                && "3".equals(Store.str(o, "studentid")) && "5".equals(Store.str(o, "teacherid"))), "score"), 0.01);
    }
}
