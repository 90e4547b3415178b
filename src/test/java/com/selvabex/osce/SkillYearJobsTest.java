package com.selvabex.osce;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.adapter.TabViewPagerAdpater;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.highlight.Highlight;
import com.google.gson.JsonObject;
import com.selvabex.osce.Beans.ExamError;
import com.selvabex.osce.Beans.StationStudents;
import com.selvabex.osce.Beans.StatisticsBean;
import com.selvabex.osce.activity.MySkillExamActivity;
import com.selvabex.osce.activity.QRcode.CodeActivity;
import com.selvabex.osce.activity.skillyear.SkillYear4AdminActivity;
import com.selvabex.osce.weight.ExcelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.Store;

import static com.selvabex.osce.Harness.text;
import static com.selvabex.osce.OsceJobsTest.grantStorage;
import static com.selvabex.osce.OsceJobsTest.next;
import static com.selvabex.osce.OsceJobsTest.page;
import static com.selvabex.osce.OsceJobsTest.row;
import static com.selvabex.osce.OsceJobsTest.size;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J39–J45: the annual skill exam and its statistics. */
@RunWith(RobolectricTestRunner.class)
public class SkillYearJobsTest {
    @Test
    public void j39_candidateSeesStationsAndShowsTheQrCode() throws Exception {
        // Harness.login takes the account's phone number and password before any screen is built.
        Harness.login("13800000004", "123456");
        Activity stations = myExam(8);
        RecyclerView list = stations.findViewById(R.id.data_list);
        Harness.waitFor("stations", () -> size(list) == 2); // 第一站 and its examiner
        assertEquals("王五", text(stations, R.id.name));
        assertEquals("1", text(stations, R.id.station));
        stations.findViewById(R.id.btn_title_right).performClick(); // 考核二维码 (scores not published)
        Intent qr = shadowOf(stations).getNextStartedActivity();
        assertEquals(CodeActivity.class.getName(), qr.getComponent().getClassName());
        // The code extra "202,4" pairs exam 202 with candidate 4, the same ids the examiner's
        // score for this candidate is stored under in j40.
        assertEquals("FFF4", qr.getStringExtra("type"));
        assertEquals("202,4", qr.getStringExtra("code"));
        // CodeActivity is built from that same intent. A non-null drawable shows that the QR image
        // was produced.
        Activity code = Robolectric.buildActivity(CodeActivity.class, qr).setup().get();
        assertNotNull(((ImageView) code.findViewById(R.id.code)).getDrawable());
    }

    @Test
    public void j40_examinerMarksACandidateAndSigns() throws Exception {
        Harness.login("13800000005", "teacher01");
        grantStorage();
        Activity students = myExam(8, 1); // 第二场
        RecyclerView list = students.findViewById(R.id.data_list);
        Harness.waitFor("candidates", () -> size(list) == 1);
        row(list, 0).performClick(); // 王五
        Activity stations = next(students);
        RecyclerView rows = stations.findViewById(R.id.data_list);
        Harness.waitFor("stations", () -> size(rows) == 2);
        // Row 1 is the station this examiner marks; its exam button opens the marking sheet.
        row(rows, 1).findViewById(R.id.exam).performClick();
        Activity mark = next(stations);
        ExcelView excel = mark.findViewById(R.id.excelview);
        // The sheet is added as one child of the ExcelView once its items arrive.
        Harness.waitFor("marking sheet", () -> excel.getChildCount() == 1);
        mark.findViewById(R.id.btn_title_right).performClick(); // 开始
        // Marks can only be given after 开始, which turns the right title into 提交.
        Harness.waitFor("started", () -> "提交".equals(text(mark, R.id.title_right_text)));
        excel.textViews[0].get("23").performClick(); // 病史采集: 优 (10)
        excel.textViews[0].get("34").performClick(); // 体格检查: 差 (0)
        // This second title click submits and brings up the signature dialog that sign then
        // completes.
        mark.findViewById(R.id.btn_title_right).performClick();
        sign();
        Harness.waitFor("score saved", mark::isFinishing);
        // The score is found by exam 202 and candidate 4. "10.0" is the sum of the two marks, 10 +
        // 0, and it is stored with the marking station and examiner 5.
        JsonObject saved = Harness.server().store.first("scores", o -> "202".equals(Store.str(o, "eid")) && "4".equals(Store.str(o, "studentid")));
        assertEquals("10.0", Store.str(saved, "score"));
        assertEquals("213", Store.str(saved, "stationid"));
        assertEquals("5", Store.str(saved, "teacherid"));
    }

