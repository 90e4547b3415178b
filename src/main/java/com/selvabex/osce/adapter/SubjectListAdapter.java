package com.selvabex.osce.adapter;

import android.content.Intent;
import android.view.View;

import com.a.a.a.a.a_2;
import com.a.a.a.a.d_2;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.Subject;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.TitleTypeActivity;

import java.util.List;

/**
 * Single-layout counterpart of SubjectAdapter. R.id.icon always gets false.
 */
public class SubjectListAdapter extends a_2<Subject, d_2> {

    private int mode; // 1: open the title types, 2: return the picked subject

    public SubjectListAdapter(int layoutResId, List<Subject> n, int mode) {
        super(layoutResId, n);
        this.mode = mode;
    }

    @Override
    protected void a(final d_2 baseViewHolder, final Subject subject) {
        baseViewHolder.a(R.id.text1, subject.getSubjectname()).a(R.id.text2, "" + subject.getTitlecount())
                .a(R.id.icon, false);
        baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty sub item list makes the row a leaf.
                if (subject.getSubItems() == null || subject.getSubItems().size() <= 0) {
                    if (mode == 1) {
                        TitleTypeActivity.start(k_2, subject.getId(), subject.getSubjectname());
                        ((BaseActivity) k_2).playEnterAnimation();
                    } else if (mode == 2) {
                        // Same result contract as SubjectAdapter: code 101 with subjectid and
                        // subjectname.
                        Intent data = new Intent();
                        data.putExtra("subjectid", subject.getId());
                        data.putExtra("subjectname", subject.getSubjectname());
                        ((BaseActivity) k_2).setResult(101, data);
                        ((BaseActivity) k_2).playEnterAnimation();
                        ((BaseActivity) k_2).finish();
                    }
                } else {
                    // The position is read at click time, because rows shift as groups expand and
                    // collapse.
                    int pos = baseViewHolder.getAdapterPosition();
                    if (subject.isExpanded()) {
                        e(pos);
                    } else {
                        d(pos);
                    }
                }
            }
        });
    }
}
