/*
 * Loads hospital-number entries through ApiRequests.loadNumbers and updates the count label of
 * AddIdNumberActivity before the superclass handles the list.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.SimpleBean;
import com.selvabex.osce.activity.AddIdNumberActivity;
import com.selvabex.osce.api.ApiRequests;
import com.selvabex.osce.util.StringUtils;

import java.util.List;

public class SimpleListCallback extends PagedListCallback<SimpleBean, BaseListBean<SimpleBean>> {

    public SimpleListCallback(Context context, List<SimpleBean> list, BaseQuickAdapter adapter) {
        super(context, list, adapter);
    }

    @Override
    protected void requestPage(String... params) {
        // All five values are required; any other count sends no request.
        if (params.length == 5) {
            ApiRequests.loadNumbers(params[0], params[1], params[2], params[3], params[4], this);
        }
    }

    @Override
    public void onSuccess(BaseListBean<SimpleBean> listBean) {
        // context must be an AddIdNumberActivity. Three entries give "住院号3个", and a response with
        // no data gives "住院号0个".
        if (StringUtils.hasData(listBean)) {
            ((AddIdNumberActivity) context).setCount("住院号" + listBean.getData().size() + "个");
        } else {
            ((AddIdNumberActivity) context).setCount("住院号" + 0 + "个");
        }
        // The superclass then processes the list after the label is set.
        super.onSuccess(listBean);
    }
}
