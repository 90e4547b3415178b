/*
 * Binds a list mixing grade header rows (item type 0) and student rows (item type 1). A student
 * row shows the name, the gonghao in parentheses, an avatar loaded by ImageLoader, the dept and a
 * start ～ end range formatted by DateUtils. Tapping its showarchive view opens
 * ArchiveStudentsActivity for that student's id.
 */
package com.selvabex.osce.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvabex.osce.Beans.JoinStudents;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.ArchiveStudentsActivity;
import com.selvabex.osce.util.DateUtils;
import com.selvabex.osce.util.ImageLoader;

import java.util.List;

public class JoinStudentsAdapter3 extends BaseMultiItemQuickAdapter<JoinStudents, BaseViewHolder> {
    public JoinStudentsAdapter3(List<JoinStudents> data) {
        super(data);
        // Each JoinStudents must report item type 0 or 1, because BaseMultiItemQuickAdapter picks
        // the row layout by that value from these registrations.
        addItemType(0, R.layout.item_center_textview);
        addItemType(1, R.layout.item_archive_students);
    }

    @Override
    protected void convert(BaseViewHolder holder, final JoinStudents item) {
        switch (item.getItemType()) {
            case 0:
                holder.setText(R.id.text, item.getGrade());
                break;
            case 1:
                holder
                        .setText(R.id.name, item.getName())
                        .setText(R.id.gonghao, "("+item.getGonghao()+")");

                SimpleDraweeView headView = (SimpleDraweeView) holder.getView(R.id.pic);
                ImageLoader.loadImageSimple(item.getPic(), headView,true);
                // One listener serves both buttons and checks the view id. It is rebuilt on each
                // bind, so it captures the item now shown in this recycled row.
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.showarchive) {
                            //显示学员档案
                            ArchiveStudentsActivity.start(mContext, "" + item.getId());
                        }
                    }
                };
                holder.getView(R.id.showarchive).setOnClickListener(clickListener);
                holder.getView(R.id.showanalyze).setOnClickListener(clickListener);
                holder
                        .setText(R.id.dept, item.getDept())
                        .setText(R.id.time, DateUtils.formatDate(item.getStarttime()) + " ～ " + DateUtils.formatDate(item.getEndtime()));
                break;
        }
    }
}
