package com.selvabex.osce.adapter;

import com.a.a.a.a.c_2;
import com.a.a.a.a.d_2;
import com.selvabex.osce.Beans.Workrecord;

import java.util.List;

public class WorkrecordAdapter extends c_2<Workrecord, d_2> {

    public WorkrecordAdapter(int layoutResId, List<Workrecord> data) {
        super(layoutResId, data);
    }

    /**
     * No Workrecord field is read, so rows show only what the layout itself defines.
     */
    @Override
    protected void a(d_2 holder, Workrecord t) {
    }
}
