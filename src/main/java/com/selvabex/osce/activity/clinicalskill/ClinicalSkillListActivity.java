/*
 * Lists rounds for one department or examiner, with pull-to-refresh and paging at the end of the
 * list. start packs the name, id and action into the Intent; initViews reads them back, and
 * setupList wires the adapter before the first load. One RoundsCallback shares the rounds list and
 * the adapter, reloading when init is true and appending when it is false.
 */
package com.selvabex.osce.activity.clinicalskill;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.Rounds;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.RoundsAdapter;
import com.selvabex.osce.network.callback.RoundsCallback;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ClinicalSkillListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private String name;
    private long id;
    private int action;

    private MySwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private List<Rounds> rounds;
    private BaseQuickAdapter adapter;
    private RoundsCallback roundsCallback;

    /**
     * The admin overview passes 8 for department rows and 0 for examiner rows.
     */
    public static void start(Context context, String name, long id, int action) {
        Intent intent = new Intent(context, ClinicalSkillListActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("id", id);
        intent.putExtra("action", action);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refresh_simple);
        initViews();
        setupList();
    }

    private void initViews() {
        name = getIntent().getStringExtra("name");//获取标题名称
        // A missing id defaults to -1 and a missing action to 0, which then takes the examiner
        // branch below.
        id = getIntent().getLongExtra("id", -1);//获取当前这个的id
        action = getIntent().getIntExtra("action", 0);//获取action的类型

        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.refresh);
        recyclerView = (RecyclerView) findViewById(R.id.data_list);
        //设置标题栏
        setTitleBar(name, null, -1, -1, 0, 4);
    }

    private void setupList() {
        rounds = new ArrayList<>();

        refreshLayout.setupRefreshStyle();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Action 0 is shown as 8 to the adapter and the callback, so both department (8) and
        // examiner (0) rows get type 8 here.
        adapter = new RoundsAdapter(R.layout.item_rounds, rounds, action == 0 ? 8 : action);
        adapter.setEmptyView(createNoDataView(-1, null, null));
        // The adapter calls onLoadMoreRequested when the list is scrolled to its end.
        adapter.setOnLoadMoreListener(this, recyclerView);//加载更多的监听
        recyclerView.setAdapter(adapter);
        recyclerView.setBackgroundResource(R.color.BgColor);

        refreshLayout.setOnRefreshListener(this);

        //加载内容
        loadRounds(true);
    }

    /**
     * 获取数据列表
     * @param init true 时重新加载，false 时加载更多
     */
    private void loadRounds(boolean init) {
        // The callback is created once, so refresh and load-more both go through the same object
        // that owns rounds and the adapter.
        if (roundsCallback == null) {
            roundsCallback = new RoundsCallback(this, adapter, rounds, refreshLayout, action == 0 ? 8 : action);
        }
        // The request still differs: action 0 sends only the id, while any other action sends the
        // id, the action as text and an empty fourth argument.
        if (action == 0) {
            roundsCallback.load(init, id + "");
        } else {
            roundsCallback.load(init, id + "", action + "", "");
        }
    }

    @Override
    public void onRefresh() {
        loadRounds(true);
    }

    @Override
    public void onLoadMoreRequested() {
        loadRounds(false);
    }
}
