/*
 * Shows work records in four tabs, the first for all records and three more by progress, each tab
 * with its own list and adapter. All tabs are filled through one shared WorkrecordCallback that
 * holds every tab's list and adapter and is told which tab to load. setupWorkPages builds the
 * pages and requests tab 0. After that, tapping a tab switches to it and loads it once,
 * pull-to-refresh reloads it, and load-more bumps its counter before loading. currentTab changes
 * only in the tab strip's callback, and every load targets it.
 */
package com.selvabex.osce.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.android.adapter.TabViewPagerAdpater;
import com.android.view.PagerSlidingTabStrip;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.Workrecord;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.WorkrecordAdapter;
import com.selvabex.osce.network.callback.WorkrecordCallback;
import com.selvabex.osce.util.PageScrollListener;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MyWorkingActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener
        , BaseQuickAdapter.RequestLoadMoreListener {

    private String[] titles = new String[]{"全部", "未开始", "进行中", "已结束"};
    private int currentTab = 0;

    private PagerSlidingTabStrip tabStrip;
    private ViewPager pager;
    private List<View> pageViews;
    private List<Workrecord>[] rowLists;
    private BaseQuickAdapter[] adapters;
    private RecyclerView[] recyclerViews;

    private MySwipeRefreshLayout refreshLayout;

    /**
     * Per tab: -1 until its first load and 0 after it. Each load-more adds one.
     */
    private int[] loadedFlags = new int[]{-1, -1, -1, -1};
    /**
     * Created on the first load with every tab's list and adapter, then reused for all tabs.
     */
    private WorkrecordCallback loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple);
        initLayout();
        // Must follow initLayout, which assigns pager, tabStrip and refreshLayout.
        setupWorkPages();
    }

    private void initLayout() {
        setTitleBar("工作量", "", -1, -1, 0, 4);
        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.swipe);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerSlidingTabStrip);
        pager = (ViewPager) findViewById(R.id.viewpager);
        refreshLayout.setupRefreshStyle();
        pager.addOnPageChangeListener(new PageScrollListener(refreshLayout));
        refreshLayout.setOnRefreshListener(this);
    }

    private void setupWorkPages() {
        pageViews = new ArrayList<>();
        rowLists = new List[titles.length];
        recyclerViews = new RecyclerView[titles.length];
        adapters = new BaseQuickAdapter[titles.length];

        View pageView;
        RecyclerView recyclerView;
        WorkrecordAdapter adapter;
        List<Workrecord> rows;

        for (int i = 0; i < titles.length; i++) {
            pageView = LayoutInflater.from(this).inflate(R.layout.item_viewpager_simple, null);
            recyclerView = pageView.findViewById(R.id.recycler);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            rows = new ArrayList<>();
            adapter = new WorkrecordAdapter(R.layout.item_working, rows);
            adapter.setEmptyView(createNoDataView(-1, null, null));
            recyclerView.setAdapter(adapter);

            pageViews.add(pageView);
            recyclerViews[i] = recyclerView;
            adapters[i] = adapter;
            rowLists[i] = rows;
        }
        pager.setAdapter(new TabViewPagerAdpater(pageViews, titles));
        tabStrip.setViewPager(pager);
        tabStrip.setListener(new PagerSlidingTabStrip.MyTabBack() {
            @Override
            public void back(int current) {
                currentTab = current;
                pager.setCurrentItem(current);
                refreshLayout.setRefreshing(false);
                loadCurrent(false);
            }
        });
        // Loads tab 0, which is the starting value of currentTab.
        loadWorkRecords();
    }

    @Override
    public void onRefresh() {
        loadCurrent(true);
    }

    /**
     * A refresh always loads and resets the tab's counter to 0. Otherwise only a tab still at -1
     * is loaded.
     */
    private void loadCurrent(boolean refresh) {
        if (refresh) {
            loadedFlags[currentTab] = 0;
            loadWorkRecords();
        } else {
            if (loadedFlags[currentTab] == -1) {
                loadedFlags[currentTab] = 0;
                loadWorkRecords();
            }
        }
    }

    private void loadWorkRecords() {
        if (loader == null)
            loader = new WorkrecordCallback(this, rowLists, adapters, refreshLayout);
        // currentTab picks which list and adapter the callback fills, and every path here passes
        // true as the second argument.
        loader.select(currentTab, true);
    }

    @Override
    public void onLoadMoreRequested() {
        // Counts load-more requests for the current tab, for example 0 becomes 1, then loads
        // through the same call as every other load.
        loadedFlags[currentTab]++;
        loadWorkRecords();
    }
}