    @Test
    public void j41_adminWatchesByStationExaminerAndCandidate() throws Exception {
        Harness.login("13800000001", "admin2024");
        Activity watch = myExam(10); // 第一场
        RecyclerView stations = page(watch, 0);
        Harness.waitFor("stations", () -> size(stations) == 4); // two stations, each with its exam item
        assertEquals("第一站(进度75%)", text(row(stations, 0), R.id.name)); // 3 of 4 marks given
        assertEquals("77.5分", text(row(stations, 0), R.id.score)); // (90 + 65) / 2
        // tab switches the pager to that tab before reading its list.
        RecyclerView examiners = tab(watch, 1);
        Harness.waitFor("examiners", () -> size(examiners) == 2);
        RecyclerView candidates = tab(watch, 2);
        Harness.waitFor("candidates", () -> size(candidates) == 2);
        // Going back to tab 0 brings the first page back beside the current one, so the stations
        // list captured earlier is attached again before its row is clicked.
        tab(watch, 0);
        row(stations, 1).performClick(); // 病史采集
        Activity project = next(watch);
        RecyclerView students = project.findViewById(R.id.data_list);
        Harness.waitFor("candidates of the item", () -> size(students) == 2);
    }

    @Test
    public void j42_examinerAsksToClearHisMark() throws Exception {
        Harness.login("13800000005", "teacher01");
        Activity students = myExam(8); // 第一场
        RecyclerView list = students.findViewById(R.id.data_list);
        Harness.waitFor("candidates", () -> size(list) == 2);
        row(list, 1).performClick(); // 李四
        Activity stations = next(students);
        RecyclerView rows = stations.findViewById(R.id.data_list);
        // 李四 has five rows of stations and marks.
        Harness.waitFor("stations", () -> size(rows) == 5);
        row(rows, 1).performClick(); // my mark at 第一站
        Activity result = next(stations);
        result.findViewById(R.id.btn_title_right).performClick(); // 成绩报错
        Activity report = next(result);
        // title_score shows 65.0, the mark being reported, once the item has loaded.
        Harness.waitFor("the item", () -> "65.0".equals(text(report, R.id.title_score)));
        ((EditText) report.findViewById(R.id.reason)).setText("误勾选体格检查一项");
        report.findViewById(R.id.confirm).performClick();
        Harness.waitFor("filed", report::isFinishing);
        // The request is filed under applicant 5, the logged-in examiner, with scoreid 34 pointing
        // at the reported mark.
        JsonObject filed = Harness.server().store.first("annualerrors", o -> "5".equals(Store.str(o, "applicant")));
        assertEquals("34", Store.str(filed, "scoreid"));
        assertEquals("误勾选体格检查一项", Store.str(filed, "applyreason"));
    }

