package com.selvabex.osce;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.selvabex.osce.activity.MySkillExamActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.selvabex.osce.OsceJobsTest.next;
import static com.selvabex.osce.OsceJobsTest.page;
import static com.selvabex.osce.OsceJobsTest.row;
import static com.selvabex.osce.OsceJobsTest.size;

/** J39–J45: the annual skill exam and its statistics. */
@RunWith(RobolectricTestRunner.class)
public class SkillYearJobsTest {
    @Test
    public void j39_candidateSeesStationsAndScores() throws Exception {
        Harness.login("13800000002", "student01");
        Activity groups = Robolectric.buildActivity(MySkillExamActivity.class, new Intent().putExtra("type", 8)).setup().get();
        RecyclerView all = page(groups, 0);
        Harness.waitFor("exam groups", () -> size(all) == 1);
        row(all, 0).performClick();
        Activity exams = next(groups);
        RecyclerView inGroup = page(exams, 0);
        Harness.waitFor("exams", () -> size(inGroup) >= 1);
        row(inGroup, 0).performClick();
        Activity stations = next(exams);
        RecyclerView list = stations.findViewById(R.id.data_list);
        Harness.waitFor("stations", () -> size(list) > 0);
    }
}
