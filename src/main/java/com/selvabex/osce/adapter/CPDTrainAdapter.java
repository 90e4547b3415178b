/*
 * Binds CPD training sessions into rows and hands button clicks to the hosting CPDTrainActivity.
 * The isapply flag chooses between two displays. At 0 the row shows the session date and hour
 * range, or "线下通知" when these are empty, and the button reads "撤销". Otherwise it shows a
 * start-to-stop date range, the times count, and a "报名" button.
 */
package com.selvabex.osce.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvabex.osce.Beans.CPDTrainList;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.cpd.CPDTrainActivity;
import com.selvabex.osce.util.DateUtils;
import com.selvabex.osce.util.StringUtils;

import java.util.List;

public class CPDTrainAdapter extends BaseQuickAdapter<CPDTrainList.CPDTrain, BaseViewHolder> {

    public CPDTrainAdapter(int layoutResId, List<CPDTrainList.CPDTrain> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final CPDTrainList.CPDTrain item) {
        helper.setText(R.id.name, item.getName()+"("+item.getProfessional()+")")
                .setText(R.id.date, item.getIsapply() == 0 ? StringUtils.isEmpty(item.getDate()) ? "线下通知" : DateUtils.formatDate(item.getDate()) : DateUtils.formatDate(item.getStarttime()) + "~" + DateUtils.formatDate(item.getStoptime()))
                .setText(R.id.address, item.getAddress())
                .setText(R.id.period, " " + item.getRequesttime())
                .setText(R.id.times, item.getIsapply() == 0 ? StringUtils.isEmpty(item.getStarthour()) ? "线下通知" : item.getStarthour() + ":" + item.getStartminute() + " - " + item.getEndhour() + ":" + item.getEndminute() : item.getTimes() + "")
                .setText(R.id.singlecount, item.getSinglecount()+"")
                .setText(R.id.train, item.getIsapply() == 0 ? "撤销" : "报名")
                .setGone(R.id.train, item.getCancleable() == 0 || item.getIsapply() == 1)
                .setGone(R.id.ismust, item.getIsmust() == 1);

        helper.getView(R.id.train).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click does anything only when the adapter's context is a CPDTrainActivity;
                // any other host ignores it.
                if(mContext != null && mContext instanceof CPDTrainActivity){
                    ((CPDTrainActivity)mContext).handleTrainClick(item);
                }
            }
        });
    }

}
