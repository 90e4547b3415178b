/*
 * Loads OSCE question types for the first argument into the given list and adapter; no page index
 * or size is sent, and an empty argument list sends nothing.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.TitleListBean;
import com.selvabex.osce.api.ExamClient;

import java.util.List;

/**
 * 加载OSCE考试题目数据
 */

public class TitleListCallback extends PagedListCallback<TitleListBean.Title, TitleListBean>
{

    public TitleListCallback(Context context, List<TitleListBean.Title> items, BaseQuickAdapter listAdapter)
    {
        super(context, items, listAdapter);
    }

    @Override
    protected void requestPage(String... params)
    {
        if (params.length > 0)
            ExamClient.loadTitleTypes(this, params[0]);
    }
}
