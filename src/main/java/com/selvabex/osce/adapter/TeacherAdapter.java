/*
 * Binds one teacher row: name with department and staff number, average score, evaluation date
 * followed by the time used, and the teacher count.
 */
package com.selvabex.osce.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvabex.osce.Beans.SkillStation;
import com.selvabex.osce.R;
import com.selvabex.osce.util.DateUtils;

import java.text.DecimalFormat;
import java.util.List;

public class TeacherAdapter extends BaseQuickAdapter<SkillStation.Teacher, BaseViewHolder> {

    private DecimalFormat decimalFormat = new DecimalFormat("#.##");

    public TeacherAdapter(@LayoutRes int layoutResId, @Nullable List<SkillStation.Teacher> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SkillStation.Teacher teacher) {
        // Converts used seconds to text: above 3600 gives "大于60分钟", 1 or less gives "1秒", and
        // anything else gives zero-padded minutes and seconds, e.g. 754 gives minute 12 and second
        // 34, so "12分34秒".
        String used;
        if (teacher.getUsedtime() > 60 * 60) {
            used = "大于60分钟";
        } else {
            if (teacher.getUsedtime() <= 1) {
                used = "1秒";
            } else {
                int minute = teacher.getUsedtime() / 60;
                int second = teacher.getUsedtime() % 60;
                if (minute < 10) {
                    used = "0" + minute + "分";
                } else {
                    used = minute + "分";
                }
                if (second < 10) {
                    used = used + "0" + second + "秒";
                } else {
                    used = used + second + "秒";
                }
            }
        }


        // The average uses the "#.##" format and turns red below 60, e.g. 85.456 shows "85.46分" in
        // homeblue.
        helper.setText(R.id.name, teacher.getName() + "(" + teacher.getDept() + "   " + teacher.getGonghao() + ")")
                .setText(R.id.score, decimalFormat.format(teacher.getAverage()) + "分")
                .setTextColor(R.id.score, mContext.getResources().getColor(teacher.getAverage() < 60 ? R.color.red : R.color.homeblue))
                .setText(R.id.time, DateUtils.formatDate(teacher.getEvaluatetime()) + "        " + used)
                .setText(R.id.count, teacher.getTeachercount() + "人");
    }
}
