/*
 * Binds assessment items into rows with an inline score field and writes typed scores back into
 * each item. On every bind, the TextWatcher from the row's last bind is first detached; it is kept
 * on the EditText under the R.id.score tag. Then the texts are refreshed, and a new watcher tied
 * to the current item is attached and stored under the same tag.
 */
package com.selvabex.osce.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvabex.osce.Beans.AssessListBean;
import com.selvabex.osce.R;

import java.util.List;

public class AssessAdapter extends BaseQuickAdapter<AssessListBean.Assess, BaseViewHolder>{
    /**
     * Read only inside convert, so a change reaches rows bound after setEditable is called.
     */
    private boolean editable;

    public AssessAdapter(int layoutResId, List<AssessListBean.Assess> data) {
        super(layoutResId, data);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    protected void convert(BaseViewHolder helper, final AssessListBean.Assess item) {
        EditText recycledEdit = helper.getView(R.id.score);
        // Must run before the score text is set below, or that setText would fire the earlier
        // item's watcher and copy this item's score into it.
        Object oldWatcher = recycledEdit.getTag(R.id.score);
        if (oldWatcher instanceof TextWatcher) {
            recycledEdit.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        helper.setText(R.id.name, (helper.getAdapterPosition() + 1) + "." + item.getTitle() + "    " + item.getTotal() + "分")
                .setText(R.id.standrd, "    " + item.getStandrd())
                .setText(R.id.score, item.getScore() == 0 ? "" : "" + item.getScore());

        final EditText scoreEdit = helper.getView(R.id.score);
        scoreEdit.setEnabled(editable);
        scoreEdit.setHint(editable ? "请输入分值" : "");
        //输入的分值不能超过总分
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString().trim();
                if(str.length() > 0){
                    float score;
                    try {
                        // Input that fails to parse, such as ".", returns without touching the
                        // item, and an empty field skips parsing, so clearing the text keeps the
                        // last stored score.
                        score = Float.parseFloat(str);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // Example: total 10, user types 12. The score is clamped to 10, the text
                    // becomes "10.0" with the cursor at its end, and that setText re-enters this
                    // method, which now finds no excess.
                    if(score > item.getTotal()){
                        score = item.getTotal();
                        str = "" + score;
                        scoreEdit.setText(str);
                        scoreEdit.setSelection(str.length());
                    }
                    item.setScore(score);
                }
            }
        };
        scoreEdit.addTextChangedListener(watcher);
        scoreEdit.setTag(R.id.score, watcher);
    }
}
