/*
 * Lists the cases for the plan, cycle, type and requirement IDs given to start(), with
 * pull-to-refresh. The IDs are read from intent extras, with 0 for any missing one, and passed on
 * each load to a CaseListCallback that is created once. The callback gets the shared cases list,
 * the adapter and the refresh layout, and can scroll the list through selectPosition. A refresh
 * runs the same query with the same IDs again.
 */
package com.selvabex.osce.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.CaseListBean;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.CaseListAdapter;
import com.selvabex.osce.adapter.DividerItemDecoration;
import com.selvabex.osce.network.callback.CaseListCallback;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看病例列表
 * 参数：计划id、循环id、类型id、要求id
 */
public class LookCaseActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private int page;/**当前页*****/
    private MySwipeRefreshLayout refreshLayout;/*下拉刷新*/
    private List<CaseListBean.Case> cases;/**案例列表**/
    private CaseListCallback caseLoader;/**案例加载**/
    private CaseListAdapter caseAdapter;/**案例适配器**/
    private int planId, cycleId, typeId, requireId;/**上级传入的类别id：计划id，循环id，类型id，要求id**/
    private RecyclerView recyclerView;/* 界面*/
    private LinearLayoutManager layoutManager;/** 列表布局管理器**/

    public static void start(Context context, int planId, int cycleId, int typeId, int requireId) {
        Intent intent = new Intent(context, LookCaseActivity.class);
        intent.putExtra("planid", planId);
        intent.putExtra("cycleid", cycleId);
        intent.putExtra("typeid", typeId);
        intent.putExtra("requireid", requireId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refresh_simple);
        // initViews must run first, because initData uses the views it finds.
        initViews();
        initData();
    }

    private void initViews() {
        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.refresh);/*下拉刷新*/
        recyclerView = (RecyclerView) findViewById(R.id.data_list);
        setTitleBar("查看病例", "", -1, -1, 0, 0);
    }

    private void initData() {
        planId = getIntent().getIntExtra("planid", 0);
        cycleId = getIntent().getIntExtra("cycleid", 0);
        typeId = getIntent().getIntExtra("typeid", 0);
        requireId = getIntent().getIntExtra("requireid", 0);
        cases = new ArrayList<>();
        // The refresh style is applied before the refresh listener is attached below.
        refreshLayout.setupRefreshStyle();
        //初始化列表
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        caseAdapter = new CaseListAdapter(cases);
        // The adapter shows the no-data view while the cases list is empty, including before the
        // first load returns.
        caseAdapter.setEmptyView(createNoDataView(-1, null, null));
        recyclerView.setAdapter(caseAdapter);
        refreshLayout.setOnRefreshListener(this);
        loadCases();
    }

    /**
     * 下载案例病例列表
     *
     */
    private void loadCases() {
        if (caseLoader == null) {
            // The callback is built once, with requireId fixed at creation. selectPosition puts
            // the given item at the top of the list with offset 0.
            caseLoader = new CaseListCallback(this, cases, caseAdapter, refreshLayout, requireId) {
                @Override
                public void selectPosition(int position) {
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            };
        }
        // The current four IDs are passed on every call, including refreshes.
        caseLoader.loadCases(planId, cycleId, typeId, requireId);
    }

    @Override
    public void onRefresh() {
        // page is reset to 0 before the same query is run again.
        page = 0;
        loadCases();
    }
}
