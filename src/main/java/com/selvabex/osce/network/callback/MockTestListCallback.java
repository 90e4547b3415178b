/*
 * Loads mock tests page by page through ExamClient.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.MockTestListBean;
import com.selvabex.osce.api.ExamClient;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.List;

public class MockTestListCallback extends PagedListCallback<MockTestListBean.MockTest, MockTestListBean> {

    public MockTestListCallback(Context context, BaseQuickAdapter adapter, List<MockTestListBean.MockTest> tests, MySwipeRefreshLayout swipeRefreshLayout) {
        super(context, tests, adapter, swipeRefreshLayout);
    }

    @Override
    protected void requestPage(String... params) {
        ExamClient.loadMockTests(pageIndex + "", pageSize + "", this);
    }

}
