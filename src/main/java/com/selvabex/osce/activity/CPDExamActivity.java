/*
 * Shows the online CPD exams for the plan and module IDs passed to start, in a pull-to-refresh
 * list. The adapter and one lazily created CPDExamCallback share the items list. A load runs when
 * the list is first set up, on pull-to-refresh, and when a screen opened with request code 300
 * returns result code 200. initViews must run before initList, because the list setup uses the
 * found views and the first load uses the IDs.
 */
package com.selvabex.osce.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.CPDExam;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.CPDExamAdapter;
import com.selvabex.osce.adapter.ItemDividerDecoration;
import com.selvabex.osce.api.callback.CPDExamCallback;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：CPD考试
 */

public class CPDExamActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private MySwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private List<CPDExam> items;
    private CPDExamAdapter adapter;
    private CPDExamCallback loader;
    /**
     * Either ID is null if its extra is absent, and it is passed to the loader unchanged.
     */
    private String planId, moduleId;


    public static void start(Context context, String planid, String moduleid) {
        Intent intent = new Intent(context, CPDExamActivity.class);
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


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 300 with result 200 triggers a reload; every other result leaves the list
        // unchanged.
        if (requestCode == 300 && resultCode == 200) {
            loadData();
        }
    }

    private void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            planId = intent.getStringExtra("planid");
            moduleId = intent.getStringExtra("moduleid");
        }
        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.refresh);
        recyclerView = (RecyclerView) findViewById(R.id.data_list);
        setupTitle("在线考试", "", -1, -1, 0, 4);
        // The loading dialog is shown before initList begins the first load.
        loadingDialog.show();

    }

    private void initList() {
        // The same list instance goes to the adapter and the loader, so loaded rows show through
        // the adapter.
        items = new ArrayList<>();
        refreshLayout.init();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ItemDividerDecoration(this, 1));
        adapter = new CPDExamAdapter(R.layout.item_cpd_exam, items);
        adapter.d(createEmptyView(R.mipmap.null_icon01, "您还未有在线考试", ""));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        loadData();
    }


    private void loadData() {
        // Created on first load and reused, so refreshes and returning results all go through one
        // loader bound to the same list.
        if (loader == null) {
            loader = new CPDExamCallback(this, items, adapter, refreshLayout);
        }
        loader.load(planId, moduleId);
    }


    @Override
    public void onRefresh() {
        loadData();
    }
}
