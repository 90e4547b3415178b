/*
 * Shows the CPD evaluation items for the plan and module IDs passed to start, in a pull-to-refresh
 * list. One CPDEvaluateCallback, made on first load, fills the shared items list and adapter and
 * reloads them on refresh. It also reloads when a local "action_evaluate_success" broadcast
 * arrives. initViews must run before initList, because the list setup uses the found views and the
 * first load uses the IDs.
 */
package com.selvabex.osce.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.CPDEvaluate;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.CPDEvaluateAdapter;
import com.selvabex.osce.adapter.ItemDividerDecoration;
import com.selvabex.osce.api.callback.CPDEvaluateCallback;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：CPD评价
 */

public class CPDEvaluateActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private MySwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private List<CPDEvaluate> items;
    private CPDEvaluateAdapter adapter;
    private CPDEvaluateCallback loader;

    /**
     * Either ID is null if its extra is absent; the values are passed to the loader as they are.
     */
    private String planId, moduleId;

    private BroadcastReceiver refreshReceiver;


    public static void start(Context context, String planid, String moduleid) {
        Intent intent = new Intent(context, CPDEvaluateActivity.class);
        intent.putExtra("planid", planid);
        intent.putExtra("moduleid", moduleid);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refresh_simple);
        initViews();
        initList();
    }

    private void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            planId = intent.getStringExtra("planid");
            moduleId = intent.getStringExtra("moduleid");
        }
        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.refresh);
        recyclerView = (RecyclerView) findViewById(R.id.data_list);
        recyclerView.setBackgroundResource(R.color.BgColor);
        setupTitle("评价", "", -1, -1, 0, 4);
        // The loading dialog is shown before initList begins the first load.
        loadingDialog.show();

    }

    private void initList() {
        // The adapter and the loader get this same list instance, so loaded items appear through
        // the adapter.
        items = new ArrayList<>();
        refreshLayout.init();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ItemDividerDecoration(this, 1));
        adapter = new CPDEvaluateAdapter(R.layout.item_cpd_evaluate, items);
        adapter.d(createEmptyView(R.mipmap.null_icon01, "您还未有需要评价的类型", ""));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        loadData();
    }

    @Override
    protected void registerReceiver2() {
        super.registerReceiver2();
        // The receiver is created once and reused each time the base class asks for registration.
        if (refreshReceiver == null) {
            refreshReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    loadData();
                }
            };
        }
        IntentFilter intentFilter = new IntentFilter("action_evaluate_success");
        // Registered with LocalBroadcastManager, so it only hears broadcasts sent inside this
        // app's process.
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, intentFilter);
    }

    @Override
    protected void unregisterReceiver2() {
        super.unregisterReceiver2();
        // Unregistering only happens if a receiver was ever created.
        if (refreshReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
        }
    }

    private void loadData() {
        // The loader is created once, bound to the same list, adapter and refresh layout;
        // pull-to-refresh and broadcasts reuse it.
        if (loader == null) {
            loader = new CPDEvaluateCallback(this, items, adapter, refreshLayout);
        }
        loader.load(planId, moduleId);
    }


    @Override
    public void onRefresh() {
        loadData();
    }
}
