/*
 * Drives the app's exam screens end to end under Robolectric: practising from the question bank,
 * reviewing favourites and wrong answers, building and taking a mock test, sitting an online exam,
 * and a trainer reading a student's answer sheet. Each test logs in through Harness first, which
 * readies the server and its seeded store for that test, then builds a screen and follows it with
 * next(), which builds whatever screen the previous one started. Answers are chosen by reading the
 * question's key from the server's store. Results are checked on screen, in the application's
 * saved state, or by querying that store with has().
 */
package com.selvabex.osce;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selvabex.osce.Beans.Mode;
import com.selvabex.osce.activity.ModeListActivity;
import com.selvabex.osce.activity.MyOnLineExamActivity;
import com.selvabex.osce.Base.BaseDetailActivity;
import com.selvabex.osce.Beans.Rounds;
import com.selvabex.osce.activity.MainActivity;
import com.selvabex.osce.activity.TrainDetailActivity;
import com.selvabex.osce.activity.QuestionStockActivity;

import com.selvabex.osce.activity.ClinicalSkillsActivity;
import com.selvabex.osce.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.Store;

import static com.selvabex.osce.Harness.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J30–J35: question bank, mock tests, online exams. */
@RunWith(RobolectricTestRunner.class)
public class ExamJobsTest {
    /** From the hub's question bank to the exercises of 心血管内科 of the type in the given row. */
    private static Activity exercisesOf(ClinicalSkillsActivity hub, int typeCount, int typeRow) throws Exception {
        hub.findViewById(R.id.exercises).performClick();
        Activity stock = next(hub);
        RecyclerView tree = stock.findViewById(R.id.parent);
        // The subject tree must have loaded before any row is clicked. The clicks must come in
        // this order: row 1 is the first child of row 0 only once row 0 has expanded, and before
        // that it would be the second top-level subject.
        Harness.waitFor("subjects", () -> tree.getAdapter().getItemCount() == 2);
        row(tree, 0).performClick(); // 内科学 opens its children
        row(tree, 1).performClick(); // 心血管内科, a leaf
        // Clicking the leaf must have started the type screen, or next() fails with "no screen
        // opened".
        Activity types = next(stock);
        RecyclerView typeList = types.findViewById(R.id.titlelist);
        // typeCount is passed in because the number of question types depends on what the test
        // seeded: a fill-in test adds a third one.
        Harness.waitFor("types", () -> typeList.getAdapter().getItemCount() == typeCount);
        row(typeList, typeRow).performClick();
        types.findViewById(R.id.confirm).performClick();
        return next(types);
    }

    @Test
    public void j30_practisesASubjectCheckingAnswersOnTheDevice() throws Exception {
        // Logging in first makes Harness point the app at a freshly seeded server for this test,
        // so the hub's requests reach that store.
        Harness.login("13800000003", "student02");
        ClinicalSkillsActivity hub = Robolectric.buildActivity(ClinicalSkillsActivity.class).setup().get();
        Activity exercises = exercisesOf(hub, 2, 0); // 单选题
        Harness.waitFor("questions", () -> ((ViewPager) exercises.findViewById(R.id.viewPager)).getAdapter().getCount() == 2);
        ViewPager pager = exercises.findViewById(R.id.viewPager);
        // A wrong answer makes the app store question 1 in the wrong book as a collects record of
        // type 1, which the next line polls for on the server.
        answer(pager.getChildAt(0), false);
        Harness.waitFor("wrong book", () -> has("collects", "uid", "3", "titleid", "1", "type", "1"));
        pager.setCurrentItem(1);
        answer(pager.getChildAt(1), true);
        // After one right answer the application keeps the practice count and the subject of this
        // session, which the question stock later offers again.
        assertEquals(1, MyApplication.getInstance().getNumber());
        assertEquals("2", MyApplication.getInstance().getSubjectId());

        // Opening the stock again with from=1 shows a dialog offering the remembered subject, so
        // its text confirms what was saved above.
        Intent again = new Intent(hub, QuestionStockActivity.class).putExtra("from", 1);
        Robolectric.buildActivity(QuestionStockActivity.class, again).setup();
        TextView subject = ShadowDialog.getLatestDialog().findViewById(R.id.subject);
        assertEquals("心血管内科", subject.getText().toString());
    }

