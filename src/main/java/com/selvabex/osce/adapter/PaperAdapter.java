/*
 * Binds each paper record to a row: the publish time as returned, the paper name as title and the
 * journal on the number line, with the event line hidden.
 */
package com.selvabex.osce.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvabex.osce.Beans.PaperRecord;
import com.selvabex.osce.R;

import java.util.List;

public class PaperAdapter extends BaseQuickAdapter<PaperRecord, BaseViewHolder> {

    public PaperAdapter(List<PaperRecord> n, int layoutResId) {
        super(layoutResId, n);
    }

    @Override
    protected void convert(BaseViewHolder helper, PaperRecord paperRecord) {
        helper.setText(R.id.time, paperRecord.getPublishtime()).setText(R.id.title, paperRecord.getName())
                .setText(R.id.number, paperRecord.getJournal()).setGone(R.id.event, false);
    }
}
