/*
 * Shows the device list for one device number passed in as the "seq" extra. A DeviceListCallback
 * fills the list; it is made on first use and bound to the adapter, the backing list and the
 * refresh layout. Pull-to-refresh repeats the same request with the stored seq.
 */
package com.selvabex.osce.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.DeviceListBean;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.DeviceAdapter;
import com.selvabex.osce.network.callback.DeviceListCallback;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备信息
 */
public class DevicesActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView deviceList;
    private MySwipeRefreshLayout refreshLayout;
    private DeviceListCallback loader;
    private List<DeviceListBean.DeviceBean> devices;
    private BaseQuickAdapter adapter;
    private String seq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devices);
        initViews();
        initData();
    }

    private void initViews() {
        deviceList = (RecyclerView) findViewById(R.id.devicelist);
        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.pull_refresh_scrollview);
        refreshLayout.setupRefreshStyle();
        refreshLayout.setOnRefreshListener(this);
    }

    private void initData() {
        devices = new ArrayList<>();
        adapter = new DeviceAdapter(R.layout.item_device, devices);
        deviceList.setLayoutManager(new LinearLayoutManager(this));
        deviceList.setAdapter(adapter);
        // seq comes only from the intent and is kept for refreshes. A missing extra leaves it
        // null.
        seq = getIntent().getStringExtra("seq");
        setTitleBar("设备信息", null, -1, -1, 0, 4);
        loadDevices(seq);
    }

    /**
     * Requests only when seq is not empty, wrapping it in a one-element array. Otherwise it shows
     * a toast and sends no request.
     */
    private void loadDevices(String seq) {
        if (loader == null) {
            // The loader shares the devices list with the adapter, so what it loads appears in the
            // list.
            loader = new DeviceListCallback(this, adapter, devices, refreshLayout);
        }
        if (!StringUtils.isEmpty(seq)) {
            loader.refresh(new String[]{seq});
        } else {
            showToast("设备号不能为空");
        }
    }

    @Override
    public void onRefresh() {
        loadDevices(seq);
    }
}
