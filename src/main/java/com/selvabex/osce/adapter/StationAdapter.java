package com.selvabex.osce.adapter;

import com.a.a.a.a.c_2;
import com.a.a.a.a.d_2;
import com.selvabex.osce.Beans.StationBean;
import com.selvabex.osce.R;
import com.selvabex.osce.util.DateUtils;

import java.util.List;

/**
 **  考场考站
 */

public class StationAdapter extends c_2<StationBean,d_2> {

    public StationAdapter(int layoutResId, List<StationBean> data) {
        super(layoutResId, data);
    }

    /**
     * Only rows whose l_2 equals item_station are filled; for any other value the row is left as
     * it is.
     */
    @Override
    protected void a(d_2 holder, StationBean bean) {
        if(l_2 == R.layout.item_station){

            holder.a(R.id.time,DateUtils.formatStartTime(bean.getStarttime())+"-"+DateUtils.formatEndTime(bean.getEndtime()))
                    .a(R.id.name,bean.getSkillname())
                    .a(R.id.staionname,bean.getStationname())
                    .a(R.id.teachername,bean.getTeachername())
                    .a(R.id.spname,bean.getSpname())
                    .a(R.id.score,bean.getScore()+"分");
            // A score of -1 means no score yet, so the score text set above is replaced by a dash
            // placeholder in the hint colour. 60 is the pass line, so a score of exactly 60 is
            // green.
            if(bean.getScore() == -1){
                holder.d(R.id.score,k_2.getResources().getColor(R.color.HintColor))
                        .a(R.id.score,"─ ─");
            }else if(bean.getScore() >= 60){
                holder.d(R.id.score,k_2.getResources().getColor(R.color.green));
            }else {
                holder.d(R.id.score,k_2.getResources().getColor(R.color.red));
            }

            // Statuses -1, 1, 2 and 3 each get their own label and colour. Any other status gives
            // the status view no new label or colour.
            switch (bean.getStatus()){
                case -1:
                    holder.a(R.id.status,"下一站")
                            .d(R.id.status,k_2.getResources().getColor(R.color.type8));
                    break;
                case 1:
                    holder.a(R.id.status,"未开始")
                            .d(R.id.status,k_2.getResources().getColor(R.color.type2));
                    break;
                case 2:
                    holder.a(R.id.status,"进行中")
                            .d(R.id.status,k_2.getResources().getColor(R.color.type4));
                    break;
                case 3:
                    holder.a(R.id.status,"已结束")
                            .d(R.id.status,k_2.getResources().getColor(R.color.type6));
                    break;
                default:
                    break;
            }
        }
    }
}
