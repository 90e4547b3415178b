package com.selvabex.osce.adapter;

import com.a.a.a.a.c_2;
import com.a.a.a.a.d_2;
import com.selvabex.osce.Beans.TurnSubject;
import com.selvabex.osce.R;
import com.selvabex.osce.util.StringUtils;

import java.util.List;

public class TurnSubjectAdapter extends c_2<TurnSubject, d_2> {

    public TurnSubjectAdapter(int layoutResId, List<TurnSubject> data) {
        super(layoutResId, data);
    }

    @Override
    protected void a(d_2 holder, TurnSubject t) {
        holder
                .a(R.id.name, t.getCyclename())
                .a(R.id.time, t.getCyclemonth() + "月")
                .a(R.id.time, !StringUtils.isEmpty(t.getCyclemonth()));
    }
}
