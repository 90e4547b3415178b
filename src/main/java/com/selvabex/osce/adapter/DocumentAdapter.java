/*
 * Binds a department document row with its name, read progress, reading time, a PDF icon and a
 * must-read marker, formatting text through string resources.
 */
package com.selvabex.osce.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvabex.osce.Beans.DepartDocument;
import com.selvabex.osce.R;

import java.util.List;

public class DocumentAdapter extends BaseQuickAdapter<DepartDocument.Document, BaseViewHolder> {
    public DocumentAdapter(int layoutId, List<DepartDocument.Document> data) {
        super(layoutId, data);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, DepartDocument.Document document) {
        // Reading time is shown in minutes from one minute on, else in seconds
        boolean isMinute = document.getTime() >= 60;
        // Minutes use integer division, so 150 seconds shows as 2 and 59 seconds stays as 59
        // seconds; the must-read marker shows only when getIsMust() returns 1.
        viewHolder.setText(R.id.name, document.getDocumentName())
                .setText(R.id.progress, String.format(mContext.getString(R.string.read_progress), document.getProgress(),
                        document.getAllProgress()))
                .setText(R.id.time, String.format(mContext.getString(isMinute ? R.string.read_time :
                                R.string.read_time_second),
                        isMinute ? document.getTime() / 60 : document.getTime()))
                .setImageResource(R.id.image, R.mipmap.jxcf_icon_pdf)
                .setGone(R.id.ismust, document.getIsMust() == 1);
    }
}
