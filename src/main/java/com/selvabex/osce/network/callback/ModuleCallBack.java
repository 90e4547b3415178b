/*
 * Requests a plan's modules through CpdClient when given exactly one parameter, and inherits
 * everything else from PagedListCallback.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.Module;
import com.selvabex.osce.api.CpdClient;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.List;

/**
 * @Description: 模块列表数据获取绑定回调
 */
public class ModuleCallBack extends PagedListCallback<Module, BaseListBean<Module>> {
    public ModuleCallBack(Context context, List<Module> beansList, BaseQuickAdapter adapter,MySwipeRefreshLayout swipeRefreshLayout) {
        super(context, beansList, adapter, swipeRefreshLayout);
    }

    @Override
    protected void requestPage(String... params) {
        // Other parameter counts issue no request.
        if(params.length==1) {
            CpdClient.loadPlanModules(this,params[0]);
        }
    }
}
