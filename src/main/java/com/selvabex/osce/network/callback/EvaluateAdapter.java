/*
 * Chooses between two Evaluate requests by the number of arguments passed to requestPage, while
 * response handling comes from the inherited paged callback.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.Evaluate;
import com.selvabex.osce.api.ApiRequests;
import com.selvabex.osce.api.DemandClient;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.List;

public class EvaluateAdapter extends PagedListCallback<Evaluate, BaseListBean<Evaluate>> {

    public EvaluateAdapter(Context context, BaseQuickAdapter listAdapter,
                           List<Evaluate> items, MySwipeRefreshLayout refreshLayout) {
        super(context, items, listAdapter, refreshLayout);
    }

    @Override
    protected void requestPage(String... strings) {
        if (strings.length == 3) {
            // Three arguments request one page using the inherited page index and size as strings,
            // with an empty final argument.
            DemandClient.loadEvaluates(pageIndex + "", (pageSize) + "", strings[0],
                    this, strings[1], strings[2], "");
        } else if (strings.length == 6) {
            // Six arguments are passed straight through with no page values; other counts send
            // nothing.
            ApiRequests.loadEvaluateProgress(strings[0], strings[1],
                    strings[2], strings[3], strings[4], strings[5], this);
        }
    }
}
