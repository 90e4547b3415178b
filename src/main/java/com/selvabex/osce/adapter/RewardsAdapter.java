package com.selvabex.osce.adapter;

import com.a.a.a.a.c_2;
import com.a.a.a.a.d_2;
import com.selvabex.osce.Beans.Rewards;
import com.selvabex.osce.R;
import com.selvabex.osce.util.DateUtils;

import java.util.List;

public class RewardsAdapter extends c_2<Rewards, d_2> {
    public RewardsAdapter(List<Rewards> n, int layoutResId) {
        super(layoutResId, n);
    }

    @Override
    protected void a(d_2 helper, Rewards rewards) {
        // Same row shape as the paper list: formatted date, name, description in R.id.number, and
        // false for R.id.event.
        helper.a(R.id.time,DateUtils.formatDate(rewards.getDate()))
                .a(R.id.title,rewards.getName())
                .a(R.id.number,rewards.getDesc())
                .a(R.id.event,false);
    }
}