    @Test
    public void j30_practisesAFillInQuestionWhoseAnswerHoldsADollarSign() throws Exception {
        Harness.login("13800000003", "student02");
        // Adds a fill-in question type and one question of that type for subject 2. The type list
        // then holds three entries, with the fill-in type in row 2.
        JsonObject type = new JsonObject();
        type.addProperty("id", "4");
        type.addProperty("titletype", "4");
        type.addProperty("titlename", "填空题");
        Harness.server().store.insert("titletypes", type);
        JsonObject q = new JsonObject();
        q.addProperty("subjectid", "2");
        q.addProperty("type", "4");
        q.addProperty("question", "进口支架单价为()。");
        q.addProperty("config", "");
        // The answer carries a '$', so the filled-in stem must show it exactly as stored.
        q.addProperty("answer", "US$500");
        q.addProperty("score", 10);
        Harness.server().store.insert("questions", q);
        ClinicalSkillsActivity hub = Robolectric.buildActivity(ClinicalSkillsActivity.class).setup().get();
        Activity exercises = exercisesOf(hub, 3, 2); // 填空题
        ViewPager pager = exercises.findViewById(R.id.viewPager);
        Harness.waitFor("question", () -> pager.getAdapter().getCount() == 1);
        TextView stem = pager.getChildAt(0).findViewById(R.id.stem);
        stem.performClick(); // reveals the answer in the blank
        // The blank "()" in the stem must be replaced by the answer text, with the '$' kept.
        assertTrue(stem.getText().toString().contains("进口支架单价为US$500。"));
    }

    @Test
    public void j31_reviewsFavouritesAndWrongAnswers() throws Exception {
        Harness.login("13800000002", "student01");
        ClinicalSkillsActivity hub = Robolectric.buildActivity(ClinicalSkillsActivity.class).setup().get();
        hub.findViewById(R.id.collect).performClick();
        Activity favourites = next(hub);
        ViewPager pager = favourites.findViewById(R.id.viewPager);
        Harness.waitFor("favourites", () -> pager.getAdapter().getCount() == 1);
        // Removes the star from the only favourite. The record of type 2 for question 3 must then
        // disappear from the server.
        favourites.findViewById(R.id.title_right).performClick(); // un-star question 3
        Harness.waitFor("unstarred", () -> !has("collects", "uid", "2", "titleid", "3", "type", "2"));

        // The hub is still alive, so it can start a second screen. Its intent is the next one
        // queued, because next() already took the favourites intent.
        hub.findViewById(R.id.error).performClick();
        Activity wrong = next(hub);
        ViewPager wrongPager = wrong.findViewById(R.id.viewPager);
        Harness.waitFor("wrong answers", () -> wrongPager.getAdapter().getCount() == 1);
        answer(wrongPager.getChildAt(0), true); // answered right now: it leaves the wrong book
        Harness.waitFor("mastered", () -> !has("collects", "uid", "2", "titleid", "4", "type", "1"));
    }

    @Test
    public void j32_buildsAMockTestTemplateKeptOnTheDevice() throws Exception {
        Harness.login("13800000003", "student02");
        ClinicalSkillsActivity hub = Robolectric.buildActivity(ClinicalSkillsActivity.class).setup().get();
        hub.findViewById(R.id.mode).performClick();
        Activity list = next(hub);
        list.findViewById(R.id.btn_title_right).performClick();
        Activity add = next(list);
        add.findViewById(R.id.subject).performClick();
        // peek leaves the request intent queued, so next(add) can still build the picker, and the
        // same intent is kept to match the result delivered below.
        Intent pick = shadowOf(add).peekNextStartedActivityForResult().intent;
        Activity stock = next(add);
        RecyclerView tree = stock.findViewById(R.id.parent);
        Harness.waitFor("subjects", () -> tree.getAdapter().getItemCount() == 2);
        row(tree, 0).performClick();
        // With row 0 expanded, row 2 is its second child.
        row(tree, 2).performClick(); // 呼吸内科
        // In this mode a leaf does not open a screen. The picker finishes with result 101 instead.
        assertEquals(101, shadowOf(stock).getResultCode());
        // Robolectric does not route results between separately built activities, so the picker's
        // result is handed to the add screen by hand.
        shadowOf(add).receiveResult(pick, 101, shadowOf(stock).getResultIntent());
        TextView radioTotal = add.findViewById(R.id.radiototal);
        // The counts per type arrive from the server for the picked subject. The typed values must
        // wait for them, or a late answer could overwrite them.
        Harness.waitFor("counts", () -> "共2题".equals(radioTotal.getText().toString()));
        ((TextView) add.findViewById(R.id.name)).setText("呼吸小测");
        ((TextView) add.findViewById(R.id.totaltime)).setText("20");
        ((TextView) add.findViewById(R.id.radiocount)).setText("2");
        ((TextView) add.findViewById(R.id.radioscore)).setText("5");
        ((TextView) add.findViewById(R.id.judegcount)).setText("1");
        ((TextView) add.findViewById(R.id.judgescore)).setText("10");
        // Confirming saves the template and closes the add screen.
        add.findViewById(R.id.confirm).performClick();
        assertTrue(add.isFinishing());

        // The template is kept as JSON under "current" in the mode preferences. Only types given a
        // count appear in titletype ("1,3"), and countScore is 2×5 + 1×10 = 20.
        Mode mode = new Gson().fromJson(MyApplication.getInstance().getModeSharedPreferences().getString("current", ""), Mode.class);
        assertEquals("3", mode.getSubjectid());
        assertEquals("1,3", mode.getTitletype());
        assertEquals(20, mode.getCountScore());
        // A fresh list screen reads the template back from the device.
        Activity again = Robolectric.buildActivity(ModeListActivity.class).setup().get();
        assertEquals(1, ((RecyclerView) again.findViewById(R.id.data_list)).getAdapter().getItemCount());
    }

