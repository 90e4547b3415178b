/*
 * Requests FeedBackBean pages using the first argument, passing the inherited page index and size
 * as numbers rather than strings, while responses are handled by the inherited paged callback.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.FeedBackBean;
import com.selvabex.osce.api.RecordApi2;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.List;

public class FeedBackAdapter extends PagedListCallback<FeedBackBean, BaseListBean<FeedBackBean>> {
    public FeedBackAdapter(Context context, BaseQuickAdapter listAdapter,
                           List<FeedBackBean> items, MySwipeRefreshLayout refreshLayout) {
        super(context, items, listAdapter, refreshLayout);
    }

    @Override
    protected void requestPage(String... strings) {
        // Any arguments after the first are ignored; with none, no request is sent.
        if (strings.length > 0) {
            RecordApi2.loadMyFeedback(strings[0], pageIndex, pageSize, this);
        }
    }
}
