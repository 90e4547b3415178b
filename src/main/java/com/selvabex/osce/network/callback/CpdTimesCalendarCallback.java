/*
 * Groups CPD time slots by day into a map shared with a calendar and gives each day a bit mask
 * that the decorators can read, then invalidates the decorators so they redraw. loadTimes starts
 * the request for a given exam time, and the response fills the map.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;

import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.CPDTimes;
import com.selvabex.osce.Beans.CPDTimesForDay;
import com.selvabex.osce.api.CpdClient;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.util.List;
import java.util.Map;

public class CpdTimesCalendarCallback extends BaseCallback<BaseListBean<CPDTimes>>{
    private Map<String,CPDTimesForDay> dayMap;

    private MaterialCalendarView calendarView;

    public CpdTimesCalendarCallback(Context context, Map<String, CPDTimesForDay> dayMap,MaterialCalendarView calendarView) {
        super(context);
        this.dayMap = dayMap;
        this.calendarView = calendarView;
    }

    @Override
    public void handleData(BaseListBean<CPDTimes> result) {
        // Cleared first, so a null response leaves no day marked.
        dayMap.clear();
        if(result != null){
            List<CPDTimes> data = result.getData();
            if(data != null){
                for(CPDTimes times : data){
                    String key = times.getKey();
                    CPDTimesForDay timesForDay = dayMap.get(key);
                    if(timesForDay == null){
                        timesForDay = new CPDTimesForDay();
                        dayMap.put(key,timesForDay);
                    }
                    timesForDay.getData().add(times);
                    int type = timesForDay.getType();
                    // Bit 1 is set when this slot has residual above zero, bit 2 otherwise, and
                    // bit 4 when the slot is selected. For example, a free slot and a full
                    // selected slot on the same day give 1|2|4 = 7.
                    type |= (times.getResidual() > 0 ? 1 : 2);
                    timesForDay.setType(type);
                    if(times.getIsselect() > 0){
                        timesForDay.setType(type | 4);
                    }
                }
            }
        }
        calendarView.invalidateDecorators();
    }

    public void loadTimes(String examtime) {
        CpdClient.loadTimes(this,examtime);
    }
}
