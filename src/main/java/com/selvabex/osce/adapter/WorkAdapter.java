/*
 * Binds each work record to a row with a formatted start--end range and one combined line of
 * address, duties and post title; the title and event lines are hidden.
 */
package com.selvabex.osce.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvabex.osce.Beans.Workrecord;
import com.selvabex.osce.R;
import com.selvabex.osce.util.DateUtils;

import java.util.List;

public class WorkAdapter extends BaseQuickAdapter<Workrecord, BaseViewHolder> {
    public WorkAdapter(List<Workrecord> n, int layoutResId) {
        super(layoutResId, n);
    }

    @Override
    protected void convert(BaseViewHolder helper, Workrecord workrecord) {
        helper.setText(R.id.time, DateUtils.formatDate(workrecord.getStartdate()) + "--" + DateUtils.formatDate(workrecord.getEnddate()))
                .setGone(R.id.title, false)
                .setGone(R.id.event, false);
        // Null parts become empty strings but the two-space separators remain: address "AB", no
        // duties and title "C" give "AB    C".
        SpannableString sp = new SpannableString((workrecord.getAddress() == null ? "" : workrecord.getAddress()) + "  "
                + (workrecord.getDuties() == null ? "" : workrecord.getDuties()) + "  "
                + (workrecord.getPosttitle() == null ? "" : workrecord.getPosttitle()));
        // Only the address part, from index 0 to its length, takes the normal text colour.
        if (workrecord.getAddress() != null)
            sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.TextColor)), 0, workrecord.getAddress().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.number, sp);
    }
}
