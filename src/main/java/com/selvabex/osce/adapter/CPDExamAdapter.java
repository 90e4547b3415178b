/*
 * Binds CPD exams into rows whose single button either starts an exam or opens its details.
 * getExamStatus turns the item's exam status and remaining attempts into a code. That code sets
 * the button label and, on click, picks between a toast, an exam started for result with request
 * code 300, and a details view. When a score exists, setPassIcon swaps the last character of the
 * name text for a pass or fail icon.
 */
package com.selvabex.osce.adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.CPDExam;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.ExercisesActivity;
import com.selvabex.osce.util.DateUtils;
import com.selvabex.osce.util.StringUtils;

import java.util.List;

public class CPDExamAdapter extends BaseQuickAdapter<CPDExam, BaseViewHolder> {

    public CPDExamAdapter(int layoutResId, List<CPDExam> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final CPDExam item) {
        // The trailing space gives setPassIcon a character to replace with the icon, so the name
        // itself is never covered.
        helper.setText(R.id.name, item.getEname() + " ")
                .setText(R.id.date, DateUtils.formatDate(item.getEstarttime()) + "~" + DateUtils.formatDate(item.getEendtime()))
                .setText(R.id.time, "" + item.getLasttime())
                .setText(R.id.passscore, StringUtils.formatNumber("" + item.getPassscore()))
                .setText(R.id.credit, StringUtils.formatNumber("" + item.getCredit()))
                .setText(R.id.score, ""+StringUtils.formatNumber(item.getScore()))
                .setText(R.id.exam, getExamStatus(item) < 3 ? "开始考试" : "考试详情")
                .setGone(R.id.exam, getExamStatus(item) != 1)
                .setGone(R.id.ismust, item.getIsmust() == 1);

        // The icon is only added once a score exists. setPassIcon reads the text set just above,
        // so it must run after that setText.
        if(!StringUtils.isEmpty(item.getScore())) {
            setPassIcon(helper.<TextView>getView(R.id.name), item.ispass());
        }

        helper.getView(R.id.exam).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (getExamStatus(item)) {
                    case 1: //考试未开始
                        ((BaseActivity)mContext).showToast("考试未开始");
                        break;
                    case 2: //开始考试
                        ExercisesActivity.startWithExamForResult((Activity)mContext, 5, item, 300);
                        break;
                    case 3:
                        ((BaseActivity)mContext).showToast("考试结束后才能查看");
                        break;
                    case 4: //考试详情
                        ExercisesActivity.startWithExam(mContext, 6, item);
                        break;
                }
            }
        });
    }

    /**
     * Exam status 2 with attempts left gives 2, so the exam can start. Exam status 2 with none
     * left gives 3. Any other exam status gives 4, for details. Example: estatus 2 and timesleft 0
     * give 3, and the click shows "考试结束后才能查看".
     */
    private int getExamStatus(CPDExam item) {
        int exstatus;
        if (item.getEstatus() == 2) {
            if(item.getTimesleft() > 0) {
                exstatus = 2; //开始考试
            }else{
                exstatus = 3;
            }
        }else{
            exstatus = 4; //考试详情
        }
        return exstatus;
    }

    /**
     * 在名称末尾设置及格或不及格的图标
     */
    private void setPassIcon(TextView textView, boolean pass) {
        SpannableString spannableString = new SpannableString(textView.getText());
        ImageSpan imageSpan;
        if(pass) imageSpan = new ImageSpan(mContext, R.mipmap.cpd_pass, ImageSpan.ALIGN_BOTTOM);
        else imageSpan = new ImageSpan(mContext, R.mipmap.cpd_no_pass, ImageSpan.ALIGN_BOTTOM);
        // An empty name gets no span, since there is no last character to replace.
        if(spannableString.length() > 0)
            spannableString.setSpan(imageSpan, spannableString.length()-1, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }


}
