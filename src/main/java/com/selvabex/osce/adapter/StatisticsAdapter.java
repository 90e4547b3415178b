/*
 * Binds one row per label statistic. Each row shows the label name in the bean's own colour and
 * the count in a left-aligned cell at least 40dp wide. The count cell gets a right arrow only for
 * real labels.
 */
package com.selvabex.osce.adapter;

import android.view.Gravity;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.android.utils.DensityUtil;
import com.selvabex.osce.Beans.StatisticsBean;
import com.selvabex.osce.R;

import java.util.List;

/**
 **  标签统计条目
 */

public class StatisticsAdapter extends BaseQuickAdapter<StatisticsBean,BaseViewHolder> {

    public StatisticsAdapter(int layoutResId, List<StatisticsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, StatisticsBean statisticsBean) {
        // getTextcolor is passed as a colour value, not a resource id. text2 and text4 are hidden
        // for every row.
        holder.setText(R.id.text1,statisticsBean.getLablename()).setText(R.id.text3,statisticsBean.getCount()+"").setGone(R.id.text2,false)
                .setGone(R.id.text4,false).setTextColor(R.id.text1,statisticsBean.getTextcolor());
        TextView textView = (TextView) holder.getView(R.id.text3);
        textView.setGravity(Gravity.LEFT);
        textView.setMinWidth(DensityUtil.DipToPixels(mContext,40));
        // A lableid of 0 or more gets the arrow with 10dp padding. A negative id gets no drawable
        // and 14dp padding, which keeps the rows' counts lined up.
        if(statisticsBean.getLableid() >= 0){
            textView.setCompoundDrawablesWithIntrinsicBounds(null,null
                    ,mContext.getResources().getDrawable(R.mipmap.arrow_right),null);
            textView.setCompoundDrawablePadding(DensityUtil.DipToPixels(mContext,10));
        }else {
            textView.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            textView.setCompoundDrawablePadding(DensityUtil.DipToPixels(mContext,14));
        }
    }
}
