/*
 * Lists the user's practice records across seven status tabs. Each tab owns a page view,
 * RecyclerView, adapter, backing list and lazily created PracticeCallback, all kept in arrays
 * indexed by tab position. Tab taps and onResume load the current tab only the first time it is
 * shown, as tracked in loadedTabs. Pull-to-refresh and a result of 200 from the apply screen
 * reload it unconditionally. The title button opens the apply screen with request code 1.
 */
package com.selvabex.osce.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.adapter.TabViewPagerAdpater;
import com.android.view.PagerSlidingTabStrip;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.Practice;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.DividerItemDecoration;
import com.selvabex.osce.adapter.PracticeAdapter;
import com.selvabex.osce.network.callback.PracticeCallback;
import com.selvabex.osce.util.PageScrollListener;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class PracticeRecodeActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private MySwipeRefreshLayout refreshLayout;
    private List<View> pageViews;
    private List<RecyclerView> recyclerViews;
    /**
     * The tab order sets the index sent to the loader, and the length of this array sizes every
     * per-tab array.
     */
    private String[] tabTitles = new String[]{"  全部  ","未审核","未开始","已结束","已撤回","已拒绝","进行中"};
    private BaseQuickAdapter[] adapters;
    /**
     * A generic array, created unchecked in setupPracticePages.
     */
    private List<Practice>[] practiceLists;
    private PracticeCallback[] loaders;
    /**
     * Changed only by the tab listener, and used as the index for every load.
     */
    private int currentTab = 0;
    /**
     * One slot per tab: -1 means never requested, 0 means a first load has been started. It must
     * be as long as tabTitles.
     */
    private int[] loadedTabs = new int[]{-1,-1,-1,-1,-1,-1,-1};

    public static void start(Context context){
        context.startActivity(new Intent(context,PracticeRecodeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice_recode);
        initViews();
        setupPracticePages();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the launch in onClick; a result of 200 reloads the current tab
        // even if it was loaded before.
        if(requestCode == 1 && resultCode == 200){
            loadCurrentTabData();
        }
    }

    private void initViews() {
        setTitleBar("技能练习","",R.mipmap.icon_test_plus2,-1,0,0);
        titleRightButton.setOnClickListener(this);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerSlidingTabStrip);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.pull_refresh_scrollview);
        refreshLayout.setupRefreshStyle();
        refreshLayout.setOnRefreshListener(this);
        viewPager.addOnPageChangeListener(new PageScrollListener(refreshLayout));
    }

    private void setupPracticePages() {
        pageViews = new ArrayList<>();
        recyclerViews = new ArrayList<>();
        adapters = new BaseQuickAdapter[tabTitles.length];
        practiceLists = new List[tabTitles.length];
        loaders = new PracticeCallback[tabTitles.length];
        for(int i=0;i<tabTitles.length;i++){
            // Inflated without a parent, because TabViewPagerAdpater attaches the page views.
            View view = getLayoutInflater().inflate(R.layout.item_viewpager_simple,null);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
            List<Practice> lists = new ArrayList<>();
            PracticeAdapter adapter = new PracticeAdapter(R.layout.item_practicerecode,lists);
            // Each adapter gets its own empty view, because a view can have only one parent.
            adapter.setEmptyView(createNoDataView(-1,null,null));
            recyclerView.setAdapter(adapter);
            practiceLists[i] = lists;
            recyclerViews.add(recyclerView);
            pageViews.add(view);
            adapters[i] = adapter;
        }
        viewPager.setAdapter(new TabViewPagerAdpater(pageViews,tabTitles));
        tabStrip.setTextColor(getResources().getColor(R.color.TextColor));
        tabStrip.setViewPager(viewPager);
        tabStrip.setListener(new PracticeRecodeTabListener());
    }

    class PracticeRecodeTabListener implements PagerSlidingTabStrip.MyTabBack {
        @Override
        public void back(int position) {
            // currentTab must be set before loadCurrentTab, or the previous tab's index would be
            // loaded.
            currentTab = position;
            // The refresh layout is shared by all tabs, so a spinner left from the previous tab is
            // stopped here.
            refreshLayout.setRefreshing(false);
            viewPager.setCurrentItem(position);
            loadCurrentTab(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume, after onCreate, this loads tab 0. Later resumes load nothing unless
        // the current tab has never been loaded.
        loadCurrentTab(false);
    }

    @Override
    public void onRefresh() {
        loadCurrentTab(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_title_right:
                ApplyTrainPracticeActivity.launchForResult(this,1);
                playEnterAnimation();
                break;
        }
    }

    private void loadCurrentTab(boolean refresh){
        // A refresh skips the loadedTabs check and always reloads.
        if(refresh){
            loadCurrentTabData();
        }else{
            // Each tab loads once on first display
            if(loadedTabs[currentTab] == -1){
                loadCurrentTabData();
                // Marked when the request starts, not when it succeeds, so a failed first load is
                // retried only by refresh.
                loadedTabs[currentTab] = 0;
            }
        }
    }

    private void loadCurrentTabData() {
        // Created once per tab, bound to that tab's adapter and list and to the shared refresh
        // layout.
        if (loaders[currentTab] == null) {
            loaders[currentTab] = new PracticeCallback(this, adapters[currentTab],practiceLists[currentTab], refreshLayout);
        }
        // The tab index is sent as a string; tab 2 sends "2".
        loaders[currentTab].refresh(new String[]{currentTab + ""});
    }
}
