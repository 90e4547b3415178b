/*
 * Requests pages of ExamError items for one given identifier, passing the inherited page index and
 * size as strings, and leaves response handling to the inherited paged callback. A call with any
 * argument count other than one sends no request.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.ExamError;
import com.selvabex.osce.api.Api;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.List;

public class ExamErrorAdapter extends PagedListCallback<ExamError, BaseListBean<ExamError>> {
    public ExamErrorAdapter(Context context, List<ExamError> items,
                            BaseQuickAdapter listAdapter,
                            MySwipeRefreshLayout refreshLayout) {
        super(context, items, listAdapter, refreshLayout);
    }

    @Override
    protected void requestPage(String... strings) {
        if (strings.length == 1) {
            Api.queryTripleAlt(this, strings[0], pageIndex + "",(pageSize) + "");
        }
    }
}