    @Test
    public void j33_takesAMockTestAndSeesItsScoreInTheHistory() throws Exception {
        Harness.login("13800000003", "student02");
        // The template is written directly, in the same form j32 saves. commit() writes
        // synchronously, so the screens built next see it.
        Mode mode = new Mode("呼吸小测", "2026-12-16", "1", "2", "5", 20, "3", "呼吸内科", 10, 2);
        MyApplication.getInstance().getModeSharedPreferences().edit().putString("current", new Gson().toJson(mode)).commit();
        ClinicalSkillsActivity hub = Robolectric.buildActivity(ClinicalSkillsActivity.class).setup().get();
        hub.findViewById(R.id.exam).performClick();
        Activity mock = next(hub);
        mock.findViewById(R.id.confirm).performClick();
        Activity test = next(mock);
        ViewPager pager = test.findViewById(R.id.viewPager);
        Harness.waitFor("questions", () -> pager.getAdapter().getCount() == 2);
        answer(pager.getChildAt(0), true);
        // One right and one wrong answer of two 5-point questions should give 5.0 of 10.0, as the
        // record checked below states.
        answer(pager.getChildAt(1), false);
        // Handing in asks for confirmation first. The screen finishes only after the server has
        // stored the result, which is why the test waits for finishing.
        test.findViewById(R.id.lefttext).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        Harness.waitFor("saved", () -> test.isFinishing());
        assertTrue(has("mocktests", "uid", "3", "testname", "呼吸小测", "score", "5.0", "totalscore", "10.0", "titlecount", "2"));

        hub.findViewById(R.id.examrecord).performClick();
        Activity history = next(hub);
        RecyclerView records = history.findViewById(R.id.recode_list);
        Harness.waitFor("history", () -> size(records) == 1);
        // Only lays the first row out, so it is bound before the header text is read.
        row(records, 0);
        assertEquals("您的历史最高成绩5.0分", ((TextView) history.findViewById(R.id.highest)).getText().toString());
    }

    @Test
    public void j34_takesAnOnlineExamAndHandsInTheScore() throws Exception {
        Harness.login("13800000003", "student02");
        Activity exams = Robolectric.buildActivity(MyOnLineExamActivity.class, new Intent().putExtra("action", 2)).setup().get();
        ((ViewPager) exams.findViewById(R.id.viewpager)).setCurrentItem(1); // 进行中
        // Page 1 of the pager is the running-exams tab selected above.
        RecyclerView running = ((ViewPager) exams.findViewById(R.id.viewpager)).getChildAt(1).findViewById(R.id.recycler);
        Harness.waitFor("running exams", () -> size(running) == 1);
        assertEquals("2026年12月住培理论考试", ((TextView) row(running, 0).findViewById(R.id.name)).getText().toString());
        row(running, 0).performClick();
        Activity detail = next(exams);
        TextView start = detail.findViewById(R.id.confirm);
        assertEquals("开始考试", start.getText().toString());
        start.performClick();
        // The confirmation dialog's button is found by its label "确定" rather than by an id.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        Activity paper = next(detail);
        ViewPager pager = paper.findViewById(R.id.viewPager);
        // The paper must have loaded all ten questions before anything is answered.
        Harness.waitFor("paper", () -> pager.getAdapter().getCount() == 10);
        answer(pager.getChildAt(0), true);
        // Only the pages the pager has created are checked, not all ten.
        for (int i = 0; i < pager.getChildCount(); i++) { // an exam shows no answers
            assertFalse(pager.getChildAt(i).findViewById(R.id.correctanswer).isShown());
        }
        paper.findViewById(R.id.lefttext).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        Harness.waitFor("handed in", () -> paper.isFinishing());
        // The result is stored under the exam's id 42 for user 3.
        assertTrue(has("examresults", "ks_id", "42", "uid", "3", "score", "10.0"));
    }

