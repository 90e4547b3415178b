/*
 * Draws the question-number grid of an answer sheet: one numbered cell per question, coloured by
 * answer state, with the pager's current question highlighted. setPager must be called before the
 * first bind, and setMode chooses whether right and wrong answers are told apart.
 */
package com.selvabex.osce.adapter;

import android.support.v4.view.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvabex.osce.Beans.QuestionListBean;
import com.selvabex.osce.R;

import java.util.List;

public class QuestionAdapter extends BaseQuickAdapter<QuestionListBean.Question, BaseViewHolder> {
    /**
     * Stays 0 until setMode is called; only the value 5 changes behaviour.
     */
    private int mode;
    private ViewPager pager;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPager(ViewPager pager) {
        this.pager = pager;
    }

    public QuestionAdapter(int layoutResId, List<QuestionListBean.Question> n) {
        super(layoutResId, n);
    }

    @Override
    protected void convert(BaseViewHolder helper, QuestionListBean.Question item) {
        // The label is the 1-based layout position, so the first cell reads "1".
        helper.setText(R.id.number, (helper.getLayoutPosition() + 1) + "");
        // mode 5 marks answered questions without telling right from wrong
        if (mode != 5) {
            // State 0 means unfinished, 1 right and 2 wrong; any other value sets no background
            // here.
            switch (item.getState()) {
                case 0:
                    helper.setBackgroundRes(R.id.number, R.drawable.subject_unfinish);
                    break;
                case 1:
                    helper.setBackgroundRes(R.id.number, R.drawable.subject_finished_right);
                    break;
                case 2:
                    helper.setBackgroundRes(R.id.number, R.drawable.subject_finished_error);
                    break;
            }
        } else {
            switch (item.getState()) {
                case 0:
                    helper.setBackgroundRes(R.id.number, R.drawable.subject_unfinish);
                    break;
                case 1:
                case 2:
                    helper.setBackgroundRes(R.id.number, R.drawable.subject_finished_right);
                    break;
            }
        }
        // Checked last, so the current-question background overrides the state background. indexOf
        // returns the first equal item, so duplicates all map to the first index.
        if (pager.getCurrentItem() == mData.indexOf(item)) {
            helper.setBackgroundRes(R.id.number, R.drawable.subject_current);
        }
    }
}
