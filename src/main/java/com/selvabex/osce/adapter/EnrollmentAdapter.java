/*
 * Binds each enrollment record to a row, with its name in the desc view and its school in the
 * school view, passing both straight from the getters.
 */
package com.selvabex.osce.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvabex.osce.Beans.Enrollmentrecord;
import com.selvabex.osce.R;

import java.util.List;

public class EnrollmentAdapter extends BaseQuickAdapter<Enrollmentrecord, BaseViewHolder> {

    public EnrollmentAdapter(List<Enrollmentrecord> n, int layoutResId) {
        super(layoutResId, n);
    }

    @Override
    protected void convert(BaseViewHolder helper, Enrollmentrecord enrollmentrecord) {
        helper.setText(R.id.desc, enrollmentrecord.getName())
                .setText(R.id.school, enrollmentrecord.getSchool());
    }
}