    @Test
    public void j35_trainerReadsAStudentsAnswerSheet() throws Exception {
        // the trainer opens the exam from the detail of the training it belongs to
        Activity main = Robolectric.buildActivity(MainActivity.class, Harness.login("13800000005", "teacher01")).setup().get();
        // Only the id is set, which is enough for the detail screen to load this training from the
        // server.
        Rounds training = new Rounds();
        training.setId(21);
        // Starts the detail from main the way the app does, so next(main) finds its intent.
        BaseDetailActivity.start(main, 6, training, TrainDetailActivity.class);
        Activity detail = next(main);
        // A filled name shows that the training detail has loaded, so its exam button can now be
        // used.
        Harness.waitFor("training detail", () -> ((TextView) detail.findViewById(R.id.name)).getText().length() > 0);
        detail.findViewById(R.id.examdetail).performClick();
        Activity students = next(detail);
        RecyclerView list = students.findViewById(R.id.data_list);
        Harness.waitFor("students", () -> size(list) == 2);
        // Row 1 is the second student in the list. That student's sheet is the one opened below.
        assertEquals("李四", ((TextView) row(list, 1).findViewById(R.id.name)).getText().toString());
        row(list, 1).performClick();
        Activity sheet = next(students);
        ViewPager pager = sheet.findViewById(R.id.viewPager);
        Harness.waitFor("answer sheet", () -> pager.getAdapter().getCount() == 5);
        // The answer block stays hidden for a question answered right and is shown for a wrong
        // one.
        assertEquals(View.GONE, pager.getChildAt(0).findViewById(R.id.linear_answer).getVisibility()); // question 1 right
        assertEquals(View.VISIBLE, pager.getChildAt(1).findViewById(R.id.linear_answer).getVisibility()); // question 2 wrong
    }

    /**
     * Counts the adapter's data list rather than using getItemCount(), which for BaseQuickAdapter
     * can also count header, footer or empty-view rows.
     */
    private static int size(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /**
     * Searches depth first. Every text view showing exactly this text is clicked, not only the
     * first one found.
     */
    private static void click(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
            return;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) click(((android.view.ViewGroup) root).getChildAt(i), text);
        }
    }

    /** Answers the single-choice question on a page, rightly or not, by the server's key. */
    private static void answer(View page, boolean right) throws Exception {
        String stem = ((TextView) page.findViewById(R.id.stem)).getText().toString();
        // The shown stem is matched by containment, since the page may add text around the stored
        // question.
        JsonObject q = Harness.server().store.first("questions", o -> stem.contains(Store.str(o, "question")));
        // After whitespace is removed, the config is split at each "${answer}" marker into the
        // option texts. The answer letter then indexes them: 'B' - 'A' = 1 picks the second
        // option.
        String[] options = Store.str(q, "config").replaceAll("\\s+", "").split("[$][{]answer[}]");
        String key = options[Store.str(q, "answer").charAt(0) - 'A'];
        RadioGroup radios = page.findViewById(R.id.radios);
        for (int i = 0; i < radios.getChildCount(); i++) {
            RadioButton b = (RadioButton) radios.getChildAt(i);
            // For a right answer this picks the first button showing the key. For a wrong one it
            // picks the first button that does not.
            if (b.getText().toString().contains(key) == right) {
                b.setChecked(true);
                return;
            }
        }
        // Fails when no button fits, for example when every option contains the key.
        throw new AssertionError("no option to choose");
    }

    /** Whether the server holds a record of the collection with these field values (name, value, ...). */
    private static boolean has(String collection, String... fields) {
        // fields come in pairs of name and value, so their count must be even. Values are compared
        // as strings, so numbers must be given in their stored text form, such as "5.0".
        try {
            return Harness.server().store.first(collection, o -> {
                for (int i = 0; i < fields.length; i += 2) if (!fields[i + 1].equals(Store.str(o, fields[i]))) return false;
                return true;
            }) != null;
        } catch (Exception e) {
            // A failure to reach the server fails the test rather than counting as "not found".
            throw new AssertionError(e);
        }
    }

    private static Activity next(Activity from) {
        // Takes one started intent off this activity's queue, so no intent is built twice.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen opened", i);
        // setup() runs create, start and resume, so the new screen sends its first requests at
        // once.
        return Robolectric.buildActivity(classOf(i), i).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent i) {
        try {
            // Resolves the class the intent names. An unknown class fails the test.
            return (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
