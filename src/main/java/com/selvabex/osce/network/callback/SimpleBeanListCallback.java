/*
 * Shows SimpleBean items through the shared paging base without sending any request of its own.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.SimpleBean;

import java.util.List;

public class SimpleBeanListCallback extends PagedListCallback<SimpleBean,BaseListBean<SimpleBean>> {
    public SimpleBeanListCallback(Context context, BaseQuickAdapter listAdapter, List<SimpleBean> items) {
        super(context, items, listAdapter);
    }

    /**
     * Empty, so a page request sends nothing; the list changes only when onSuccess is called with
     * data.
     */
    @Override
    protected void requestPage(String... strings) {

    }
}
