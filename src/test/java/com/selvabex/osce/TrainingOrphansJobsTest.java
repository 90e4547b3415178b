/*
 * Starts evaluation activities from hand-built intents and checks their lists and the stub store's
 * `scores` collection. `studentForm` logs a user in, opens a training detail, clicks its evaluate
 * entry, and captures the `EvaluateParams` that entry would send, instead of following it. It also
 * assigns the static `store` that `score` reads, so `studentForm` must run before `score`. Each
 * test points the returned intent at its target activity, submits through
 * `EvaluationJobsTest.markAndSubmit`, and feeds the result back with `receiveResult` to check the
 * list's reaction.
 */
package com.selvabex.osce;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.selvabex.osce.Base.BaseDetailActivity;
import com.selvabex.osce.Beans.Evaluate;
import com.selvabex.osce.Beans.EvaluateParams;
import com.selvabex.osce.Beans.ObjsBeanList;
import com.selvabex.osce.Beans.Rounds;
import com.selvabex.osce.Beans.TrainingBean;
import com.selvabex.osce.Beans.UserListBean;
import com.selvabex.osce.activity.EvaluateActivity;
import com.selvabex.osce.activity.MainActivity;
import com.selvabex.osce.activity.SelectObjectActivity;
import com.selvabex.osce.activity.StudentsActivity;
import com.selvabex.osce.activity.TrainDetailActivity;
import com.selvabex.osce.activity.TrainingFinishedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stub.Store;

import static com.selvabex.osce.Harness.field;
import static com.selvabex.osce.Harness.open;
import static com.selvabex.osce.Harness.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** O8–O10: the training evaluation screens that nothing starts (started here directly). */
@RunWith(RobolectricTestRunner.class)
public class TrainingOrphansJobsTest {


    /** The form parameters a trainer's training detail hands on for evaluating its students. */
    private static Store store;

    private static Intent studentForm(String user, String password, int training) throws Exception {
        // Only the training id is set on `Rounds`. The started evaluation activity is intercepted
        // and only its `params` extra is kept.
        Activity main = Robolectric.buildActivity(MainActivity.class, Harness.login(user, password)).setup().get();
        // Assigned on every call so `score` queries the store of the current test's server.
        store = Harness.server().store;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        Rounds rounds = new Rounds();
        rounds.setId(training);
        BaseDetailActivity.start(main, 6, rounds, TrainDetailActivity.class);
        TrainDetailActivity detail = open(shadowOf(main).getNextStartedActivity());
        Harness.waitFor("detail", () -> ((TextView) detail.findViewById(R.id.name)).getText().length() > 0);
        detail.findViewById(R.id.evaluate_students).performClick();
        EvaluateParams params = shadowOf(detail).getNextStartedActivity().getParcelableExtra("params");
        // A fresh intent holding only `params`; the caller sets its target class.
        return new Intent().putExtra("params", params);
    }

    private static String score(String event, String marked, String marker) {
        // Returns the stored score as a string matched on event, student and marker ids; the tests
        // compare it with "20.0".
        return Store.str(store.first("scores", o -> event.equals(Store.str(o, "eventid"))
                && marked.equals(Store.str(o, "studentid")) && marker.equals(Store.str(o, "teacherid"))), "score");
    }

    @Test
    public void o8_teacherPicksAnOpenTargetAndEvaluatesIt() throws Exception {
        Intent form = studentForm("13800000006", "teacher02", 24);
        SelectObjectActivity targets = Robolectric.buildActivity(SelectObjectActivity.class, form.setClass(RuntimeEnvironment.getApplication(), SelectObjectActivity.class)).setup().get();
        List<ObjsBeanList.Objs> objects = field(targets, "objects");
        // Training 24 is expected to offer exactly one target, still at status "1".
        Harness.waitFor("targets", () -> objects.size() == 1);
        assertEquals("1", objects.get(0).getStatus());
        row(targets.findViewById(R.id.studentlist), 0).performClick();
        Intent request = shadowOf(targets).getNextStartedActivityForResult().intent;
        Intent result = EvaluationJobsTest.markAndSubmit(open(request));
        Harness.waitFor("score", () -> "20.0".equals(score("24", "3", "6")));
        // Feeding back result code 102 with the submitted result moves the same target entry to
        // status "2".
        shadowOf(targets).receiveResult(request, 102, result);
        assertEquals("2", objects.get(0).getStatus());
    }

    @Test
    public void o9_teacherEvaluatesAllPendingStudentsAtOnce() throws Exception {
        Intent form = studentForm("13800000006", "teacher02", 22);
        StudentsActivity students = Robolectric.buildActivity(StudentsActivity.class, form.setClass(RuntimeEnvironment.getApplication(), StudentsActivity.class)).setup().get();
        List<UserListBean.UserBean> users = field(students, "users");
        Harness.waitFor("students", () -> !users.isEmpty());
        int count = users.size();
        // After select-all, the evaluation request must carry every listed user: the comma-joined
        // `evaluatedId` splits into `count` ids.
        students.findViewById(R.id.select_all).performClick();
        students.findViewById(R.id.btn_title_right).performClick();
        Intent request = shadowOf(students).getNextStartedActivityForResult().intent;
        assertEquals(count, ((EvaluateParams) request.getParcelableExtra("params")).getEvaluatedId().split(",").length);
        Intent result = EvaluationJobsTest.markAndSubmit(open(request));
        Harness.waitFor("score", () -> "20.0".equals(score("22", "3", "6")));
        shadowOf(students).receiveResult(request, 102, result);
        // The list is awaited until its first user shows status "2", and its size must stay
        // `count`.
        Harness.waitFor("reloaded", () -> "2".equals(users.get(0).getStatus()));
        assertEquals(count, users.size());
    }

    @Test
    public void o10_teacherOpensTheEvaluationsOfAFinishedTraining() throws Exception {
        // Logs in only; `TrainingFinishedActivity` is built without an intent and loads the
        // current user's finished trainings, first expected tid 21.
        Harness.login("13800000005", "teacher01");
        TrainingFinishedActivity finished = Robolectric.buildActivity(TrainingFinishedActivity.class).setup().get();
        List<TrainingBean> trainings = field(finished, "trainings");
        Harness.waitFor("finished trainings", () -> !trainings.isEmpty());
        assertEquals(21, trainings.get(0).getTid());
        row(finished.findViewById(R.id.trainlist), 0).performClick();
        EvaluateActivity evaluations = open(shadowOf(finished).getNextStartedActivity());
        List<Evaluate> aboutMe = ((List<Evaluate>[]) field(evaluations, "evaluateLists"))[0];
        Harness.waitFor("about me", () -> !aboutMe.isEmpty());
        int i = 0;
        while (!"95".equals(aboutMe.get(i).getResult())) i++;
        RecyclerView list = ((List<RecyclerView>) field(evaluations, "recyclerViews")).get(0);
        row(list, i).performClick();
        EvaluateParams params = shadowOf(evaluations).getNextStartedActivity().getParcelableExtra("params");
        // Opening that evaluation is expected to pass action 1 and event id "2".
        assertEquals(1, params.getAction());
        assertEquals("2", params.getEventId());
    }
}
