/*
 * Shows a refreshable list of evaluation records filtered by six string values from the launching
 * intent, and opens the evaluation screen for some of them. start packs the values as extras.
 * onCreate calls initViews and then initData, which reads the extras, binds an
 * EvaluateStatusAdapter to the shared evaluates list and starts the first load. Every load goes
 * through one lazily created EvaluateAdapter that is handed the same list, adapter and refresh
 * layout. Pull-to-refresh repeats the same full reload.
 */
package com.selvabex.osce.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.baidu.mapapi.BMapManager;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.Evaluate;
import com.selvabex.osce.Beans.EvaluateParams;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.EvaluateStatusAdapter;
import com.selvabex.osce.network.callback.EvaluateAdapter;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MySingleEvaluateActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private MySwipeRefreshLayout refreshLayout;
    private BaseQuickAdapter adapter;
    private RecyclerView recyclerView;
    private List<Evaluate> evaluates;
    private EvaluateAdapter loader;

    /**
     * Filled from intent extras in initData and passed unchanged to every load. Any of them stays
     * null if its extra was absent or the intent was null.
     */
    private String year, month, monthType, planId, cycleId, recordId;

    /**
     * Keys here must match the ones read in initData; m is stored under "year" and n under
     * "month". All values are strings and may be null.
     */
    public static void start(Context context, String m, String n, String type, String planid, String cycleid, String id) {
        Intent intent = new Intent(context, MySingleEvaluateActivity.class);
        intent.putExtra("year", m);
        intent.putExtra("month", n);
        intent.putExtra("monthtype", type);
        intent.putExtra("planid", planid);
        intent.putExtra("cycleid", cycleid);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refresh_simple);
        // initViews must run first because it finds refreshLayout and recyclerView, which
        // initData uses.
        initViews();
        this.initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    protected void initViews() {
        int bgId = 0;
        setTitleBar("评价", null, -1, -1, bgId, 8);
        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.refresh);
        refreshLayout.setupRefreshStyle();
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.data_list);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            year = intent.getStringExtra("year");
            month = intent.getStringExtra("month");
            monthType = intent.getStringExtra("monthtype");
            planId = intent.getStringExtra("planid");
            cycleId = intent.getStringExtra("cycleid");
            recordId = intent.getStringExtra("id");
        }
        // The same list object goes to the adapter and to the loader, so rows the loader puts in
        // it appear on screen, and item clicks index into it by position.
        evaluates = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(BMapManager.getContext()));
        adapter = new EvaluateStatusAdapter(R.layout.item_evaluate1, evaluates, false);
        // Shown by the adapter whenever evaluates has no items, including before the first load
        // returns.
        adapter.setEmptyView(createNoDataView(R.mipmap.null_icon06, getString(R.string.text6), ""));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                Evaluate evaluate = evaluates.get(position);
                // Only records whose status string equals "2" react to a tap; taps on other rows
                // do nothing.
                if (evaluate.getStatus().equals("2")) {
                    // Id, model fields and ck are copied from the tapped record. The trailing 1
                    // and the two descriptions set below travel with it to Evaluate2Activity.
                    EvaluateParams param = new EvaluateParams(evaluate.getId(), evaluate.getModelid(), evaluate.getModelpath(), evaluate.getModelsize(), evaluate.getCk(), 1);
                    param.setDesc1(evaluate.getTrainname());
                    param.setDesc2(evaluate.getName());
                    Evaluate2Activity.startEvaluate(MySingleEvaluateActivity.this, param);
                    playEnterAnimation();
                }
            }
        });

        // Initial fetch; reload is true, the same as a pull-to-refresh.
        loadData(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onRefresh() {
        loadData(true);
    }

    /**
     * The loader is built on the first call and reused, so it keeps the adapter, list and refresh
     * layout it was given. This is why loadData may only run after initData has created them. The
     * reload flag and the six filters are passed straight through.
     */
    private void loadData(boolean reload) {
        if (loader == null) {
            loader = new EvaluateAdapter(this, adapter, evaluates, refreshLayout);
        }
        loader.load(reload, year, month, monthType, planId, cycleId, recordId);
    }

}
