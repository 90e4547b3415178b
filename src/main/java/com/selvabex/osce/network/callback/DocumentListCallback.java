/*
 * Loads CPD documents into a paged list by forwarding three params to the CPD client.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.Document;
import com.selvabex.osce.api.CpdClient;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.List;

public class DocumentListCallback extends PagedListCallback<Document,BaseListBean<Document>>{


    public DocumentListCallback(Context context, List<Document> items, BaseQuickAdapter listAdapter, MySwipeRefreshLayout layout) {
        super(context, items, listAdapter, layout);
    }

    @Override
    protected void requestPage(String... params) {
        // Only those three params are sent, not pageIndex or pageSize, and any other count sends
        // no request.
        if(params.length == 3){
            CpdClient.loadDocuments(this,params[0],params[1],params[2]);
        }
    }
}
