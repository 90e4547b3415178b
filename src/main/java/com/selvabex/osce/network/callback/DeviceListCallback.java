/*
 * Loads device details into a paged list, using only the first param for the request.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.DeviceListBean;
import com.selvabex.osce.api.DeviceApi;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.List;

public class DeviceListCallback extends PagedListCallback<DeviceListBean.DeviceBean,DeviceListBean>{


    public DeviceListCallback(Context context, BaseQuickAdapter adapter, List<DeviceListBean.DeviceBean> items, MySwipeRefreshLayout layout) {
        super(context, items, adapter,layout);
    }

    @Override
    protected void requestPage(String... params) {
        // Extra params are ignored, and no page index or size is sent.
        if(params.length > 0){
            DeviceApi.loadDeviceDetail(params[0],this);
        }
    }
}
