/*
 * Binds education records to rows in one of two layouts, picked by the mode given at construction.
 * Mode 0 puts education, degree and major on the number line and hides the event line. Any other
 * mode puts degree and major on the event line and a labelled certificate number on the number
 * line.
 */
package com.selvabex.osce.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvabex.osce.Beans.Educationrecord;
import com.selvabex.osce.R;
import com.selvabex.osce.util.DateUtils;
import com.selvabex.osce.util.StringUtils;

import java.util.List;

public class EducationAdapter extends BaseQuickAdapter<Educationrecord, BaseViewHolder> {
    /**
     * Fixed for the adapter's life; only 0 is tested, so every other value takes the second
     * layout.
     */
    private int mode;

    public EducationAdapter(List<Educationrecord> n, int layoutResId, int mode) {
        super(layoutResId, n);
        this.mode = mode;
    }

    @Override
    protected void convert(BaseViewHolder helper, Educationrecord educationrecord) {
        if (mode == 0) {
            // The time line joins the formatted start and end dates with "--". Each of the three
            // parts goes through StringUtils.orEmpty and they are joined by " | ", so the line
            // always has two separators.
            helper.setText(R.id.time, DateUtils.formatDate(educationrecord.getStartdate()) + "--" + DateUtils.formatDate(educationrecord.getEnddate()))
                    .setText(R.id.title, educationrecord.getSchool())
                    .setText(R.id.number, StringUtils.orEmpty(educationrecord.getEducation()) + " | " + StringUtils.orEmpty(educationrecord.getDegree()) + " | " + StringUtils.orEmpty(educationrecord.getMajor()))
                    .setGone(R.id.event, false);
        } else {
            helper.setText(R.id.time, DateUtils.formatDate(educationrecord.getStartdate()) + "--" + DateUtils.formatDate(educationrecord.getEnddate()))
                    .setText(R.id.title, educationrecord.getSchool())
                    .setText(R.id.event, StringUtils.orEmpty(educationrecord.getDegree()) + " | " + StringUtils.orEmpty(educationrecord.getMajor()))
                    .setText(R.id.number, "证书编号:" + educationrecord.getIdnumber());
        }
    }
}
