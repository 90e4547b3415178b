/*
 * Shows replay sessions in a two-column grid with pull-to-refresh and load-more. onCreate finds
 * the views, then builds the grid, adapter and listeners and loads the first page. A single
 * LiveRecordListCallback is shared by refresh and paging. Tapping a tile opens LiveDetailActivity
 * with play type 1 and plays an enter animation.
 */
package com.selvabex.osce.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.android.utils.DensityUtil;
import com.baidu.mapapi.BMapManager;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.LiveRecord;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.GridDividerDecoration;
import com.selvabex.osce.adapter.LiveAdapter;
import com.selvabex.osce.network.callback.LiveRecordListCallback;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class LivePlayBackActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private MySwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LiveAdapter adapter;
    private List<LiveRecord> records;
    private LiveRecordListCallback loader;

    public static void start(Context context) {
        Intent intent = new Intent(context, LivePlayBackActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refresh_simple);
        // Views are looked up first, because setupRecordList configures
        // refreshLayout and recyclerView.
        initLayout();
        setupRecordList();
    }

    private void initLayout() {
        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.refresh);
        recyclerView = (RecyclerView) findViewById(R.id.data_list);
        recyclerView.setBackgroundResource(R.color.BgColor);
        setTitleBar("精彩回放",null,-1,-1,0,4);
        // The loading dialog is shown before the first request.
        loadingDialog.show();
    }



    private void setupRecordList() {
        records = new ArrayList<>();
        refreshLayout.setupRefreshStyle();
        recyclerView.setLayoutManager(new GridLayoutManager(BMapManager.getContext(), 2));

        // Spacing of 4 dp, converted to pixels, is used in both directions of the grid divider.
        int padding = DensityUtil.DipToPixels(BMapManager.getContext(), 4);
        recyclerView.addItemDecoration(new GridDividerDecoration(BMapManager.getContext(), padding, padding));
        adapter = new LiveAdapter(R.layout.item_live, records);
        adapter.setEmptyView(createNoDataView(-1,null,null));
        // Registers this activity as the load-more listener on recyclerView, so reaching the end
        // calls onLoadMoreRequested, which loads without refreshing.
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes records, the same list the adapter shows.
                LiveDetailActivity.start(LivePlayBackActivity.this,records.get(position), 1);
                playEnterAnimation();
            }
        });
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        loadData(true);
    }

    private void loadData(boolean isRefresh) {
        // The loader is made once and reused, so refresh and load-more share its state; each
        // request sends an empty first argument and "2".
        if(loader == null){
            loader = new LiveRecordListCallback(this, records, adapter, refreshLayout);
        }
        loader.load(isRefresh, "", "2");
    }

    @Override
    public void onRefresh() {
        loadData(true);
    }

    @Override
    public void onLoadMoreRequested() {
        loadData(false);
    }
}
