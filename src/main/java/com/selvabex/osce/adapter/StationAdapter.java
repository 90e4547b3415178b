/*
 * Binds exam station rows with the time range, skill, station, teacher and SP names, a score
 * coloured by pass or fail, and a station status label.
 */
package com.selvabex.osce.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvabex.osce.Beans.StationBean;
import com.selvabex.osce.R;
import com.selvabex.osce.util.DateUtils;

import java.util.List;

/**
 **  考场考站
 */

public class StationAdapter extends BaseQuickAdapter<StationBean,BaseViewHolder> {

    public StationAdapter(int layoutResId, List<StationBean> data) {
        super(layoutResId, data);
    }

    /**
     * Only rows whose mLayoutResId equals item_station are filled; for any other value the row is left as
     * it is.
     */
    @Override
    protected void convert(BaseViewHolder holder, StationBean bean) {
        if(mLayoutResId == R.layout.item_station){

            // The score text is first set as score plus "分". The -1 case below then replaces it
            // with a dash placeholder.
            holder.setText(R.id.time,DateUtils.formatStartTime(bean.getStarttime())+"-"+DateUtils.formatEndTime(bean.getEndtime()))
                    .setText(R.id.name,bean.getSkillname())
                    .setText(R.id.staionname,bean.getStationname())
                    .setText(R.id.teachername,bean.getTeachername())
                    .setText(R.id.spname,bean.getSpname())
                    .setText(R.id.score,bean.getScore()+"分");
            // -1 means no score yet and is shown greyed. Otherwise 60 is the pass line: 60 shows
            // green and 59.5 shows red.
            if(bean.getScore() == -1){
                holder.setTextColor(R.id.score,mContext.getResources().getColor(R.color.HintColor))
                        .setText(R.id.score,"─ ─");
            }else if(bean.getScore() >= 60){
                holder.setTextColor(R.id.score,mContext.getResources().getColor(R.color.green));
            }else {
                holder.setTextColor(R.id.score,mContext.getResources().getColor(R.color.red));
            }

            // Only -1, 1, 2 and 3 set the status. Any other value leaves the status view
            // untouched, so it keeps whatever the layout or an earlier bind on that view put
            // there.
            switch (bean.getStatus()){
                case -1:
                    holder.setText(R.id.status,"下一站")
                            .setTextColor(R.id.status,mContext.getResources().getColor(R.color.type8));
                    break;
                case 1:
                    holder.setText(R.id.status,"未开始")
                            .setTextColor(R.id.status,mContext.getResources().getColor(R.color.type2));
                    break;
                case 2:
                    holder.setText(R.id.status,"进行中")
                            .setTextColor(R.id.status,mContext.getResources().getColor(R.color.type4));
                    break;
                case 3:
                    holder.setText(R.id.status,"已结束")
                            .setTextColor(R.id.status,mContext.getResources().getColor(R.color.type6));
                    break;
                default:
                    break;
            }
        }
    }
}
