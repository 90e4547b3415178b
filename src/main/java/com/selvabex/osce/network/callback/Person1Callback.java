/*
 * Loads member details into a refreshable list through the shared paging base.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.Person1;
import com.selvabex.osce.api.ApiRequests;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.List;

public class Person1Callback extends PagedListCallback<Person1,BaseListBean<Person1>>{

    public Person1Callback(Context context, BaseQuickAdapter listAdapter, List<Person1> items, MySwipeRefreshLayout swipeRefreshLayout) {
        super(context, items, listAdapter, swipeRefreshLayout);
    }

    @Override
    protected void requestPage(String... strings) {
        // All four arguments are needed and sent in order; any other count sends nothing, and no
        // paging values are passed.
        if(strings.length==4){
            ApiRequests.loadMemberDetails(strings[0],strings[1],strings[2],strings[3],this);
        }
    }
}
