package com.selvabex.osce.adapter;

import android.view.Gravity;
import android.widget.TextView;

import com.a.a.a.a.c_2;
import com.a.a.a.a.d_2;
import com.android.utils.DensityUtil;
import com.selvabex.osce.Beans.StatisticsBean;
import com.selvabex.osce.R;

import java.util.List;

/**
 **  标签统计条目
 */

public class StatisticsAdapter extends c_2<StatisticsBean,d_2> {

    public StatisticsAdapter(int layoutResId, List<StatisticsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void a(d_2 holder, StatisticsBean statisticsBean) {
        holder.a(R.id.text1,statisticsBean.getLablename()).a(R.id.text3,statisticsBean.getCount()+"").a(R.id.text2,false)
                .a(R.id.text4,false).d(R.id.text1,statisticsBean.getTextcolor());
        TextView textView = (TextView) holder.b(R.id.text3);
        // Gravity and minimum width are set again on every bind.
        textView.setGravity(Gravity.LEFT);
        textView.setMinWidth(DensityUtil.DipToPixels(k_2,40));
        // A label id of 0 or more gets a right arrow with 10 dp padding. A negative id gets no
        // arrow but 14 dp padding. Both branches reset the drawables, so no earlier arrow remains.
        if(statisticsBean.getLableid() >= 0){
            textView.setCompoundDrawablesWithIntrinsicBounds(null,null
                    ,k_2.getResources().getDrawable(R.mipmap.arrow_right),null);
            textView.setCompoundDrawablePadding(DensityUtil.DipToPixels(k_2,10));
        }else {
            textView.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            textView.setCompoundDrawablePadding(DensityUtil.DipToPixels(k_2,14));
        }
    }
}
