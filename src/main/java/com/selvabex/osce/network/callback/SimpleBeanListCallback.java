package com.selvabex.osce.network.callback;

import android.content.Context;

import com.a.a.a.a.c_2;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.SimpleBean;

import java.util.List;

public class SimpleBeanListCallback extends PagedListCallback<SimpleBean,BaseListBean<SimpleBean>> {
    public SimpleBeanListCallback(Context context, c_2 listAdapter, List<SimpleBean> items) {
        super(context, items, listAdapter);
    }

    @Override
    protected void requestPage(String... strings) {

    }
}
