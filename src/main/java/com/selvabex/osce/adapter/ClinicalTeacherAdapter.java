/*
 * Binds clinical teacher rows with name and job number, department, headship and time, and the
 * approve button opens ArchiveTeacherActivity with the teacher id and action 2. getType() picks
 * the time label, and only type 2 rows set approval progress, the reject label and step colors.
 */
package com.selvabex.osce.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvabex.osce.Beans.ClinicalTeacher;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.ArchiveTeacherActivity;

import java.util.List;

public class ClinicalTeacherAdapter extends BaseQuickAdapter<ClinicalTeacher, BaseViewHolder> {
    public ClinicalTeacherAdapter(int layoutId, List<ClinicalTeacher> data) {
        super(layoutId, data);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, final ClinicalTeacher clinicalTeacher) {
        viewHolder.setText(R.id.name, clinicalTeacher.getTeachername() + "(" + clinicalTeacher.getGonghao() + ")")
                .setText(R.id.dept, clinicalTeacher.getDeptname())
                .setText(R.id.ship, clinicalTeacher.getHeadshipname())
                .setGone(R.id.reject, false).setText(R.id.time, clinicalTeacher.getTime());
        viewHolder.getView(R.id.approva).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArchiveTeacherActivity.startWithAction(mContext, "" + clinicalTeacher.getTeacherid(), 2);
            }
        });
        // For type 2, progress 3 makes status1 to status3 blue and leaves status4 and status5
        // bordered. Progress 6 or more hides the status line and shows the reject label, with the
        // rejected text at 7 and the revoked text otherwise. Approve shows only when ismyturn is 1
        // and progress is not 7.
        switch (clinicalTeacher.getType()) {
            case 1:
                viewHolder.setText(R.id.timestr, "带教时间: ");
                break;
            case 2:
                // Steps already reached are highlighted in the progress line
                viewHolder.setText(R.id.timestr, "遴选时间: ")
                        .setGone(R.id.approva, clinicalTeacher.getIsmyturn() == 1 && clinicalTeacher.getProgress() != 7)
                        .setGone(R.id.reject, clinicalTeacher.getProgress() >= 6)
                        .setGone(R.id.statusline, clinicalTeacher.getProgress() >= 6 ? false : true)
                        .setText(R.id.reject, clinicalTeacher.getProgress() != 7 ? "已撤销" : "已拒绝")
                        .setBackgroundRes(R.id.status1, clinicalTeacher.getProgress() > 0 ? R.color.blue : R.drawable.border_green)
                        .setBackgroundRes(R.id.status2, clinicalTeacher.getProgress() > 1 ? R.color.blue : R.drawable.border_green)
                        .setBackgroundRes(R.id.status3, clinicalTeacher.getProgress() > 2 ? R.color.blue : R.drawable.border_green)
                        .setBackgroundRes(R.id.status4, clinicalTeacher.getProgress() > 3 ? R.color.blue : R.drawable.border_green)
                        .setBackgroundRes(R.id.status5, clinicalTeacher.getProgress() > 4 ? R.color.blue : R.drawable.border_green);
                break;
            case 3:
                viewHolder.setText(R.id.timestr, "职务时间: ");
                break;
        }
    }


}
