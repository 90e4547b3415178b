/*
 * Pages the vote list into the given list and adapter; requestPage picks the plain or filtered
 * request by argument count and sends the page index and size as text.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.VoteBean;
import com.selvabex.osce.api.VoteRequests;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.List;

/**
 * 投票列表数据加载
 */

public class VoteListCallback extends PagedListCallback<VoteBean, BaseListBean<VoteBean>>
{
    public VoteListCallback(Context context, BaseQuickAdapter listAdapter, List<VoteBean> items, MySwipeRefreshLayout refreshLayout)
    {
        super(context, items, listAdapter, refreshLayout);
    }

    @Override
    protected void requestPage(String... params)
    {
        // One argument gives the plain list and two the filtered list, which carries only
        // params[0]; other counts send nothing.
        switch (params.length)
        {
            case 1:
                VoteRequests.loadVoteList(params[0], "" + pageIndex, "" + pageSize, this);
                break;
            case 2:
                VoteRequests.loadVoteListFiltered(params[0], "" + pageIndex, "" + pageSize, this);
                break;
        }
    }
}
