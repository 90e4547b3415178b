/*
 * Loads CPD evaluations into a paged list by forwarding two params to the CPD client.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.CPDEvaluate;
import com.selvabex.osce.api.CpdClient;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.List;

public class CpdEvaluateListCallback extends PagedListCallback<CPDEvaluate,BaseListBean<CPDEvaluate>>{

    public CpdEvaluateListCallback(Context context, List<CPDEvaluate> items, BaseQuickAdapter listAdapter, MySwipeRefreshLayout layout) {
        super(context, items, listAdapter, layout);
    }

    @Override
    protected void requestPage(String... params) {
        // Only the two params are sent, not pageIndex or pageSize, and any other count sends
        // nothing.
        if(params.length == 2){
            CpdClient.loadEvaluations(this,params[0],params[1]);
        }
    }
}
