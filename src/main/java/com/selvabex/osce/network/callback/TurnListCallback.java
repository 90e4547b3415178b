/*
 * Pages rotation records, sending only the page index with two caller arguments, and overrides
 * onSuccess to merge each page into the shared list itself.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.TurnListBean;
import com.selvabex.osce.api.ApiRequests;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.List;

/**
 * 加载轮转记录数据
 */

public class TurnListCallback extends PagedListCallback<TurnListBean.Turn, TurnListBean>
{
    public TurnListCallback(Context context, List<TurnListBean.Turn> items, BaseQuickAdapter listAdapter,
                            MySwipeRefreshLayout refreshLayout)
    {
        super(context, items, listAdapter, refreshLayout);
    }

    @Override
    protected void requestPage(String... params)
    {
        if (params.length == 0)
            return;
        if (params.length == 2)
            ApiRequests.loadCycleRecords("" + pageIndex, params[0], params[1], this);
    }

    @Override
    public void onSuccess(TurnListBean bean)
    {
        // Page 0 starts a fresh list; the index is advanced after every reply, failed ones
        // included.
        if (pageIndex == 0)
            items.clear();
        if (StringUtils.isSuccess(bean))
        {
            // When rows already exist only the new range is announced, e.g. 20 old rows plus 10
            // new gives notifyItemRangeInserted(20, 10); an empty list is handed over whole.
            if (items.size() > 0)
            {
                items.addAll(bean.getData());
                if (listAdapter != null)
                    listAdapter.notifyItemRangeInserted(items.size() - bean.getData().size(), bean.getData().size());
            } else
            {
                items.addAll(bean.getData());
                if (listAdapter != null)
                    listAdapter.setNewData(items);
            }
            if (listAdapter != null)
                listAdapter.loadMoreComplete();
        } else
        {
            // An unsuccessful reply keeps the current rows and tells the adapter there is nothing
            // more to load.
            if (listAdapter != null)
            {
                listAdapter.setNewData(items);
                listAdapter.loadMoreEnd();
            }
        }
        pageIndex++;
    }
}
