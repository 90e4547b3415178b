/*
 * Loads live-stream replays page by page through LiveApi, with the request chosen by how many
 * parameters requestPage receives.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.LiveRecord;
import com.selvabex.osce.api.LiveApi;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.List;

/**
 * 直播回看列表
 */
public class LiveRecordListCallback extends PagedListCallback<LiveRecord, BaseListBean<LiveRecord>> {

    public LiveRecordListCallback(Context context, List<LiveRecord> list, BaseQuickAdapter adapter, MySwipeRefreshLayout swipeRefreshLayout) {
        super(context, list, adapter, swipeRefreshLayout);
    }

    @Override
    protected void requestPage(String... params) {
        if (params.length == 1) {
            LiveApi.loadLives(pageIndex + "", pageSize + "", params[0], this);
        } else if (params.length == 2) {
            LiveApi.loadLiveList(this, Integer.parseInt(params[1]));
        }
    }
}
