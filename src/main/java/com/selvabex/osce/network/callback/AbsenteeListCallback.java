/*
 * Adapts absentee entries to the paged list callback by handing the context, the shared list and
 * the adapter to the PagedListCallback constructor.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.AbsenteeListBean;

import java.util.List;

public class AbsenteeListCallback extends PagedListCallback<AbsenteeListBean.Absentee, AbsenteeListBean> {

    public AbsenteeListCallback(Context context, List<AbsenteeListBean.Absentee> list, BaseQuickAdapter adapter) {
        super(context, list, adapter);
    }


    @Override
    protected void requestPage(String... params) {

    }

}
