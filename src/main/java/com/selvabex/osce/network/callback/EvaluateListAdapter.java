/*
 * Shows paged Evaluate rows in one list: the first page replaces the list and later pages are
 * appended with a range-insertion notice. The page index advances on every response, valid or not.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.Evaluate;
import com.selvabex.osce.api.DemandClient;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.List;

public class EvaluateListAdapter extends PagedListCallback<Evaluate,
        BaseListBean<Evaluate>> {
    public EvaluateListAdapter(Context context, BaseQuickAdapter listAdapter,
                               List<Evaluate> items, MySwipeRefreshLayout refreshLayout) {
        super(context, items, listAdapter, refreshLayout);
    }

    @Override
    public void onData(BaseListBean<Evaluate> data) {
        if (pageIndex == 0) {
            items.clear();
        }
        if (StringUtils.isValid(data)) {
            // After the clear above, a first page always takes the else branch; later pages insert
            // at the old size, so 20 rows plus 10 new notifies positions 20 to 29.
            if(items.size()>0) {
                List<Evaluate> newItems = data.getData();
                items.addAll(newItems);
                listAdapter.notifyItemRangeInserted(items.size() - newItems.size() , newItems.size());
            }else{
                items.addAll(data.getData());
                listAdapter.setNewData(items);
            }
            // A page shorter than pageSize ends loading; a full page allows another load.
            if(pageSize>data.getData().size()){
                listAdapter.loadMoreEnd();
            }else{
                listAdapter.loadMoreComplete();
            }
        }else{
            // On an invalid first page this shows the now empty list.
            listAdapter.setNewData(items);
            listAdapter.loadMoreEnd();
        }
        pageIndex++;
    }

    @Override
    protected void requestPage(String... strings) {
        if (strings.length == 4) {
            DemandClient.loadEvaluates(pageIndex + "", pageSize + "", strings[0],
                    this, strings[1], strings[2], strings[3]);
        }
    }
}
