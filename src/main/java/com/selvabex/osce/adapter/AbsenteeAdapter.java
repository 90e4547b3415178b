package com.selvabex.osce.adapter;

import com.a.a.a.a.c_2;
import com.a.a.a.a.d_2;
import com.selvabex.osce.Beans.AbsenteeListBean;

import java.util.List;

/**
 * Rows are inflated from layoutResId, and no item field is written onto the views.
 */
public class AbsenteeAdapter extends c_2<AbsenteeListBean.Absentee, d_2> {

    public AbsenteeAdapter(int layoutResId, List<AbsenteeListBean.Absentee> data) {
        super(layoutResId, data);
    }

    @Override
    protected void a(d_2 helper, AbsenteeListBean.Absentee item) {

    }
}
