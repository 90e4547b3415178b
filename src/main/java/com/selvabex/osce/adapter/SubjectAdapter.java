/*
 * Shows the subject tree as expandable rows at three nesting levels, each with a name, a question
 * count and an expand icon. Tapping a row with children expands or collapses it. Tapping a leaf
 * either opens its title types or hands it back to the calling screen, depending on the mode, and
 * then reports the subject through ExamClient.updateMySubject.
 */
package com.selvabex.osce.adapter;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.Beans.Subject;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.TitleTypeActivity;
import com.selvabex.osce.api.ExamClient;
import com.selvabex.osce.network.callback.BaseCallback;

import java.util.List;

public class SubjectAdapter extends BaseMultiItemQuickAdapter<Subject, BaseViewHolder> {
    /**
     * Fixed at construction; any value other than 1 or 2 only sends the server update on a leaf
     * click.
     */
    private int mode; // 1: open the title types, 2: return the picked subject

    public SubjectAdapter(List<Subject> data, int mode) {
        super(data);
        this.mode = mode;
        addItemType(0, R.layout.item_textview1);
        addItemType(1, R.layout.item_textview2);
        addItemType(2, R.layout.item_textview3);
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, final Subject subject) {
        // All three view types are handled alike; any other type gets no binding here.
        int position = baseViewHolder.getItemViewType();
        switch (position) {
            case 0:
            case 1:
            case 2:
                // INVISIBLE keeps the icon's space, so names stay aligned whether or not a row has
                // children.
                if (!subject.hasSubItem())
                    baseViewHolder.getView(R.id.icon).setVisibility(View.INVISIBLE);
                else
                    baseViewHolder.getView(R.id.icon).setVisibility(View.VISIBLE);
                baseViewHolder.setText(R.id.text1, subject.getSubjectname())
                        .setText(R.id.text2, subject.getTitlecount() + "");
                baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null or empty child list marks a leaf.
                        if (subject.getSubItems() == null || subject.getSubItems().size() <= 0) {
                            if (mode == 1) {
                                TitleTypeActivity.start(mContext, subject.getId(), subject.getSubjectname());
                                ((BaseActivity) mContext).playEnterAnimation();
                            } else if (mode == 2) {
                                // The chosen subject is passed back under the subjectid and
                                // subjectname extras with result code 101, and the activity then
                                // finishes.
                                Intent data = new Intent();
                                data.putExtra("subjectid", subject.getId());
                                data.putExtra("subjectname", subject.getSubjectname());
                                ((BaseActivity) mContext).setResult(101, data);
                                ((BaseActivity) mContext).finishWithSlideBack();
                            }
                            // Sent on every leaf click, in any mode, after the navigation above;
                            // the success callback ignores the response.
                            ExamClient.updateMySubject(subject.getId() + "", "1", new BaseCallback<BaseBean>(mContext) {
                                @Override
                                public void onSuccess(BaseBean response) {
                                }
                            });

                        } else {
                            // The position is read at click time rather than bind time, so it
                            // stays right after rows above have been expanded or collapsed.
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
}
