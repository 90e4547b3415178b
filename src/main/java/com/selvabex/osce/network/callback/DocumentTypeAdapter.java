/*
 * Fills a DocumentType list for one module from a single request, replacing the list's contents
 * with each response. The list is cleared before the validity check, so an invalid response leaves
 * it empty, and no adapter notification is made here.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.DocumentType;
import com.selvabex.osce.api.CpdClient;
import com.selvabex.osce.util.StringUtils;

import java.util.List;

public class DocumentTypeAdapter extends PagedListCallback<DocumentType,
        BaseListBean<DocumentType>> {
    public DocumentTypeAdapter(Context context, List<DocumentType> items,
                               BaseQuickAdapter listAdapter) {
        super(context, items, listAdapter);
    }

    @Override
    public void onData(BaseListBean<DocumentType> data) {
        items.clear();
        if (StringUtils.isValid(data)) {
            items.addAll(data.getData());
        }
    }

    @Override
    protected void requestPage(String... strings) {
        // Exactly two arguments are forwarded; any other count sends no request.
        if (strings.length == 2) {
            CpdClient.loadModuleDocumentTypes(this, strings[0], strings[1]);
        }
    }
}
