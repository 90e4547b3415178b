/*
 * Shows the daily assessment items for one person within a given year, month, plan and cycle, and
 * submits their scores. initData reads every launch extra, then an AssessCallback that fills the
 * shared item list and adapter loads the items. The title button joins item ids and scores into
 * two comma-separated strings and sends them, closing the screen on success. setStatus and
 * setScore write the header's status and score text.
 */
package com.selvabex.osce.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.AssessListBean;
import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.AssessAdapter;
import com.selvabex.osce.api.ApiRequests;
import com.selvabex.osce.network.callback.AssessCallback;
import com.selvabex.osce.network.callback.MessageFinishCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 日常考核
 */

public class AssessActivity extends BaseActivity implements View.OnClickListener {

    private TextView nameView, statusView, scoreView;
    private RecyclerView assessList;

    private String name;
    private String targetId;

    /**
     * Shared by the adapter and the loader, which both work on this same list in place.
     */
    private List<AssessListBean.Assess> assessItems;
    private BaseQuickAdapter assessAdapter;
    /**
     * Created on the first load and reused for every later refresh.
     */
    private AssessCallback assessLoader;

    private String year;
    private String month;
    private String planId;
    private String cycleId;

    /**
     * All six values travel as extras and are read back in initData.
     */
    public static void start(Context context, String name, String id, String year, String month, String planId, String cycleId) {
        Intent intent = new Intent(context, AssessActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("id", id);
        intent.putExtra("year", year);
        intent.putExtra("month", month);
        intent.putExtra("planid", planId);
        intent.putExtra("cycleid", cycleId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assess);
        initViews();
        initData();
    }

    private void initViews() {
        setTitleBar("日常考核", "确定", -1, -1, 0, 0);
        nameView = (TextView) findViewById(R.id.name);
        statusView = (TextView) findViewById(R.id.status);
        scoreView = (TextView) findViewById(R.id.score);
        assessList = (RecyclerView) findViewById(R.id.list);
        titleRightButton.setOnClickListener(this);
    }

    private void initData() {
        targetId = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        year = getIntent().getStringExtra("year");
        month = getIntent().getStringExtra("month");
        planId = getIntent().getStringExtra("planid");
        cycleId = getIntent().getStringExtra("cycleid");

        nameView.setText(name);
        assessItems = new ArrayList<>();
        assessList.setLayoutManager(new LinearLayoutManager(this));
        assessAdapter = new AssessAdapter(R.layout.item_assess, assessItems);
        // The empty view appears whenever the list holds no items.
        assessAdapter.setEmptyView(createNoDataView(-1, null, null));
        assessList.setAdapter(assessAdapter);

        loadAssessments();
    }

    private void loadAssessments() {
        if (assessLoader == null)
            assessLoader = new AssessCallback(this, assessItems, assessAdapter);
        // Each refresh loads the items again for the same five keys taken from the intent.
        assessLoader.refresh(year, month, planId, cycleId, targetId);
    }

    @Override
    public void onClick(View v) {
        String ids = "";
        String scores = "";
        // Builds two parallel strings in item order; for example, items with ids 3 and 7 and
        // scores 5 and 9 give "3,7" and "5,9" once the trailing comma is cut.
        for (AssessListBean.Assess item : assessItems) {
            ids += item.getId() + ",";
            scores += item.getScore() + ",";
        }
        // With no items both strings stay empty and the request is still sent.
        if (ids.length() > 0) {
            ids = ids.substring(0, ids.length() - 1);
            scores = scores.substring(0, scores.length() - 1);
        }
        ApiRequests.submitAssessment(year, month, planId, cycleId, targetId, ids, scores,
                new MessageFinishCallback(this, true) {
                    @Override
                    public void onSuccess(BaseBean responseInfo) {
                        super.onSuccess(responseInfo);
                        if (responseInfo.isSuccess()) {
                            finishWithSlideBack();
                        }
                    }
                });
    }

    /**
     * Public setters that let other code write the header's status and score text.
     */
    public void setStatus(String status) {
        statusView.setText(status);
    }

    public void setScore(String score) {
        scoreView.setText(score);
    }

}
