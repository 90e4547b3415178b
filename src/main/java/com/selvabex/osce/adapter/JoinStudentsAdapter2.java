package com.selvabex.osce.adapter;

import android.view.View;

import com.a.a.a.a.c_2;
import com.a.a.a.a.d_2;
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
 * Filling depends on comparing l_2 with item_archive_students and item_archive_teacher. Any other
 * value gets only the name, number and picture.
 */
public class JoinStudentsAdapter2 extends c_2<JoinStudents, d_2> {
    public JoinStudentsAdapter2(int layoutResId, List<JoinStudents> n) {
        super(layoutResId, n);
    }

    @Override
    protected void a(d_2 helper, final JoinStudents joinStudents) {
        helper.a(R.id.name, joinStudents.getName())
                .a(R.id.gonghao, "(" + joinStudents.getGonghao() + ")");
        ImageLoader.loadImageSimple(joinStudents.getPic(), (SimpleDraweeView) helper.b(R.id.pic), true);

        // One listener is set on both buttons but acts only for R.id.showarchive.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.showarchive) {
                    switch (l_2) {
                        case R.layout.item_archive_students:
                            // The id is passed as a string.
                            ArchiveStudentsActivity.start(k_2, joinStudents.getId() + "");
                            break;
                        case R.layout.item_archive_teacher:
                            ArchiveTeacherActivity.start(k_2, joinStudents.getId() + "");
                            break;
                    }
                }
            }
        };
        helper.b(R.id.showarchive).setOnClickListener(listener);
        helper.b(R.id.showanalyze).setOnClickListener(listener);
        switch (l_2) {
            case R.layout.item_archive_students:
                helper.a(R.id.dept, joinStudents.getDept())
                        .a(R.id.time, DateUtils.formatShortDate(joinStudents.getStarttime()) + " ～ " + DateUtils.formatShortDate(joinStudents.getEndtime()));
                break;
            case R.layout.item_archive_teacher:
                helper.a(R.id.dept, StringUtils.orEmpty(joinStudents.getDept()) + "  " + StringUtils.orEmpty(joinStudents.getZhicheng()));
                break;
        }
    }

}
