/*
 * Loads message lists page by page through RecordApi2, with the endpoint chosen by the number of
 * parameters.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.BaseMsgList;
import com.selvabex.osce.Beans.Msg;
import com.selvabex.osce.api.RecordApi2;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.List;

/**
 * 消息列表加载完成的回调
 */
public class MsgListCallback extends PagedListCallback<Msg, BaseMsgList<Msg>> {
    public MsgListCallback(Context context, List<Msg> list, BaseQuickAdapter adapter, MySwipeRefreshLayout mySwipeRefreshLayout) {
        super(context, list, adapter, mySwipeRefreshLayout);
    }

    @Override
    protected void requestPage(String... params) {
        if (params.length == 1) {
            RecordApi2.loadAnnouncements(params[0], this, pageIndex + "", pageSize + "");
        } else if (params.length == 0){
            RecordApi2.loadTodoList(this, pageIndex + "", pageSize + "");
        }
    }
}
