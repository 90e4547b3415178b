/*
 * Lists check-in records in a pull-to-refresh list that loads more pages as it scrolls. One start
 * overload passes a record id and a check type as extras. The other passes none, which leaves both
 * at -1. A positive record id picks the item_checkrecode row layout and makes each load update the
 * title with the number of entries that have a non-empty time. Refresh and load-more both go
 * through one lazily built CheckRecordListCallback.
 */
package com.selvabex.osce.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.CheckRecodeListBean;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.CheckRecordAdapter;
import com.selvabex.osce.adapter.DividerItemDecoration;
import com.selvabex.osce.network.callback.CheckRecordListCallback;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class CheckRecodeActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView recyclerView;
    private MySwipeRefreshLayout refreshLayout;

    private CheckRecordAdapter adapter;
    private List<CheckRecodeListBean.CheckRecodeBean> recodes;
    /**
     * Count of entries with a time, shown in the title. It is reset before every load.
     */
    private int signedCount;

    /**
     * The id and check type are read back in initLayout as the "id" and "action" extras.
     */
    public static void start(Context context, long recodeId, int checkType) {
        Intent intent = new Intent(context, CheckRecodeActivity.class);
        intent.putExtra("id", recodeId);
        intent.putExtra("action", checkType);
        context.startActivity(intent);
    }

    /**
     * Opens with no extras, so recordId and action both stay -1.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CheckRecodeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recode);
        initLayout();
        setupRecordList();
    }

    private long recordId;
    private int action;

    private void initLayout() {
        // Missing extras default to -1. The adapter layout and the title counter depend on
        // recordId being positive.
        recordId = getIntent().getLongExtra("id", -1);
        action = getIntent().getIntExtra("action", -1);

        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.pull_refresh_scrollview);
        recyclerView = (RecyclerView) findViewById(R.id.recode_list);

        setTitleBar("签到记录", "", -1, -1, 0, 4);
    }

    private void setupRecordList() {
        recodes = new ArrayList<>();
        refreshLayout.setupRefreshStyle();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        // A positive record id uses item_checkrecode; otherwise, including the -1 default,
        // item_checkrecode_new is used.
        if (recordId > 0) {
            adapter = new CheckRecordAdapter(R.layout.item_checkrecode, recodes);
        } else {
            adapter = new CheckRecordAdapter(R.layout.item_checkrecode_new, recodes);
        }
        adapter.setOnLoadMoreListener(this);
        adapter.setEmptyView(createNoDataView(-1, null, null));

        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        loadRecodes(true);
    }

    private CheckRecordListCallback recodeLoader;

    private void loadRecodes(boolean refresh) {
        // Reset before each load, so the count covers only the items present when handleData runs.
        signedCount = 0;
        if (recodeLoader == null) {
            // Created once on the first load; later refreshes and page loads reuse it.
            recodeLoader = new CheckRecordListCallback(this, adapter, recodes, refreshLayout) {
                @Override
                public void handleData(CheckRecodeListBean bean) {
                    super.handleData(bean);
                    // Counting runs only for a positive record id. Every entry in items with a
                    // non-empty time adds one to the title count.
                    if (recordId > 0) {
                        for (int i = 0; i < items.size(); i++) {
                            if (!StringUtils.isEmpty(items.get(i).getTime())) {
                                signedCount++;
                            }
                        }
                        titleText.setText("已签到" + signedCount + "人");
                    }
                }
            };
        }

        // Both ids are sent as strings, so the defaults arrive as "-1".
        recodeLoader.load(refresh, recordId + "", action + "");
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads from the start (refresh true).
        loadRecodes(true);
    }

    @Override
    public void onLoadMoreRequested() {
        // Load-more passes refresh false to fetch the next part of the list.
        loadRecodes(false);
    }
}
