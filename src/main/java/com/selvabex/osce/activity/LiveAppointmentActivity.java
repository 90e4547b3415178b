/*
 * Shows a refreshable list of live sessions, where a button in each row sends an order request for
 * that session. onCreate finds the views, builds the list and adapter, and makes a first load
 * through a lazily created LiveRecordListCallback. Pull-to-refresh reloads the same way, and a
 * successful order reply also reloads the whole list.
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
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.Beans.LiveRecord;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.LiveAdapter;
import com.selvabex.osce.api.LiveApi;
import com.selvabex.osce.network.callback.BaseCallback;
import com.selvabex.osce.network.callback.LiveRecordListCallback;
import com.selvabex.osce.network.callback.MessageFinishCallback;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists live sessions. Each row has a child button that calls LiveApi.orderLive for that
 * record.
 */
public class LiveAppointmentActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private MySwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private List<LiveRecord> records;
    private LiveAdapter adapter;
    private LiveRecordListCallback loader;
    private BaseCallback orderTask;
    /**
     * Position of the row whose button was tapped last, stored just before the request is sent.
     */
    private int btnPosition;

    public static void start(Context context) {
        Intent intent = new Intent(context, LiveAppointmentActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refresh_simple);
        // Finds refreshLayout and recyclerView, so it must run before initData, which
        // configures them.
        initViews();
        initData();
    }

    private void initViews() {
        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.refresh);
        recyclerView = (RecyclerView) findViewById(R.id.data_list);
        recyclerView.setBackgroundResource(R.color.BgColor);
        setTitleBar("直播",null,-1,-1,0,4);
        // The loading dialog is shown before the first request starts.
        loadingDialog.show();
    }

    private void initData() {
        records = new ArrayList<>();
        refreshLayout.setupRefreshStyle();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LiveAdapter(R.layout.item_appointment, records);
        adapter.setEmptyView(createNoDataView(-1,null,null));
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A single callback is created once and reused. Its done flag lets only one booking
                // or cancellation run at a time, and taps made while one is pending show
                // try_after instead.
                if(orderTask == null){
                    orderTask = new MessageFinishCallback(LiveAppointmentActivity.this,true) {
                        @Override
                        public void onSuccess(BaseBean bean) {
                            super.onSuccess(bean);
                            // The superclass handles every reply first; only a reply that reports
                            // success reloads the list.
                            if(bean.isSuccess()){
                                loadData(true);
                            }
                        }
                    };
                }
                if(orderTask.isDone()) {
                    orderTask.setDone(false);
                    btnPosition = position;
                    // Sends the record's id as a string together with its getOrder value.
                    LiveApi.orderLive(orderTask,records.get(btnPosition).getId() + "",records.get(btnPosition).getOrder());
                }else{
                    showToast(getString(R.string.try_after));
                }
            }
        });
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        loadData(true);
    }

    private void loadData(boolean isRefresh) {
        // The loader is made once and holds the shared records list, adapter and refresh layout.
        // Every call sends an empty first argument and "5"; this screen always passes true, since
        // it registers no load-more listener.
        if(loader == null){
            loader = new LiveRecordListCallback(this, records, adapter, refreshLayout);
        }
        loader.load(isRefresh, "", "5");
    }

    @Override
    public void onRefresh() {
        loadData(true);
    }
}