    @Test
    public void j43_adminAgreesToClearAMark() throws Exception {
        Harness.login("13800000001", "admin2024");
        // Type 8 is opened directly, without myExam, because the error handling button sits on the
        // exam list itself.
        Activity exams = Robolectric.buildActivity(MySkillExamActivity.class, new Intent().putExtra("type", 8)).setup().get();
        exams.findViewById(R.id.btn_title_right).performClick(); // 报错处理
        Activity errors = next(exams);
        RecyclerView pending = tab(errors, 0);
        Harness.waitFor("requests", () -> size(pending) > 0);
        // The seeded request's position in the pending list is not fixed, so the list is scanned
        // for errorid 1. If no request has that id, the scan runs past the end and item throws.
        int seeded = 0;
        while (((ExamError) item(pending, seeded)).getErrorid() != 1) seeded++;
        row(pending, seeded).performClick(); // 钱老师 asks to clear 李四's 心肺复苏
        Activity detail = next(errors);
        Harness.waitFor("request", () -> "心肺复苏".equals(text(detail, R.id.title_name)));
        // pass agrees to the request.
        detail.findViewById(R.id.pass).performClick();
        Harness.waitFor("handled", detail::isFinishing);
        // Result "1" records the agreement, and score 35 is gone from the store.
        assertEquals("1", Store.str(Harness.server().store.byId("annualerrors", "1"), "result"));
        assertNull(Harness.server().store.byId("scores", "35")); // the mark is to be given again
    }

    @Test
    public void j44_adminSeesScoreBandsAveragesAndStations() throws Exception {
        Harness.login("13800000001", "admin2024");
        // Type 12 opens the statistics list of exam groups.
        Activity groups = Robolectric.buildActivity(MySkillExamActivity.class, new Intent().putExtra("type", 12)).setup().get();
        RecyclerView all = page(groups, 0);
        Harness.waitFor("exam groups", () -> size(all) == 1);
        row(all, 0).performClick();
        Activity stats = next(groups);
        RecyclerView bands = tab(stats, 0); // the first station is picked: 张三 90, 李四 65
        // There are six bands with 全部 first. Waiting on band 1's count as well covers a list drawn
        // before the picked station's counts arrive.
        Harness.waitFor("score bands", () -> size(bands) == 6 && ((StatisticsBean) item(bands, 1)).getCount() == 1);
        assertEquals(2, ((StatisticsBean) item(bands, 0)).getCount()); // 全部
        assertEquals(1, ((StatisticsBean) item(bands, 4)).getCount()); // 及格
        // Only 张三's 90 falls in 优秀, so the band's student list holds one row.
        row(bands, 1).performClick(); // 优秀
        Activity best = next(stats);
        RecyclerView students = best.findViewById(R.id.data_list);
        Harness.waitFor("students of the band", () -> size(students) == 1);
        assertEquals("张三", ((StationStudents) item(students, 0)).getName());

        BarChart averages = pageView(stats, 1).findViewById(R.id.chart);
        Harness.waitFor("averages", () -> averages.getData() != null && averages.getData().getDataSetByIndex(0).getEntryCount() == 2); // one bar per exam
        // Highlighting the first bar with the listener flag set fires the chart's selection
        // listener, which starts the per-student screen for that exam.
        averages.highlightValue(new Highlight(0, 0, 0, 0, 0), true);
        Activity byStudent = next(stats); // 第一场, students of the first grade
        // The first bar stands for exam 201, passed on as the examid extra.
        assertEquals("201", byStudent.getIntent().getStringExtra("examid"));
        BarChart perStudent = byStudent.findViewById(R.id.chart);
        Harness.waitFor("students' scores", () -> perStudent.getData() != null && perStudent.getData().getDataSetByIndex(0).getEntryCount() == 2);

        RecyclerView stations = tab(stats, 2);
        // Tab 2 lists the group's three stations.
        Harness.waitFor("stations", () -> size(stations) == 3);
    }

