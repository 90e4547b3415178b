/*
 * Fills a refreshable list of users from a single key argument, using the shared paging base for
 * the list handling.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;

import com.selvabex.osce.Beans.ObjsBeanList;
import com.selvabex.osce.adapter.ObjsAdapter;
import com.selvabex.osce.api.ApiRequests;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.List;

public class ObjsCallback extends PagedListCallback<ObjsBeanList.Objs, ObjsBeanList> {
    public ObjsCallback(Context context, List<ObjsBeanList.Objs> items, ObjsAdapter listAdapter, MySwipeRefreshLayout swipeRefreshLayout) {
        super(context, items, listAdapter, swipeRefreshLayout);
    }

    @Override
    protected void requestPage(String... strings) {
        // Only the first argument is sent, and with no arguments no request goes out; the page
        // index is not passed.
        if (strings.length > 0) {
            ApiRequests.loadCkUsers(strings[0], this);
        }
    }
}
