/*
 * Pages through CPD trainings using four params. When an optional second adapter is given, it also
 * fills that adapter with the majors list carried in each response.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.CPDTrainList;
import com.selvabex.osce.api.CpdClient;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.List;

public class CpdTrainListCallback extends PagedListCallback<CPDTrainList.CPDTrain,CPDTrainList>{
    private BaseQuickAdapter majorAdapter;

    public CpdTrainListCallback(Context context, List<CPDTrainList.CPDTrain> items, BaseQuickAdapter listAdapter, MySwipeRefreshLayout layout,BaseQuickAdapter majorAdapter) {
        super(context, items, listAdapter, layout);
        this.majorAdapter = majorAdapter;
    }

    @Override
    protected void requestPage(String... params) {
        if(params.length == 4){
            CpdClient.loadTrainList(this,params[0],params[1],params[2],params[3]);
        }
    }

    @Override
    public void handleData(CPDTrainList result) {
        super.handleData(result);
        // The majors list is replaced on every response that includes one, whichever training page
        // it is.
        if(result.getMajors() != null && majorAdapter != null){
            majorAdapter.setNewData(result.getMajors());
        }
    }
}
