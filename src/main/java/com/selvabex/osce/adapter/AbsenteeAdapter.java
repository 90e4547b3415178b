/*
 * Supplies rows for a list of AbsenteeListBean.Absentee entries through BaseQuickAdapter, which
 * inflates the given layout resource once per entry and hands each row with its entry to convert.
 */
package com.selvabex.osce.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvabex.osce.Beans.AbsenteeListBean;

import java.util.List;

public class AbsenteeAdapter extends BaseQuickAdapter<AbsenteeListBean.Absentee, BaseViewHolder> {

    public AbsenteeAdapter(int layoutResId, List<AbsenteeListBean.Absentee> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AbsenteeListBean.Absentee item) {

    }
}
