/*
 * Pages training entries into the given list and adapter, sending two caller arguments, the page
 * index and size as text, and the tid held by the application instance.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.TrainingBean;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.api.ApiRequests;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.List;

/**
 * 获取培训列表数据
 */

public class TrainingListCallback extends PagedListCallback<TrainingBean, BaseListBean<TrainingBean>>
{
    public TrainingListCallback(Context context, BaseQuickAdapter listAdapter, List<TrainingBean> items, MySwipeRefreshLayout refreshLayout)
    {
        super(context, items, listAdapter, refreshLayout);
    }

    @Override
    protected void requestPage(String... params)
    {
        if (params.length == 2)
        {
            // A second argument of "0" is sent as an empty string, which also rewrites the
            // caller's varargs array.
            if ("0".equals(params[1]))
                params[1] = "";
            ApiRequests.loadTrainings(params[0], params[1], "" + pageIndex, "" + pageSize, MyApplication.getInstance().getTid(), this);
        }

    }
}
