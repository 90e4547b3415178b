/*
 * Loads a list of ExcelBean rows in one request and hands it to a list adapter, with no paging or
 * refresh layout. export starts the request with this object as callback, and onData replaces the
 * list only when the response is valid, otherwise leaving the previous rows and display untouched.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.ExcelBean;
import com.selvabex.osce.api.ActivityRequests;
import com.selvabex.osce.util.StringUtils;

import java.util.List;

public class ExcelLoader extends BaseCallback<BaseListBean<ExcelBean>> {
    private List<ExcelBean> items;
    private BaseQuickAdapter listener;
    public ExcelLoader(Context context, List<ExcelBean> items,
                               BaseQuickAdapter listener) {
        super(context);
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onData(BaseListBean<ExcelBean> data) {
        if(StringUtils.isValid(data)) {
            items.clear();
           items.addAll(data.getData());
            // A null adapter is allowed; then only the list is updated.
            if (listener != null) {
                listener.setNewData(items);
            }
        }
    }

    public void export(String id, String role){
        ActivityRequests.loadPair(id, role, this);
    }
}
