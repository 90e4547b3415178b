/*
 * Inflates one row per Workrecord from the layout given to the constructor and binds no data, so
 * each row shows only the layout's own content.
 */
package com.selvabex.osce.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvabex.osce.Beans.Workrecord;

import java.util.List;

public class WorkrecordAdapter extends BaseQuickAdapter<Workrecord, BaseViewHolder> {

    public WorkrecordAdapter(int layoutResId, List<Workrecord> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Workrecord t) {
    }
}
