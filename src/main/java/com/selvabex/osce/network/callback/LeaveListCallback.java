/*
 * Loads leave records page by page through Api, choosing the request from the number of parameters
 * given to requestPage.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.LeaveBean;
import com.selvabex.osce.api.Api;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.List;

/**
 * 请假列表
 */
public class LeaveListCallback extends PagedListCallback<LeaveBean, BaseListBean<LeaveBean>> {

    public LeaveListCallback(Context context, BaseQuickAdapter adapter, List<LeaveBean> list, MySwipeRefreshLayout swipeRefreshLayout) {
        super(context, list, adapter, swipeRefreshLayout);
    }

    @Override
    protected void requestPage(String... params) {
        if (params.length == 1) {
            Api.saveRecord(params[0], pageIndex + "", pageSize + "", this);
        } else if (params.length == 3) {
            Api.saveRecordDetail(MyApplication.getInstance().getUID(), params[0], params[1], params[2], this);
        }
    }
}