    @Test
    public void j45_candidateComparesHisScoresWithTheAverage() throws Exception {
        Harness.login("13800000002", "student01");
        Activity stations = myExam(8);
        Harness.waitFor("my scores", () -> "165.0".equals(text(stations, R.id.score))); // (92 + 88) / 2 + 75
        stations.findViewById(R.id.btn_title_right).performClick(); // 考核分析 (scores published)
        Activity stats = next(stations);
        // pageView returns the whole first page, which holds both the bar chart and the radar
        // chart.
        BarChart scores = pageView(stats, 0).findViewById(R.id.chart);
        // Two data sets are expected: the candidate's own scores and the average.
        Harness.waitFor("score chart", () -> scores.getData() != null && scores.getData().getDataSetCount() == 2);
        assertEquals(90f, scores.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0.01f); // 我的, 第一站
        assertEquals(77.5f, scores.getData().getDataSetByIndex(1).getEntryForIndex(0).getY(), 0.01f); // 平均
        // The radar chart on the same page is only checked for having data.
        assertNotNull(((RadarChart) pageView(stats, 0).findViewById(R.id.chart1)).getData());
        HorizontalBarChart lost = pageView(stats, 1).findViewById(R.id.chart);
        Harness.waitFor("lost scores", () -> lost.getData() != null && lost.getData().getDataSetCount() == 2);
        assertEquals(10f, lost.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0.01f); // my loss at 病史采集
    }

    @Test
    public void adminWatchesAnOsceExamOnTheSameScreen() throws Exception {
        Harness.login("13800000001", "admin2024");
        Activity watch = Robolectric.buildActivity(SkillYear4AdminActivity.class, new Intent().putExtra("id", "101")
                .putExtra("groupId", "-1").putExtra("name", "2026年12月OSCE考核").putExtra("type", 19)).setup().get(); // as MySkillExamActivity(19) opens it
        // The same admin screen serves OSCE exam 101 with groupId "-1". Here the candidate tab has
        // three rows, against two for the annual exam in j41.
        RecyclerView stations = tab(watch, 0);
        Harness.waitFor("stations", () -> size(stations) == 4);
        RecyclerView examiners = tab(watch, 1);
        Harness.waitFor("examiners", () -> size(examiners) == 2);
        RecyclerView candidates = tab(watch, 2);
        Harness.waitFor("candidates", () -> size(candidates) == 3);
    }

    /** Opens the annual exam tile (type 8 or 10), the first exam group and in it the exam at the given row. */
    private static Activity myExam(int type, int... exam) throws InterruptedException {
        // Exactly one exam group is expected before its row is clicked.
        Activity groups = Robolectric.buildActivity(MySkillExamActivity.class, new Intent().putExtra("type", type)).setup().get();
        RecyclerView all = page(groups, 0);
        Harness.waitFor("exam groups", () -> size(all) == 1);
        row(all, 0).performClick();
        Activity exams = next(groups);
        // With no exam argument, row 0 is opened; only exam[0] is read if more are passed.
        row(page(exams, 0), exam.length == 0 ? 0 : exam[0]).performClick();
        return next(exams);
    }

    /** A tab's list (the pager keeps only the pages beside the current one). */
    private static RecyclerView tab(Activity a, int tab) {
        return pageView(a, tab).findViewById(R.id.recycler);
    }

    private static View pageView(Activity a, int tab) {
        ViewPager pager = a.findViewById(R.id.viewpager);
        // setCurrentItem comes first so the pager creates the page before getPageView reads it
        // from the adapter.
        pager.setCurrentItem(tab);
        return ((TabViewPagerAdpater) pager.getAdapter()).getPageView(tab);
    }

    private static Object item(RecyclerView list, int position) {
        // Returns the adapter's data item, not the row view, so callers cast it to the bean the
        // list holds.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(position);
    }

    private static void sign() {
        Dialog sign = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle(); // the pad gets its size
        View pad = sign.findViewById(R.id.sign);
        // A down, move and up sequence draws one stroke from (10,10) to (60,40), so the pad holds
        // a signature before confirm. The event times 0, 10 and 20 keep the events in order.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 60, 40, 0));
        // confirm submits the signed score, after which the marking screen finishes.
        sign.findViewById(R.id.confirm).performClick();
    }
}
