/*
 * Lists StudyScore records fetched with load(2), with pull to refresh and a title-bar button that
 * opens ApplyScoreActivity for a result. Every load goes through loadScores, which builds one
 * StudyScoreCallback over the shared list and adapter. It runs on create, on each pull, and after
 * the opened screen returns with the expected codes.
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
import com.selvabex.osce.Beans.StudyScore;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.StudyScoreAdapter;
import com.selvabex.osce.network.callback.StudyScoreCallback;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ScoreMyActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private MySwipeRefreshLayout refreshLayout;
    private RecyclerView listView;
    private LinearLayoutManager  layoutManager;
    private BaseQuickAdapter scoreAdapter;
    private List<StudyScore> scores;
    private StudyScoreCallback scorePresenter;

    public static void start(Context context) {
        Intent i = new Intent(context, ScoreMyActivity.class);
        context.startActivity(i);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 300 is the request code sent in onClick. Only that request returning result 200 reloads
        // the list; any other result leaves the list as it is.
        if (requestCode == 300 && resultCode == 200) {
            loadScores();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refresh_simple);
        initViews();
        initData();

    }

    private void initViews() {
        refreshLayout = findViewById(R.id.refresh);
        listView = findViewById(R.id.data_list);
        setTitleBar("我的申请", null, R.mipmap.icon_test_plus2, -1, 0, 0);
        titleRightButton.setOnClickListener(this);
    }

    private void initData() {
        scores = new ArrayList<>();
        refreshLayout.setupRefreshStyle();
        layoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(layoutManager);
        // 2 is passed both to the adapter here and to load below, the same index
        // ScoreDetailActivity uses for its third tab.
        scoreAdapter = new StudyScoreAdapter(scores, 2);
        scoreAdapter.setEmptyView(createNoDataView(-1, null, null));
        listView.setAdapter(scoreAdapter);
        refreshLayout.setOnRefreshListener(this);
        loadScores();
    }
    private void loadScores() {
        // Created once; later loads reuse it with the same list, adapter and refreshLayout.
        if (scorePresenter == null) {
            scorePresenter = new StudyScoreCallback(this, scores, scoreAdapter, refreshLayout);
        }
        scorePresenter.load(2);
    }

    @Override
    public void onRefresh() {
        loadScores();
    }

    @Override
    public void onClick(View v) {
        // Only the title-bar right button is handled, and it starts the apply screen with request
        // code 300.
        if (v.getId() == R.id.btn_title_right) {
            ApplyScoreActivity.startForResult(this, 300);
        }
    }
}
