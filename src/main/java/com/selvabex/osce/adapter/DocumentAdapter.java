package com.selvabex.osce.adapter;

import com.a.a.a.a.c_2;
import com.a.a.a.a.d_2;
import com.selvabex.osce.Beans.DepartDocument;
import com.selvabex.osce.R;

import java.util.List;

public class DocumentAdapter extends c_2<DepartDocument.Document, d_2> {
    public DocumentAdapter(int layoutId, List<DepartDocument.Document> data) {
        super(layoutId, data);
    }

    @Override
    protected void a(d_2 viewHolder, DepartDocument.Document document) {
        // Reading time is shown in minutes from one minute on, else in seconds
        boolean isMinute = document.getTime() >= 60;
        // R.string.read_progress takes progress first and allProgress second.
        viewHolder.a(R.id.name, document.getDocumentName())
                .a(R.id.progress, String.format(k_2.getString(R.string.read_progress), document.getProgress(),
                        document.getAllProgress()))
                .a(R.id.time, String.format(k_2.getString(isMinute ? R.string.read_time :
                                R.string.read_time_second),
                        isMinute ? document.getTime() / 60 : document.getTime()))
                .a(R.id.image, R.mipmap.jxcf_icon_pdf)
                .a(R.id.ismust, document.getIsMust() == 1);
    }
}
