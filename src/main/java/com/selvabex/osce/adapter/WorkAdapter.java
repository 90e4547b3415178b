package com.selvabex.osce.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.a.a.a.a.c_2;
import com.a.a.a.a.d_2;
import com.selvabex.osce.Beans.Workrecord;
import com.selvabex.osce.R;
import com.selvabex.osce.util.DateUtils;

import java.util.List;

public class WorkAdapter extends c_2<Workrecord, d_2> {
    public WorkAdapter(List<Workrecord> n, int layoutResId) {
        super(layoutResId, n);
    }

    @Override
    protected void a(d_2 helper, Workrecord workrecord) {
        helper.a(R.id.time, DateUtils.formatDate(workrecord.getStartdate()) + "--" + DateUtils.formatDate(workrecord.getEnddate()))
                .a(R.id.title, false)
                .a(R.id.event, false);
        // Address, duties and post title are joined with two spaces. Only the address part, from 0
        // to its length, is coloured TextColor.
        SpannableString sp = new SpannableString(workrecord.getAddress() + "  " + workrecord.getDuties() + "  " + workrecord.getPosttitle());
        // The span needs the address length, so it is skipped when the address is null.
        if (workrecord.getAddress() != null)
            sp.setSpan(new ForegroundColorSpan(k_2.getResources().getColor(R.color.TextColor)), 0, workrecord.getAddress().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        helper.a(R.id.number, sp);
    }
}
