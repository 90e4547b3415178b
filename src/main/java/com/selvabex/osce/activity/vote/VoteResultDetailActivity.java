/*
 * Lists the people taking part in a vote, in one of two modes. Mode 5 covers the whole vote: it
 * shows filter and station controls, a count summary, and a title button that sends a reminder
 * request. Mode 6 lists the entries for one teacher id, with no search bar and no counts. Refresh,
 * load-more and filter changes all go through loadData, which reuses one AdminVoterCallback whose
 * success override also updates the count text.
 */
package com.selvabex.osce.activity.vote;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.android.utils.DensityUtil;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.VoteDetailAdminBean;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.VoteDetailAdminAdapter;
import com.selvabex.osce.api.VoteRequests;
import com.selvabex.osce.network.callback.AdminVoterCallback;
import com.selvabex.osce.network.callback.BaseCallback;
import com.selvabex.osce.network.callback.MessageFinishCallback;
import com.selvabex.osce.weight.CombinatorialSearch;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class VoteResultDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    private MySwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private BaseQuickAdapter adapter;
    private List<VoteDetailAdminBean.Voter> voters;


    private CombinatorialSearch searchBar;
    private TextView countText;
    private int type;
    private long voteId;
    /**
     * Defaults to -1 and is read only in mode 6.
     */
    private long teacherId;
    private AdminVoterCallback voteLoader;

    public static void start(Context context, int type, long voteid, long teacherId) {
        context.startActivity(new Intent(context, VoteResultDetailActivity.class)
                .putExtra("type", type)
                .putExtra("voteId", voteid)
                .putExtra("teacherId", teacherId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_detail_admin);
        initLayout();
        setupVoterList();
    }

    private void initLayout() {
        // A missing mode falls back to 5, the whole-vote view.
        type = getIntent().getIntExtra("type", 5);
        voteId = getIntent().getLongExtra("voteId", -1);
        teacherId = getIntent().getLongExtra("teacherId", -1);
        searchBar = findViewById(R.id.search);
        countText = findViewById(R.id.count);
        switch (type) {
            case 5:
                setTitleBar("参与投票人员详情", "通知未投人", -2, -1, 0, 0);
                // Caps the right-hand title text at 120 dp, converted to pixels for this screen's
                // density.
                titleRightText.setMaxWidth(DensityUtil.DipToPixels(this, 120));
                titleRightButton.setOnClickListener(this);
                searchBar.setmActivity(this);
                searchBar.setParams1(voteId + "");
                searchBar.setSearchVisibility(View.GONE);
                searchBar.setBaseVisibility(View.VISIBLE);
                searchBar.setStationVisibility(View.VISIBLE);
                searchBar.setStationType(3);
                searchBar.setBaseType(4);
                searchBar.setOrderType(2, "0");
                // Any filter change reloads with clear set to true.
                searchBar.setOnChangeListener(new CombinatorialSearch.OnSearchChangeListener() {
                    @Override
                    public void onSearchChanged(String key, String base, String station, String order) {
                        loadData(true);
                    }
                });
                break;
            case 6:
                setTitleBar("参与投票人员详情", null, -2, -1, 0, View.INVISIBLE);
                // In mode 6 the search bar is hidden, and loadData does not read it in that mode.
                searchBar.setVisibility(View.GONE);
                countText.setVisibility(View.GONE);
                break;
        }
        refreshLayout = findViewById(R.id.refresh);
        refreshLayout.setupRefreshStyle();
        refreshLayout.setOnRefreshListener(this);
        recyclerView = findViewById(R.id.recycler);
    }

    private void setupVoterList() {
        voters = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new VoteDetailAdminAdapter(R.layout.item_vote_teacher, voters, type);
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setEmptyView(createNoDataView(-1, null, null));
        recyclerView.setAdapter(adapter);
        loadData(true);
    }

    @Override
    public void onRefresh() {
        loadData(true);
    }

    @Override
    public void onLoadMoreRequested() {
        loadData(false);
    }

    /**
     * Kept across taps, so its done flag stops a second reminder request from being sent while one
     * is pending.
     */
    BaseCallback submitOperation;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_title_right) {
            remindVoters();
        }
    }

    private void remindVoters() {
        if (submitOperation == null) {
            submitOperation = new MessageFinishCallback(this, true);
        }
        // The flag is cleared before the request is sent, so a tap while a request is pending
        // shows the try-later toast instead of sending again.
        if (submitOperation.isDone()) {
            loadingDialog.show();
            submitOperation.setDone(false);
            VoteRequests.remindVoters(voteId + "", "", submitOperation);
        } else {
            showToast(getString(R.string.try_after));
        }
    }

    private void loadData(boolean clear) {
        if (voteLoader == null) {
            // Created on first use after setupVoterList has assigned adapter and voters, which the
            // callback captures.
            voteLoader = new AdminVoterCallback(this, adapter, voters, refreshLayout) {
                @Override
                public void onSuccess(VoteDetailAdminBean want) {
                    super.onSuccess(want);
                    // The third value is derived. For example, totalcount 30 and finishedcount 18
                    // format as 30, 18 and 12.
                    countText.setText(String.format(getString(R.string.vote_result), want.getTotalcount(), want.getFinishedcount(), want.getTotalcount() - want.getFinishedcount()));
                }
            };
        }
        switch (type) {
            case 5:
                // Mode 5 sends the base, station and order filters. Mode 6 sends the teacher id
                // instead.
                voteLoader.load(clear, voteId + "", searchBar.getBaseValue(), searchBar.getStationValue(), searchBar.getOrderValue());
                break;
            case 6:
                voteLoader.load(clear, voteId + "", teacherId + "");
                break;
        }
    }
}
