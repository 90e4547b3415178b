/*
 * Loads exam info lists. The number of arguments chooses among an invigilation list, two
 * single-key lookups and an OSCE list.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.SkillExamBean;
import com.selvabex.osce.api.Api;
import com.selvabex.osce.api.ApiRequests;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.List;

/**
 * 显示考试信息
 *
 */
public class SkillExamCallback extends PagedListCallback<SkillExamBean, BaseListBean<SkillExamBean>> {

    public SkillExamCallback(Context context, BaseQuickAdapter listAdapter, List<SkillExamBean> items, MySwipeRefreshLayout swipeRefreshLayout) {
        super(context, items, listAdapter, swipeRefreshLayout);
    }

    @Override
    protected void requestPage(String... strings) {
        // Counts 2 and 3 send only the first argument, and only count 4 also sends the page index
        // and size; other counts send nothing.
        if (strings.length == 1) {
            ApiRequests.loadInvigilateList(strings[0], this);
        } else if (strings.length == 2) {
            Api.fetchByKey(this, strings[0]);
        } else if (strings.length == 3) {
            Api.fetchByCode(this, strings[0]);
        } else if (strings.length == 4) {
            ApiRequests.loadOsceList(strings[0], pageIndex + "", pageSize + "", this);
        }
    }
}
