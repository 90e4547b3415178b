/*
 * Pages the voters of a vote result into the given list and adapter and, after each reply, passes
 * the vote counts and icon flag to the adapter when it is a VoteVoterAdapter.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.VoteDetailBean;
import com.selvabex.osce.adapter.VoteVoterAdapter;
import com.selvabex.osce.api.VoteRequests;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.List;

/**
 * 投票结果详情数据获取与展示
 */

public class VoteDetailCallback extends PagedListCallback<VoteDetailBean.Voter, VoteDetailBean>
{
    public VoteDetailCallback(Context context, BaseQuickAdapter listAdapter, List<VoteDetailBean.Voter> items, MySwipeRefreshLayout refreshLayout)
    {
        super(context, items, listAdapter, refreshLayout);
    }

    @Override
    protected void requestPage(String... params)
    {
        // Three arguments request the plain detail page and four add a filter; other counts send
        // nothing. Paging values go as text.
        if(params.length==3)
                                VoteRequests.loadVoteDetail(params[0],params[1],params[2],""+pageIndex,""+pageSize,this);
        else if(params.length==4)
            VoteRequests.loadVoteDetailFiltered(params[0],params[1],params[2],params[3],""+pageIndex,""+pageSize,this);
    }

    @Override
    public void onSuccess(VoteDetailBean response)
    {
        // The inherited handling runs first, then the adapter gets the voted, maximum and total
        // voted counts from the same reply.
        super.onSuccess(response);
        if (listAdapter instanceof VoteVoterAdapter)
        {
            ((VoteVoterAdapter) listAdapter).setCounts(response.getVotedcount(), response.getMaxcount(), response.getTotalvotedcount());
            ((VoteVoterAdapter) listAdapter).setShowIcon(response.showIcon());
        }
    }
}
