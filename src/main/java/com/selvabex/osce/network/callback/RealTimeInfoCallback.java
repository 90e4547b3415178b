/*
 * Loads info items of one type into a refreshable list through the shared paging base.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.RealTimeInfo;
import com.selvabex.osce.api.ApiRequests;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.List;

/**
 * Real time info list
 */

public class RealTimeInfoCallback extends PagedListCallback<RealTimeInfo, BaseListBean<RealTimeInfo>> {
    public RealTimeInfoCallback(Context context, BaseQuickAdapter listAdapter, List<RealTimeInfo> items, MySwipeRefreshLayout swipeRefreshLayout) {
        super(context, items, listAdapter, swipeRefreshLayout);
    }

    @Override
    protected void requestPage(String... strings) {
        // Exactly one argument, the type, is sent; other counts send nothing, and no paging values
        // are passed.
        if (strings.length == 1) {
            ApiRequests.loadInfoByType(strings[0], this);
        }
    }
}
