/*
 * Shows a pull-to-refresh list of items to evaluate for one plan and module, which `start` passes
 * in as intent extras. `onCreate` first reads the extras, sets the title and shows the loading
 * dialog. It then builds the list and adapter and runs the first load. Every load goes through
 * `loadEvaluations`, which reuses one `CpdEvaluateListCallback` holding the `evaluates` list, the
 * adapter and the refresh layout, and asks it to refresh with the stored plan and module ids.
 * Besides pull-to-refresh, a local broadcast with action `"action_evaluate_success"` reloads the
 * list while the receiver is registered.
 */
package com.selvabex.osce.activity.cpd;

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
import com.selvabex.osce.adapter.DividerItemDecoration;
import com.selvabex.osce.network.callback.CpdEvaluateListCallback;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class CPDEvaluateActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private MySwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CPDEvaluateAdapter adapter;
    private List<CPDEvaluate> evaluates;
    private CpdEvaluateListCallback presenter;
    private String planId;
    private String moduleId;

    private BroadcastReceiver refreshReceiver;

    /**
     * The extra keys `"name"`, `"planid"` and `"moduleid"` must match the keys `initViews` reads
     * back, or the title and ids arrive as null.
     */
    public static void start(Context context, String title,String planid,String moduleId) {
        Intent intent = new Intent(context, CPDEvaluateActivity.class);
        intent.putExtra("name", title);
        intent.putExtra("planid",planid);
        intent.putExtra("moduleid",moduleId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refresh_simple);
        initViews();
        initData();
    }

    private void initViews() {
        Intent intent = getIntent();
        // With no extras, `planId` and `moduleId` stay null and are passed to `refresh` as they
        // are.
        if (intent != null) {
            planId = intent.getStringExtra("planid");
            moduleId = intent.getStringExtra("moduleid");
        }

        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.refresh);
        recyclerView = (RecyclerView) findViewById(R.id.data_list);
        recyclerView.setBackgroundResource(R.color.BgColor);
        setTitleBar(getIntent().getStringExtra("name"), "", -1, -1, 0, 4);
        loadingDialog.show();
    }

    private void initData() {
        // The same list object goes to both the adapter and the callback, so neither one holds a
        // separate copy.
        evaluates = new ArrayList<>();
        refreshLayout.setupRefreshStyle();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        adapter = new CPDEvaluateAdapter(R.layout.item_cpd_evaluate, evaluates);
        // The empty view appears whenever the adapter holds no rows.
        adapter.setEmptyView(this.createNoDataView(R.mipmap.null_icon01, "您还未有需要评价的类型", ""));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        // This runs after the adapter exists, because the callback created on the first load is
        // handed that adapter.
        loadEvaluations();
    }

    @Override
    protected void registerNetReceiver() {
        super.registerNetReceiver();
        // The receiver is built once and then reused, so a later unregister removes the same
        // instance that was registered.
        if (refreshReceiver == null) {
            refreshReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    loadEvaluations();
                }
            };
        }
        IntentFilter filter = new IntentFilter("action_evaluate_success");
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, filter);
    }

    @Override
    protected void unregisterNetReceiver() {
        super.unregisterNetReceiver();
        // The guard covers the case where `registerNetReceiver` never ran, which leaves the
        // receiver null.
        if(refreshReceiver != null) LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
    }

    private void loadEvaluations() {
        // The callback is created lazily on the first load and reused for every refresh after
        // that, so all loads share its state.
        if (presenter == null)
            presenter = new CpdEvaluateListCallback(this, evaluates, adapter, refreshLayout);

        presenter.refresh(planId,moduleId);
    }

    @Override
    public void onRefresh() {
        loadEvaluations();
    }

}
