/*
 * Fills a refreshable list with cycle students through the shared paging base.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.MyStudentsListBean;
import com.selvabex.osce.api.ApiRequests;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.List;

public class MyStudentsCallback extends PagedListCallback<MyStudentsListBean.MyStudent, MyStudentsListBean> {
    public MyStudentsCallback(Context context, List<MyStudentsListBean.MyStudent> items, BaseQuickAdapter listAdapter, MySwipeRefreshLayout swipeRefreshLayout) {
        super(context, items, listAdapter, swipeRefreshLayout);
    }

    @Override
    protected void requestPage(String... strings) {
        // The arguments and the page position are ignored, so every request, first page or later,
        // is the same call.
        ApiRequests.loadMyCycleStudents(this);
    }
}
