/*
 * Pages attendance records into the given list and adapter by passing three caller arguments, the
 * page index and the page size to Api.fetchPage.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.Attendance;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.api.Api;

import java.util.List;

/**
 * 签到记录数据加载
 */
public class AttendanceCallback extends PagedListCallback<Attendance, BaseListBean<Attendance>>
{

    public AttendanceCallback(Context context, List<Attendance> items, BaseQuickAdapter listAdapter)
    {
        super(context, items, listAdapter);
    }

    @Override
    protected void requestPage(String... params)
    {
        // Any argument count other than three sends no request.
        if (params.length == 3)
            Api.fetchPage(params[0], params[1], params[2], pageIndex, pageSize, this);
    }
}
