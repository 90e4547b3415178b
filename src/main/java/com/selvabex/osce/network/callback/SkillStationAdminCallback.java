/*
 * Fetches station data for a pair of keys and shows it fully expanded in a multi-level adapter;
 * the refresh layout is handed to the base.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.SkillStationAdmin;
import com.selvabex.osce.api.Api;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.List;

public class SkillStationAdminCallback extends BaseCallback<SkillStationAdmin> {
    private BaseQuickAdapter adapter;
    private List<? extends com.chad.library.adapter.base.entity.MultiItemEntity> items;

    public SkillStationAdminCallback(Context context, List<com.chad.library.adapter.base.entity.MultiItemEntity> items
            , BaseQuickAdapter adapter, MySwipeRefreshLayout swipeRefreshLayout) {
        super(context, swipeRefreshLayout);
        this.items = items;
        this.adapter = adapter;
    }

    public void updateStation(String key, String key2) {
        Api.queryByPair(this, key, key2);
    }

    @Override
    public void onSuccess(SkillStationAdmin baseBean) {
        // A null response or null data leaves the list unchanged.
        if (baseBean == null || baseBean.getData() == null) return;
        // Only the field is reassigned; the list passed to the constructor is not changed, and the
        // adapter receives the response's list.
        items = baseBean.getData();
        adapter.setNewData(items);
        adapter.expandAll();
    }
}
