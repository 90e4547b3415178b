/*
 * Binds each reward to a row with its formatted date, its name as title and its description on the
 * number line, with the event line hidden.
 */
package com.selvabex.osce.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvabex.osce.Beans.Rewards;
import com.selvabex.osce.R;
import com.selvabex.osce.util.DateUtils;

import java.util.List;

public class RewardsAdapter extends BaseQuickAdapter<Rewards, BaseViewHolder> {
    public RewardsAdapter(List<Rewards> n, int layoutResId) {
        super(layoutResId, n);
    }

    @Override
    protected void convert(BaseViewHolder helper, Rewards rewards) {
        helper.setText(R.id.time,DateUtils.formatDate(rewards.getDate()))
                .setText(R.id.title,rewards.getName())
                .setText(R.id.number,rewards.getDesc())
                .setGone(R.id.event,false);
    }
}
