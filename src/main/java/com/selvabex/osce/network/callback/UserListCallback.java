package com.selvabex.osce.network.callback;

import android.content.Context;

import com.selvabex.osce.Beans.UserListBean;
import com.selvabex.osce.adapter.UserAdapter;
import com.selvabex.osce.api.ApiRequests;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.List;

/**
 * 获取用户列表数据
 */

public class UserListCallback extends PagedListCallback<UserListBean.UserBean, UserListBean>
{
    public UserListCallback(Context context, List<UserListBean.UserBean> items, UserAdapter listAdapter, MySwipeRefreshLayout refreshLayout)
    {
        super(context, items, listAdapter, refreshLayout);
    }

    @Override
    public void onSuccess(UserListBean response)
    {
        // The base class fills the items; then the select-all state is refreshed after a
        // successful response.
        super.onSuccess(response);
        if (StringUtils.isSuccess(response) && listAdapter instanceof UserAdapter)
            ((UserAdapter) listAdapter).updateSelectAll();
    }

    /**
     * Paging sends nothing. search is the only request, and it carries no page index.
     */
    @Override
    protected void requestPage(String... strings)
    {
    }

    public void search(String keyword)
    {
        // Each search is a fresh list, so its answer replaces the rows instead of adding to them.
        pageIndex = 0;
        ApiRequests.loadTrainingUsers(keyword, this);
    }
}
