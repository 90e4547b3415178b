/*
 * Binds OnLineExam items into a list row showing a name, a time range, an optional score and a
 * coloured status label.
 */
package com.selvabex.osce.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvabex.osce.Beans.OnLineExam;
import com.selvabex.osce.R;
import com.selvabex.osce.util.StringUtils;

import java.util.List;

public class ExamListAdapter extends BaseQuickAdapter<OnLineExam, BaseViewHolder> {

    public ExamListAdapter(int layoutResId, List<OnLineExam> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OnLineExam item) {
        // The student name is used when present, otherwise the exam name. Each time drops its last
        // three characters, so a value ending in hh:mm:ss shows as hh:mm and the row reads
        // start-end.
        helper.setText(R.id.name, StringUtils.isEmpty(item.getStudentname())?item.getEname(): item.getStudentname()).
                setText(R.id.time, item.getEstarttime().substring(0, item.getEstarttime().length() - 3) + "-" + item.getEendtime().substring(0, item.getEendtime().length() - 3));
        // The score line is shown only for a non-empty score and hidden otherwise, so a recycled
        // row does not keep an earlier score.
        if (!StringUtils.isEmpty(item.getScore())) {
            helper.setText(R.id.score, "得分 : " + item.getScore()).setGone(R.id.score, true);
        } else {
            helper.setGone(R.id.score, false);
        }

        // Status codes other than 0, 1 and 2 leave the status view as it was last bound.
        switch (item.getEstatus()) {
            case 0:
                helper.setText(R.id.status, "未开始").setTextColor(R.id.status, mContext.getResources().getColor(R.color.type2));
                break;
            case 1:
                helper.setText(R.id.status, "进行中").setTextColor(R.id.status, mContext.getResources().getColor(R.color.type4));
                break;
            case 2:
                helper.setText(R.id.status, "已结束").setTextColor(R.id.status, mContext.getResources().getColor(R.color.type6));
                break;
            default:
                break;
        }
    }
}
