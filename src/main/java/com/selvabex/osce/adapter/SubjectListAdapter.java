/*
 * Shows subjects in a draggable flat list, each row with a name and a question count and the icon
 * hidden. Tapping a row with children expands or collapses it. Tapping a leaf opens its title
 * types in mode 1, or returns it to the caller in mode 2.
 */
package com.selvabex.osce.adapter;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.Subject;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.TitleTypeActivity;

import java.util.List;

public class SubjectListAdapter extends BaseItemDraggableAdapter<Subject, BaseViewHolder> {

    /**
     * Any other value makes a leaf click do nothing.
     */
    private int mode; // 1: open the title types, 2: return the picked subject

    public SubjectListAdapter(int layoutResId, List<Subject> n, int mode) {
        super(layoutResId, n);
        this.mode = mode;
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, final Subject subject) {
        baseViewHolder.setText(R.id.text1, subject.getSubjectname()).setText(R.id.text2, "" + subject.getTitlecount())
                .setGone(R.id.icon, false);
        baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty child list marks a leaf.
                if (subject.getSubItems() == null || subject.getSubItems().size() <= 0) {
                    if (mode == 1) {
                        TitleTypeActivity.start(mContext, subject.getId(), subject.getSubjectname());
                        ((BaseActivity) mContext).playEnterAnimation();
                    } else if (mode == 2) {
                        // Uses the same extras and result code 101 as SubjectAdapter, but the
                        // activity closes through playEnterAnimation and finish, and no server
                        // update is sent.
                        Intent data = new Intent();
                        data.putExtra("subjectid", subject.getId());
                        data.putExtra("subjectname", subject.getSubjectname());
                        ((BaseActivity) mContext).setResult(101, data);
                        ((BaseActivity) mContext).playEnterAnimation();
                        ((BaseActivity) mContext).finish();
                    }
                } else {
                    // Read at click time, so the position matches the row's current place in the
                    // list.
                    int pos = baseViewHolder.getAdapterPosition();
                    if (subject.isExpanded()) {
                        collapse(pos);
                    } else {
                        expand(pos);
                    }
                }
            }
        });
    }
}
