/*
 * Binds joined people to rows whose extra fields and click target depend on the row layout the
 * adapter was built with. Every row gets a name, a bracketed number and a picture. The archive
 * button then opens the student or teacher archive for that person's id, choosing by the same
 * layout id that decides which department and time fields are filled.
 */
package com.selvabex.osce.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvabex.osce.Beans.JoinStudents;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.ArchiveStudentsActivity;
import com.selvabex.osce.activity.ArchiveTeacherActivity;
import com.selvabex.osce.util.DateUtils;
import com.selvabex.osce.util.ImageLoader;
import com.selvabex.osce.util.StringUtils;

import java.util.List;

/**
 * Filling depends on comparing mLayoutResId with item_archive_students and item_archive_teacher. Any other
 * value gets only the name, number and picture.
 */
public class JoinStudentsAdapter2 extends BaseQuickAdapter<JoinStudents, BaseViewHolder> {
    public JoinStudentsAdapter2(int layoutResId, List<JoinStudents> n) {
        super(layoutResId, n);
    }

    @Override
    protected void convert(BaseViewHolder helper, final JoinStudents joinStudents) {
        // The number is wrapped in parentheses, so a null value shows as "(null)".
        helper.setText(R.id.name, joinStudents.getName())
                .setText(R.id.gonghao, "(" + joinStudents.getGonghao() + ")");
        // The picture is loaded into the SimpleDraweeView through the app's ImageLoader, with the
        // last flag set to true.
        ImageLoader.loadImageSimple(joinStudents.getPic(), (SimpleDraweeView) helper.getView(R.id.pic), true);

        // One listener is shared by both buttons and tells them apart by view id. Only showarchive
        // leads anywhere, so a showanalyze click passes through without action.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.showarchive) {
                    switch (mLayoutResId) {
                        case R.layout.item_archive_students:
                            // The id is turned into text by concatenating it with an empty string
                            // before it is handed to the start method.
                            ArchiveStudentsActivity.start(mContext, joinStudents.getId() + "");
                            break;
                        case R.layout.item_archive_teacher:
                            ArchiveTeacherActivity.start(mContext, joinStudents.getId() + "");
                            break;
                    }
                }
            }
        };
        helper.getView(R.id.showarchive).setOnClickListener(listener);
        helper.getView(R.id.showanalyze).setOnClickListener(listener);
        // Student rows get the department and a range of short dates joined by " ～ ". Teacher rows
        // get the department and title joined by two spaces, each part through orEmpty.
        switch (mLayoutResId) {
            case R.layout.item_archive_students:
                helper.setText(R.id.dept, joinStudents.getDept())
                        .setText(R.id.time, DateUtils.formatShortDate(joinStudents.getStarttime()) + " ～ " + DateUtils.formatShortDate(joinStudents.getEndtime()));
                break;
            case R.layout.item_archive_teacher:
                helper.setText(R.id.dept, StringUtils.orEmpty(joinStudents.getDept()) + "  " + StringUtils.orEmpty(joinStudents.getZhicheng()));
                break;
        }
    }

}
