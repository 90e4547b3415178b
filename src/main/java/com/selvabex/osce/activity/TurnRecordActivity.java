/*
 * Lists rotation records in a pull-to-refresh RecyclerView. It is filtered by the year and month
 * extras given to start. Refresh and load-more both go through loadRecords to one
 * TurnListCallback, which shares the records list, adapter and refresh layout with the screen.
 * Paging is turned on only when the year or the month is missing.
 */
package com.selvabex.osce.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.TurnListBean;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.DividerItemDecoration;
import com.selvabex.osce.adapter.TurnListAdapter;
import com.selvabex.osce.network.callback.TurnListCallback;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮转记录
 */

public class TurnRecordActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView recordList;
    private MySwipeRefreshLayout refreshLayout;

    /**
     * This list instance is shared by the adapter and the loader, so it must stay the same object
     * for both.
     */
    private List<TurnListBean.Turn> records;
    private TurnListCallback recordLoader;
    private TurnListAdapter recordAdapter;

    private TextView subjectText;
    private TextView timeText;
    private TextView statusText;
    private String year;
    private String month;

    /**
     * Either value may be null; that leaves the list unfiltered and turns paging on in
     * initRecordList.
     */
    public static void start(Context context, String year, String month) {
        Intent intent = new Intent(context, TurnRecordActivity.class);
        intent.putExtra("year", year);
        intent.putExtra("month", month);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_turn_record);
        initRecordViews();
        initRecordList();
    }


    private void initRecordViews() {
        // The extras are read before initRecordList runs, because it uses year and month to decide
        // on paging.
        year = getIntent().getStringExtra("year");
        month = getIntent().getStringExtra("month");
        recordList = (RecyclerView) findViewById(R.id.recycler);
        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.swiperefresh);
        subjectText = (TextView) findViewById(R.id.subject);
        timeText = (TextView) findViewById(R.id.time);
        statusText = (TextView) findViewById(R.id.status);
        refreshLayout.setupRefreshStyle();
        refreshLayout.setOnRefreshListener(this);
    }

    private void initRecordList() {
        setTitleBar("轮转记录", "", -1, -1, 0, 4);
        recordList.setLayoutManager(new LinearLayoutManager(this));
        recordList.addItemDecoration(new DividerItemDecoration(this, 1));
        records = new ArrayList<TurnListBean.Turn>();
        recordAdapter = new TurnListAdapter(records);
        recordAdapter.setEmptyView(createNoDataView(-1, null, null));
        recordList.setAdapter(recordAdapter);
        recordAdapter.setEmptyView(createNoDataView(-1, null, null));
        // Paging only when no specific year and month were given
        if (StringUtils.isEmpty(year) || StringUtils.isEmpty(month)) {
            recordAdapter.setOnLoadMoreListener(this);
        } else {
            // With both values given, load-more is disabled, so only the first refresh request is
            // made.
            recordAdapter.setEnableLoadMore(false);
        }

        loadRecords(true);
    }


    private void loadRecords(boolean refresh) {
        if (recordLoader == null) {
            // Created lazily on the first load and reused, so refresh and paging go through the
            // same loader.
            recordLoader = new TurnListCallback(this, records, recordAdapter, refreshLayout);
        }
        // Year and month are passed on every load, refresh or paging, and may be null or empty.
        recordLoader.load(refresh, year, month);
    }


    @Override
    public void onRefresh() {
        // Swipe refresh reloads from the start (true).
        loadRecords(true);
    }

    @Override
    public void onLoadMoreRequested() {
        // Load-more appends (false); it is only reached when the listener was set in
        // initRecordList.
        loadRecords(false);
    }

}
