package com.selvabex.osce.adapter;

import com.a.a.a.a.c_2;
import com.a.a.a.a.d_2;
import com.selvabex.osce.Beans.Educationrecord;
import com.selvabex.osce.R;
import com.selvabex.osce.util.DateUtils;
import com.selvabex.osce.util.StringUtils;

import java.util.List;

/**
 * Mode 0 joins education, degree and major with " | " in R.id.number and passes false for
 * R.id.event. Any other mode puts degree and major in R.id.event and the labelled certificate
 * number in R.id.number.
 */
public class EducationAdapter extends c_2<Educationrecord, d_2> {
    private int mode;

    public EducationAdapter(List<Educationrecord> n, int layoutResId, int mode) {
        super(layoutResId, n);
        this.mode = mode;
    }

    @Override
    protected void a(d_2 helper, Educationrecord educationrecord) {
        if (mode == 0) {
            helper.a(R.id.time, DateUtils.formatDate(educationrecord.getStartdate()) + "--" + DateUtils.formatDate(educationrecord.getEnddate()))
                    .a(R.id.title, educationrecord.getSchool())
                    .a(R.id.number, StringUtils.orEmpty(educationrecord.getEducation()) + " | " + StringUtils.orEmpty(educationrecord.getDegree()) + " | " + StringUtils.orEmpty(educationrecord.getMajor()))
                    .a(R.id.event, false);
        } else {
            helper.a(R.id.time, DateUtils.formatDate(educationrecord.getStartdate()) + "--" + DateUtils.formatDate(educationrecord.getEnddate()))
                    .a(R.id.title, educationrecord.getSchool())
                    .a(R.id.event, StringUtils.orEmpty(educationrecord.getDegree()) + " | " + StringUtils.orEmpty(educationrecord.getMajor()))
                    .a(R.id.number, "证书编号:" + educationrecord.getIdnumber());
        }
    }
}
