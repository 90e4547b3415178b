/*
 * Fetches study plans for a paged list: requestPage issues the study-plan request only when given
 * exactly one parameter, passing it with this callback as the receiver, and everything else is
 * inherited from PagedListCallback.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.CPDStudyPlan;
import com.selvabex.osce.api.CpdClient;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.List;

public class CPDStudyPlanCallBack extends PagedListCallback<CPDStudyPlan, BaseListBean<CPDStudyPlan>> {
    public CPDStudyPlanCallBack(Context context, List<CPDStudyPlan> beansList, BaseQuickAdapter adapter,MySwipeRefreshLayout swipeRefreshLayout) {
        super(context, beansList, adapter, swipeRefreshLayout);
    }

    @Override
    protected void requestPage(String... params) {
        // Any other number of parameters sends no request, so the list is not reloaded.
        if(params.length==1) {
            CpdClient.loadStudyPlans(params[0],this);
        }
    }
}
