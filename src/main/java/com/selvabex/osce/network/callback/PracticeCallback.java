package com.selvabex.osce.network.callback;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.Practice;
import com.selvabex.osce.api.ApiRequests;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.List;

public class PracticeCallback extends PagedListCallback<Practice, BaseListBean<Practice>> {
    public PracticeCallback(Context context, BaseQuickAdapter listAdapter, List<Practice> items, MySwipeRefreshLayout swipeRefreshLayout) {
        super(context, items, listAdapter, swipeRefreshLayout);
    }

    @Override
    protected void requestPage(String... strings) {
        if (strings.length == 1) {
            ApiRequests.loadPractices(strings[0], this);
        } else if (strings.length == 2) {
            ApiRequests.loadSkillList(strings[0],pageIndex, pageSize, this);
        }
    }
}
