/*
 * Binds each SimpleBean's content text into the number view of the given layout, one row per item,
 * through BaseQuickAdapter.
 */
package com.selvabex.osce.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvabex.osce.Beans.SimpleBean;
import com.selvabex.osce.R;

import java.util.List;

public class SimpleBeanAdapter extends BaseQuickAdapter<SimpleBean, BaseViewHolder> {

    public SimpleBeanAdapter(int layoutResId, List<SimpleBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SimpleBean item) {
        helper.setText(R.id.number,item.getContent());
    }
}
