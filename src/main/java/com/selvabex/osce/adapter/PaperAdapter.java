package com.selvabex.osce.adapter;

import com.a.a.a.a.c_2;
import com.a.a.a.a.d_2;
import com.selvabex.osce.Beans.PaperRecord;
import com.selvabex.osce.R;

import java.util.List;

public class PaperAdapter extends c_2<PaperRecord, d_2> {

    public PaperAdapter(List<PaperRecord> n, int layoutResId) {
        super(layoutResId, n);
    }

    @Override
    protected void a(d_2 helper, PaperRecord paperRecord) {
        // The publish time is passed as stored, without going through DateUtils.
        helper.a(R.id.time, paperRecord.getPublishtime()).a(R.id.title, paperRecord.getName())
                .a(R.id.number, paperRecord.getJournal()).a(R.id.event, false);
    }
}
