/*
 * Loads per-day check counts and, after the paged list is updated, rebuilds a day-keyed map shared
 * with a calendar. It then invalidates the calendar decorators so they redraw from that map.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.CheckCount;
import com.selvabex.osce.api.Api;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.util.List;
import java.util.Map;

public class CheckCountCallback extends PagedListCallback<CheckCount,BaseListBean<CheckCount>>{
    private MaterialCalendarView calendarView;
    private Map<String,CheckCount> countMap;

    public CheckCountCallback(Context context, BaseQuickAdapter adapter, List<CheckCount> items,
                              MaterialCalendarView calendarView, Map<String, CheckCount> countMap) {
        super(context, items, adapter);
        this.calendarView = calendarView;
        this.countMap = countMap;
    }

    @Override
    public void handleData(BaseListBean<CheckCount> result) {
        // Paging runs first, so items holds every page loaded so far; the map is rebuilt from all
        // of them, and a later entry for the same day replaces an earlier one.
        super.handleData(result);
        countMap.clear();
        if(items != null){
            for(CheckCount checkCount : items){
                countMap.put(checkCount.getDay(),checkCount);
            }
        }
        calendarView.invalidateDecorators();
    }

    @Override
    protected void requestPage(String... params) {
        // Sends a request only when exactly two params are given; no page index is sent.
        if(params.length == 2){
            Api.loadCheckCounts(params[0],params[1],this);
        }
    }
}
