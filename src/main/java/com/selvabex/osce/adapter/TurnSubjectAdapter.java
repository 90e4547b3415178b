/*
 * Binds each TurnSubject's cyclename and its cyclemonth followed by "月". The month view is hidden
 * when StringUtils.isEmpty reports cyclemonth empty, so no lone "月" is shown.
 */
package com.selvabex.osce.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvabex.osce.Beans.TurnSubject;
import com.selvabex.osce.R;
import com.selvabex.osce.util.StringUtils;

import java.util.List;

public class TurnSubjectAdapter extends BaseQuickAdapter<TurnSubject, BaseViewHolder> {

    public TurnSubjectAdapter(int layoutResId, List<TurnSubject> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, TurnSubject t) {
        holder
                .setText(R.id.name, t.getCyclename())
                .setText(R.id.time, t.getCyclemonth() + "月")
                .setGone(R.id.time, !StringUtils.isEmpty(t.getCyclemonth()));
    }
}
