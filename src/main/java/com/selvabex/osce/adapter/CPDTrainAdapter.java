package com.selvabex.osce.adapter;

import android.view.View;

import com.a.a.a.a.c_2;
import com.a.a.a.a.d_2;
import com.selvabex.osce.Beans.CPDTrainList;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.cpd.CPDTrainActivity;
import com.selvabex.osce.util.DateUtils;
import com.selvabex.osce.util.StringUtils;

import java.util.List;

public class CPDTrainAdapter extends c_2<CPDTrainList.CPDTrain, d_2> {

    public CPDTrainAdapter(int layoutResId, List<CPDTrainList.CPDTrain> data) {
        super(layoutResId, data);
    }

    @Override
    protected void a(d_2 helper, final CPDTrainList.CPDTrain item) {
        // With isapply 0 the row shows the single date and hour fields, or "线下通知" when they are
        // empty, and the button reads "撤销". Otherwise it shows the start~stop range and the times
        // count, and the button reads "报名". The button's flag is true when cancleable is 0 or
        // isapply is 1.
        helper.a(R.id.name, item.getName()+"("+item.getProfessional()+")")
                .a(R.id.date, item.getIsapply() == 0 ? StringUtils.isEmpty(item.getDate()) ? "线下通知" : DateUtils.formatDate(item.getDate()) : DateUtils.formatDate(item.getStarttime()) + "~" + DateUtils.formatDate(item.getStoptime()))
                .a(R.id.address, item.getAddress())
                .a(R.id.period, " " + item.getRequesttime())
                .a(R.id.times, item.getIsapply() == 0 ? StringUtils.isEmpty(item.getStarthour()) ? "线下通知" : item.getStarthour() + ":" + item.getStartminute() + " - " + item.getEndhour() + ":" + item.getEndminute() : item.getTimes() + "")
                .a(R.id.singlecount, item.getSinglecount()+"")
                .a(R.id.train, item.getIsapply() == 0 ? "撤销" : "报名")
                .a(R.id.train, item.getCancleable() == 0 || item.getIsapply() == 1)
                .a(R.id.ismust, item.getIsmust() == 1);

        helper.b(R.id.train).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are handled only when the host is CPDTrainActivity; in any other host
                // they do nothing.
                if(k_2 != null && k_2 instanceof CPDTrainActivity){
                    ((CPDTrainActivity)k_2).handleTrainClick(item);
                }
            }
        });
    }

}
