/*
 * Sends station actions (submit, remove, approve, revise and rate), each with this callback. Every
 * response reloads the station tree in the adapter, fully expanded. Subclasses can react through
 * onStationLoaded, which runs after the adapter has been refreshed.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.Beans.SkillStation;
import com.selvabex.osce.api.Api;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.List;

public class SkillStationCallback extends BaseCallback {

    private BaseQuickAdapter adapter;
    private List<? extends com.chad.library.adapter.base.entity.MultiItemEntity> items;

    @Override
    public void onSuccess(BaseBean baseBean) {
        // Each response must be a SkillStation; any other BaseBean type makes this cast throw
        // ClassCastException.
        handleStation((SkillStation) baseBean);
    }


    public SkillStationCallback(Context context, List<com.chad.library.adapter.base.entity.MultiItemEntity> items
            , BaseQuickAdapter adapter, MySwipeRefreshLayout swipeRefreshLayout) {
        super(context, swipeRefreshLayout);
        this.items = items;
        this.adapter = adapter;
    }

    public void submitStation(String stationkey, String teacherkey) {
        Api.queryPair(this, stationkey, teacherkey);
    }

    public void removeStation(String stationkey, String teacherkey) {
        Api.fetchByPair(this, stationkey, teacherkey);
    }

    public void approveStation(String stationkey, String string) {
        Api.fetchByPairAlt(this, stationkey, string);
    }

    public void reviseStation(String key, String teacherkey, String content) {
        Api.queryTriple(this, key, teacherkey, content);
    }

    public void rateStation(String key, String s1, String s2, String teachercode) {
        Api.queryByQuad(this, key, s1, s2, teachercode);
    }

    public void handleStation(SkillStation soleBean) {
        // A null response or null data skips both the adapter refresh and the hook.
        if (soleBean == null || soleBean.getData() == null) return;
        // Only the field is reassigned; the list passed to the constructor is not changed.
        items = soleBean.getData();
        adapter.setNewData(items);
        adapter.expandAll();
        // The hook receives the same bean, and only after a non-null load has reached the adapter.
        onStationLoaded(soleBean);
    }


    ///////////////////////////////////////////////////////////////////////////
    // Overridable methods
    ///////////////////////////////////////////////////////////////////////////
    public void onStationLoaded(SkillStation soleBean) {

    }
}
