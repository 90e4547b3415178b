/*
 * Loads the admin list of a vote's voters page by page into the list and adapter given to the
 * constructor. requestPage picks the request by argument count and sends the inherited page index
 * and size as text, with this object receiving the reply.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.VoteDetailAdminBean;
import com.selvabex.osce.api.VoteRequests;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.List;

/**
 * 投票人列表分页数据加载
 */

public class AdminVoterCallback extends PagedListCallback<VoteDetailAdminBean.Voter, VoteDetailAdminBean>
{
    public AdminVoterCallback(Context context, BaseQuickAdapter listAdapter, List<VoteDetailAdminBean.Voter> items, MySwipeRefreshLayout refreshLayout)
    {
        super(context, items, listAdapter, refreshLayout);
    }

    @Override
    protected void requestPage(String... params)
    {

        // Two arguments request a plain page and four add two more filters; any other count sends
        // no request.
        switch (params.length)
        {
            case 2:
                VoteRequests.loadAdminVotersPage(params[0], params[1], "" + pageIndex, "" + pageSize, this);
                break;
            case 4:
                VoteRequests.loadAdminVoters(params[0], params[1], params[2], params[3], "" + pageIndex, "" + pageSize, this);
                break;
        }
    }
}
