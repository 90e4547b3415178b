/*
 * Lists the user's mock test records with pull-to-refresh, and its title button opens
 * MockTestActivity. The RecyclerView adapter and a MockTestListCallback share one records list and
 * the refresh layout. The callback is built on the first load, and its refresh() call is what
 * fills the list, both at start and on each swipe.
 */
package com.selvabex.osce.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.MockTestListBean;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.DividerItemDecoration;
import com.selvabex.osce.adapter.MockTestAdapter;
import com.selvabex.osce.network.callback.MockTestListCallback;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 模拟测试练习记录页面
 */
public class MockTestRecodeActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener{
	
	private MySwipeRefreshLayout refreshLayout;
	private RecyclerView recordList;
	private MockTestAdapter adapter;
	/**
	 * The adapter and the callback hold this same list instance, so it is filled in place and must
	 * never be reassigned.
	 */
	private List<MockTestListBean.MockTest> records;
	private MockTestListCallback presenter;
	private TextView highestView,gotestView;
	
	public static void launch(Context context) {
		Intent i = new Intent(context, MockTestRecodeActivity.class);
		context.startActivity(i);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mock_test_recode);
		initViews();
		initData();
	}

	private void initViews() {
		refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.pull_refresh_scrollview);
		recordList = (RecyclerView) findViewById(R.id.recode_list);
		highestView = (TextView) findViewById(R.id.highest);
		gotestView = (TextView) findViewById(R.id.gotest);
		setTitleBar("拟考练习",  "去拟考", LinearLayout.LayoutParams.WRAP_CONTENT, -1, 0, 0);
		titleRightButton.setOnClickListener(this);
	}

	private void initData() {
		records = new ArrayList<>();
		refreshLayout.setupRefreshStyle();
		recordList.setLayoutManager(new LinearLayoutManager(this));
		DividerItemDecoration decoration = new DividerItemDecoration(this,1);
		recordList.addItemDecoration(decoration);
		// The adapter receives highestView along with the rows and layout; this activity never
		// sets that view itself.
		adapter = new MockTestAdapter(R.layout.item_mocktest_recode, records,highestView);
		// The adapter shows this view whenever records is empty.
		adapter.setEmptyView(createNoDataView(-1, null, null));
		recordList.setAdapter(adapter);
		refreshLayout.setOnRefreshListener(this);
		loadRecords();
	}

	private void loadRecords() {
		// Created once and reused, so every refresh works on the same callback, adapter and list.
		if (presenter==null) {
			presenter = new MockTestListCallback(this,adapter,records,refreshLayout);
		}
		presenter.refresh();
	}

	@Override
	public void onRefresh() {
		// A swipe runs the same path as the first load.
		loadRecords();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_title_right:
			MockTestActivity.launch(this);
			playEnterAnimation();
			break;
		}
	}
}
