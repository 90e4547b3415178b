/*
 * Builds three tab pages, each with its own recycler, MyStudentTreeAdapter and backing list, and
 * fills each tab through its own lazily created MyStudentsCallback that gets the tab index as a
 * string. currentIndex selects the slot of the parallel arrays used by the tab listener,
 * pull-to-refresh and loadCurrentPage. states records which tabs have been fetched: switching tabs
 * fetches each one once, while pull-to-refresh always refetches.
 */
package com.selvabex.osce.activity;

import android.content.Context;
import android.content.Intent;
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
import com.selvabex.osce.Beans.MyStudentsListBean;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.MyStudentTreeAdapter;
import com.selvabex.osce.network.callback.MyStudentsCallback;
import com.selvabex.osce.util.PageScrollListener;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 带教学生列表：全部列表、未完成、已出科
 */

public class MyStudentsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private MySwipeRefreshLayout refreshLayout;
    private BaseQuickAdapter[] adapters;
    private List<View> pageViews;
    private RecyclerView[] recyclerViews;
    private List<MyStudentsListBean.MyStudent>[] studentLists;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private String[] titles = {"全部列表", "未完成", "已出科"};
    /**
     * Defaults to 0, so the load at the end of setupStudentPages fetches the first tab.
     */
    private int currentIndex;
    /**
     * -1 means the tab has not been fetched through loadData yet; 0 means a fetch was started.
     */
    private int[] states = new int[]{-1, -1, -1};
    private MyStudentsCallback[] presenters;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyStudentsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple);
        initViews();
        // initViews must run first because it finds refreshLayout, tabStrip and viewPager,
        // which are used below.
        setupStudentPages();
    }

    private void initViews() {
        setTitleBar("带教学生", "", -1, -1, 0, 4);
        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.swipe);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerSlidingTabStrip);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        refreshLayout.setupRefreshStyle();
        // Gives the pager's scroll events to the refresh layout through PageScrollListener.
        viewPager.addOnPageChangeListener(new PageScrollListener(refreshLayout));
        refreshLayout.setOnRefreshListener(this);
    }

    private void setupStudentPages() {
        pageViews = new ArrayList<>();
        studentLists = new List[titles.length];
        recyclerViews = new RecyclerView[titles.length];
        adapters = new BaseQuickAdapter[titles.length];
        presenters = new MyStudentsCallback[titles.length];
        for (int i = 0; i < titles.length; i++) {
            View pageView = LayoutInflater.from(this).inflate(R.layout.item_viewpager_simple, null);
            RecyclerView recyclerView = (RecyclerView) pageView.findViewById(R.id.recycler);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            // A new list per tab, shared by the adapter and later by that tab's callback, so rows
            // added by the callback show in this page.
            ArrayList<MyStudentsListBean.MyStudent> list = new ArrayList<MyStudentsListBean.MyStudent>();
            MyStudentTreeAdapter adapter = new MyStudentTreeAdapter(list);
            adapter.setEmptyView(createNoDataView(-1, null, null));
            recyclerView.setAdapter(adapter);
            pageViews.add(pageView);
            recyclerViews[i] = recyclerView;
            adapters[i] = adapter;
            studentLists[i] = list;
        }
        viewPager.setAdapter(new TabViewPagerAdpater(pageViews, titles));
        tabStrip.setViewPager(viewPager);
        // currentIndex must be updated before loadData, which reads it to choose the tab's
        // callback and state.
        tabStrip.setListener(new PagerSlidingTabStrip.MyTabBack() {
            @Override
            public void back(int index) {
                currentIndex = index;
                viewPager.setCurrentItem(index);
                // Clears a spinner that may still be running for the tab just left.
                refreshLayout.setRefreshing(false);
                loadData(false);
            }
        });
        // Loads tab 0 without touching states, so states[0] stays -1 and the first tab-strip
        // selection of tab 0 fetches it again.
        this.loadCurrentPage();
    }

    @Override
    public void onRefresh() {
        loadData(true);
    }

    // 非刷新时每页只在首次切换时加载
    private void loadData(boolean reload) {
        if (reload) {
            // A refresh also marks the tab as fetched, so switching back to it later does not
            // fetch again.
            states[currentIndex] = 0;
            this.loadCurrentPage();
        } else {
            if (states[currentIndex] == -1) {
                // The tab is marked before the request, so repeated selections while it is loading
                // start no second fetch.
                states[currentIndex] = 0;
                this.loadCurrentPage();
            }
        }
    }

    private void loadCurrentPage() {
        // One callback per tab, built on first use with that tab's list and adapter.
        if (presenters[currentIndex] == null) {
            presenters[currentIndex] = new MyStudentsCallback(this, studentLists[currentIndex], adapters[currentIndex], refreshLayout);
        }
        // The tab index is sent as a string, for example "1" for the 未完成 tab.
        presenters[currentIndex].refresh(currentIndex + "");
    }

}
