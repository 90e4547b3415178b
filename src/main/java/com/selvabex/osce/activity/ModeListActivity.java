/*
 * Lists every exam template cached in the mode preferences and marks the one saved as "current".
 * loadModes parses the "all" JSON array and the "current" object, passes the current template to
 * ModeAdapter, and refills the shared modes list in place. It runs at start and again on each
 * resume. The "flag" extra, read once in initData, is handed to the adapter, and the title button
 * opens AddModeActivity to create a template.
 */
package com.selvabex.osce.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.Mode;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.ModeAdapter;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有测试模板页面
 */
public class ModeListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener{

	private MySwipeRefreshLayout refreshLayout;
	private RecyclerView dataList;
	private ModeAdapter adapter;
	private List<Mode> modes;
	private int  flag;//1:选择默认模板
	private Mode currentMode;
	
	
	public static void launch(Context context) {
		Intent i = new Intent(context, ModeListActivity.class);
		context.startActivity(i);
	}
	/**
	 * Starts the screen for a result with a flag; launch() sends no flag, so initData reads the
	 * default 0.
	 */
	public static void launchForResult(Activity activity,int flag, int reqeustCode){
		Intent i = new Intent(activity, ModeListActivity.class);
		i.putExtra("flag", flag);
		activity.startActivityForResult(i, reqeustCode);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refresh_simple);
		initViews();
		initData();
	}


	private void initViews() {
		refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.refresh);
		dataList = (RecyclerView) findViewById(R.id.data_list);
		setTitleBar("测试模板", "",R.mipmap.icon_test_plus2, -1, 0, 0);
		titleRightButton.setOnClickListener(this);
	}

	private void initData() {
		flag = getIntent().getIntExtra("flag", 0);
		modes = new ArrayList<>();
		refreshLayout.setupRefreshStyle();
		// Swipe refresh is turned off, so onRefresh is reached only if something re-enables the
		// layout; reloading happens through onResume instead.
		refreshLayout.setEnabled(false);
		dataList.setLayoutManager(new LinearLayoutManager(this));
		adapter = new ModeAdapter(R.layout.item_mode, modes,flag);
		adapter.setEmptyView(createNoDataView(R.mipmap.null_icon01, getString(R.string.text4), getString(R.string.tip4)));
		dataList.setAdapter(adapter);
		refreshLayout.setOnRefreshListener(this);
		loadModes();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return so templates added in AddModeActivity appear. On first start
		// this runs after the call in initData, so the cache is read twice.
		loadModes();
	}
	
	private void loadModes() {
		SharedPreferences modesp = MyApplication.getInstance().getModeSharedPreferences();
		String s = modesp.getString("all", "");//本地缓存的所有模板
		// TypeToken carries the List<Mode> element type to Gson; a null result is tolerated below
		// and leaves the list empty.
		List<Mode> amodes = new Gson().fromJson(s, new TypeToken<List<Mode>>() {}.getType());
		s = modesp.getString("current", "");//本地缓存的默认模板
		currentMode =  new Gson().fromJson(s,Mode.class);
		
		// Set before the data so the rebinding that setNewData triggers already knows which
		// template is current.
		adapter.setCurrentMode(currentMode);
		// modes is the list the adapter was built with, so it is cleared and refilled rather than
		// replaced.
		modes.clear();
		if(amodes!=null)modes.addAll(amodes);
		adapter.setNewData(modes);
		refreshLayout.setRefreshing(false);
	}

	@Override
	public void onRefresh() {
		loadModes();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_title_right:
			AddModeActivity.start(this);
			playEnterAnimation();
			break;
		}
	}

}
