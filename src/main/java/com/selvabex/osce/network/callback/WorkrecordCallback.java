/*
 * Loads work records of several types, each with its own list, adapter and load counter in
 * parallel arrays indexed by type. select must run before a request so the reply lands in the
 * chosen type's list; onSuccess appends to that list and bumps its counter.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.Workrecord;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.List;

/**
 * 各类型工作记录数据获取
 */
public class WorkrecordCallback extends BaseCallback<BaseListBean<Workrecord>>
{
    private List<Workrecord>[] lists;//各个类型记录集合
    private BaseQuickAdapter[] adapters;//各个页面适配器
    /**
     * Same length as lists; a count of 0 means the next reply replaces that type's rows.
     */
    private int[] counts;//各个类型记录获取次数
    private int current;//当前类型

    public WorkrecordCallback(Context context, List<Workrecord>[] lists, BaseQuickAdapter[] adapters, MySwipeRefreshLayout layout)
    {
        super(context, layout);
        this.lists = lists;
        this.adapters = adapters;
        counts = new int[lists.length];
    }

    @Override
    public void onSuccess(BaseListBean<Workrecord> response)
    {
        //首次加载，清空数据
        if (counts[current] == 0)
            lists[current].clear();
        if (StringUtils.isSuccess(response))
        {
            // Existing rows get only the new range announced, e.g. 15 rows plus 5 new gives
            // notifyItemRangeInserted(15, 5).
            if (lists[current].size() > 0)
            {
                lists[current].addAll(response.getData());
                adapters[current].notifyItemRangeInserted(lists[current].size() - response.getData().size(), response.getData().size());
            } else
            {
                lists[current].addAll(response.getData());
                adapters[current].setNewData(lists[current]);
            }
        }
        // Failed replies are counted too, so only the first reply after a reset clears the list.
        counts[current]++;
    }

    /**
     * 切换至新的类型
     *
     * @param current 类型索引
     * @param refresh 是否重新加载
     */
    public void select(int current, boolean refresh)
    {
        this.current = current;
        if (refresh)
            counts[this.current] = 0;
    }
}
