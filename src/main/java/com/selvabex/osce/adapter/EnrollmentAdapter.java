package com.selvabex.osce.adapter;

import com.a.a.a.a.c_2;
import com.a.a.a.a.d_2;
import com.selvabex.osce.Beans.Enrollmentrecord;
import com.selvabex.osce.R;

import java.util.List;

/**
 * Each row carries only the name in R.id.desc and the school in R.id.school.
 */
public class EnrollmentAdapter extends c_2<Enrollmentrecord, d_2> {

    public EnrollmentAdapter(List<Enrollmentrecord> n, int layoutResId) {
        super(layoutResId, n);
    }

    @Override
    protected void a(d_2 helper, Enrollmentrecord enrollmentrecord) {
        helper.a(R.id.desc, enrollmentrecord.getName())
                .a(R.id.school, enrollmentrecord.getSchool());
    }
}
