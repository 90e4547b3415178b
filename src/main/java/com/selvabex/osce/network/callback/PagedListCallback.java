/*
 * Base class for paged list callbacks. It keeps a zero-based page counter, merges each response
 * into a caller-owned item list and drives the adapter's load-more state. Callers start with
 * refresh or load, which resets the counter when asked, signals the listener and the refresh
 * layout, and calls the subclass's requestPage. The response returns through handleData, which
 * appends or replaces items, marks the last page when a page is short or empty, advances the
 * counter and then signals the listener.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;
import android.util.Log;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.List;

import retrofit2.Call;

public abstract class PagedListCallback<T, S extends BaseListBean> extends BaseCallback<S> {
    /**
     * Number of responses handled since the last reload; 0 means the next response replaces the
     * list.
     */
    protected int pageIndex;
    protected int pageSize = 20;
    protected List<T> items;
    protected BaseQuickAdapter listAdapter;
    private LoadStateListener loadListener;
    /**
     * Set once a page shorter than pageSize, or an empty page, arrives.
     */
    private boolean lastPage;

    public LoadStateListener getLoadListener() {
        return loadListener;
    }

    public void setLoadListener(LoadStateListener loadListener) {
        this.loadListener = loadListener;
    }

    public boolean isLastPage(){
        return lastPage;
    }

    public PagedListCallback(Context context, List<T> items, BaseQuickAdapter listAdapter,MySwipeRefreshLayout layout) {
        super(context,layout);
        this.items = items;
        this.listAdapter = listAdapter;
    }

    public PagedListCallback(Context context, List<T> items, BaseQuickAdapter listAdapter) {
        this(context,items, listAdapter,null);
    }

    @Override
    public void onFailure(Call<S> call, Throwable t) {
        super.onFailure(call, t);
        if (listAdapter != null) {
            // Puts the adapter's load-more footer into its failed state; pageIndex is not
            // advanced, so a retry asks for the same page.
            listAdapter.loadMoreFail();
        }
    }

    @Override
    protected void onError() {
        super.onError();
        if (listAdapter != null) {
            listAdapter.loadMoreFail();
        }
    }

    @Override
    public void handleData(S result) {
        if (items != null) {
            if (pageIndex == 0) {
                items.clear();
            }
            if(StringUtils.hasData(result)){
                // After a first page, new rows are inserted at the end: with 20 held and 20
                // received, 20 rows are notified from position 20. An empty list instead gets
                // setNewData.
                if (items.size() > 0) {
                    items.addAll(result.getData());
                    if (listAdapter != null) {
                        listAdapter.notifyItemRangeInserted(items.size() - result.getData().size(), result.getData()
                                .size());
                    }
                } else {
                    items.addAll(result.getData());
                    if (listAdapter != null) {
                        listAdapter.setNewData(items);
                    }
                }
                // A page shorter than pageSize, such as 7 of 20, ends loading; a full page of 20
                // leaves more to load.
                if (pageSize > result.getData().size()) {
                    if (listAdapter != null) {
                        listAdapter.loadMoreEnd();
                    }
                    lastPage = true;
                } else {
                    if(listAdapter != null){
                        listAdapter.loadMoreComplete();
                    }
                }
            }else {
                if (listAdapter != null) {
                    Log.i("sdfdfd", "onResponse: " + items.size());
                    listAdapter.setNewData(items);
                    listAdapter.loadMoreEnd();
                }
                lastPage = true;
            }
            // Advanced after every handled response, empty ones included.
            ++pageIndex;
        }
        if (loadListener != null) {
            loadListener.onLoaded();
        }
    }

    public void load(boolean reload,String... params){
        if(reload){
            pageIndex = 0;
        }
        // Catches NumberFormatException from subclasses that parse params, so bad input skips the
        // request.
        try {
            if (loadListener != null) {
                loadListener.onLoading();
            }
            // refreshLayout is inherited from BaseCallback and is null when the two-argument
            // constructor was used.
            if(refreshLayout != null){
                refreshLayout.setRefreshing(true);
                dismissDialog(false);
            }
            requestPage(params);
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
    }

    public void refresh(String ... params){
        load(true,params);
    }

    protected abstract void requestPage(String... params);

    public interface LoadStateListener {
        void onLoading();
        void onLoaded();
    }
}
