/*
 * Shows each vote's name, its start and end times formatted by DateUtils.formatDateTime, and a
 * status label.
 */
package com.selvabex.osce.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvabex.osce.Beans.VoteBean;
import com.selvabex.osce.R;
import com.selvabex.osce.util.DateUtils;

import java.util.List;

public class VoteAdapter extends BaseQuickAdapter<VoteBean, BaseViewHolder> {

    public VoteAdapter(int layoutResId, List<VoteBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, VoteBean t) {
        //投票事变的状态：0：未审核  1 ：未开始   2 ：进行中   3：已结束
        String status = null;
        // Status values 0 to 3 map to the labels listed above; any other value leaves status null,
        // and setText receives that null.
        switch (t.getStatus()) {
            case 0:
                status = "未审核";
                break;
            case 1:
                status = "未开始";
                break;
            case 2:
                status = "进行中";
                break;
            case 3:
                status = "已结束";
                break;
        }
        holder
                .setText(R.id.name, t.getVotename())
                .setText(R.id.start_time, DateUtils.formatDateTime(t.getStarttime()))
                .setText(R.id.end_time, DateUtils.formatDateTime(t.getEndtime()))
                .setText(R.id.status, status);
    }
}
