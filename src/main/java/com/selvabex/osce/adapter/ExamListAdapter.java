package com.selvabex.osce.adapter;

import com.a.a.a.a.c_2;
import com.a.a.a.a.d_2;
import com.selvabex.osce.Beans.OnLineExam;
import com.selvabex.osce.R;
import com.selvabex.osce.util.StringUtils;

import java.util.List;

/**
 * Binds one online-exam row: display name, time range, optional score and a coloured status label.
 */
public class ExamListAdapter extends c_2<OnLineExam, d_2> {

    public ExamListAdapter(int layoutResId, List<OnLineExam> data) {
        super(layoutResId, data);
    }

    @Override
    protected void a(d_2 helper, OnLineExam item) {
        // Uses the exam name when the student name is empty. Each time string loses its last three
        // characters, so both must be non-null and at least three characters long.
        helper.a(R.id.name, StringUtils.isEmpty(item.getStudentname())?item.getEname(): item.getStudentname()).
                a(R.id.time, item.getEstarttime().substring(0, item.getEstarttime().length() - 3) + "-" + item.getEendtime().substring(0, item.getEendtime().length() - 3));
        // The score row is hidden when there is no score.
        if (!StringUtils.isEmpty(item.getScore())) {
            helper.a(R.id.score, "得分 : " + item.getScore()).a(R.id.score, true);
        } else {
            helper.a(R.id.score, false);
        }

        // Status 0, 1 and 2 map to not started, in progress and ended; other values leave the
        // label as it was.
        switch (item.getEstatus()) {
            case 0:
                helper.a(R.id.status, "未开始").d(R.id.status, k_2.getResources().getColor(R.color.type2));
                break;
            case 1:
                helper.a(R.id.status, "进行中").d(R.id.status, k_2.getResources().getColor(R.color.type4));
                break;
            case 2:
                helper.a(R.id.status, "已结束").d(R.id.status, k_2.getResources().getColor(R.color.type6));
                break;
            default:
                break;
        }
    }
}
