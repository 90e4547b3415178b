/*
 * Shows two tabbed lists, the user's feedback and common questions, and opens the feedback form
 * from the title bar's right button. setupFeedbackPages builds one RecyclerView, adapter and list
 * per tab, indexed by position, and the tab strip callback updates currentIndex. All loading goes
 * through fetchPage, which lazily creates a per-tab loader bound to that tab's adapter, list and
 * the shared refresh layout, then calls load with the tab index. Resume and tab switches fetch a
 * tab only the first time, as recorded in loadedFlags; pull-to-refresh always refetches the
 * current tab, and reaching the end of a list asks for more with needLoading false.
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.android.adapter.TabViewPagerAdpater;
import com.android.view.PagerSlidingTabStrip;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.FeedBackBean;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.DividerItemDecoration;
import com.selvabex.osce.adapter.FeedBackAdapter;
import com.selvabex.osce.util.PageScrollListener;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class FeedBackActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private MySwipeRefreshLayout refreshLayout;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private List<View> pageViews;
    private List<RecyclerView> recyclerViews;
    /**
     * Each entry is the list given to that tab's adapter and later to its loader, so both work on
     * one object.
     */
    private List<FeedBackBean>[] feedBackLists;
    private BaseQuickAdapter[] adapters;
    /**
     * One loader per tab, null until that tab's first fetch in fetchPage.
     */
    private com.selvabex.osce.network.callback.FeedBackAdapter[] loaders;
    private String[] titles = new String[]{"我的反馈", "常见问题"};
    private int currentIndex = 0;
    /**
     * Per tab: -1 means never fetched and 0 means a fetch was started; only -1 lets a non-forced
     * load through.
     */
    private int[] loadedFlags = new int[]{-1, -1};

    public static void launch(Context context) {
        Intent intent = new Intent(context, FeedBackActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Must follow initLayout, which finds the tab strip and pager that this method wires
        // up.
        initLayout();
        setupFeedbackPages();
    }

    private void initLayout() {
        // The "反馈" right button set up here is the titleRightButton whose clicks onClick handles.
        setTitleBar("帮助与反馈", "反馈", -1, -1, 0, 0);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerSlidingTabStrip);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.pull_refresh_scrollview);
        refreshLayout.setupRefreshStyle();
        refreshLayout.setOnRefreshListener(this);
        viewPager.addOnPageChangeListener(new PageScrollListener(refreshLayout));
        titleRightButton.setOnClickListener(this);
    }

    private void setupFeedbackPages() {
        pageViews = new ArrayList<>();
        recyclerViews = new ArrayList<>();
        adapters = new BaseQuickAdapter[titles.length];
        feedBackLists = new List[titles.length];
        loaders = new com.selvabex.osce.network.callback.FeedBackAdapter[titles.length];
        for (int i = 0; i < titles.length; i++) {
            View view = getLayoutInflater().inflate(R.layout.item_viewpager_simple, null);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.addItemDecoration(new DividerItemDecoration(
                    this, 1));
            ArrayList<FeedBackBean> items = new ArrayList<>();
            FeedBackAdapter adapter = new FeedBackAdapter(R.layout.item_feedback, items);
            // Captured so each adapter's load-more fetches its own tab, even if currentIndex
            // points elsewhere when it fires.
            final int tab = i;
            // A per-adapter listener; the activity-level onLoadMoreRequested uses currentIndex
            // instead.
            adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    fetchPage(false, tab);
                }
            });
            adapter.setEmptyView(createNoDataView(-1, null, null));
            recyclerView.setAdapter(adapter);
            recyclerViews.add(recyclerView);
            pageViews.add(view);
            adapters[i] = adapter;
            feedBackLists[i] = items;
        }
        viewPager.setAdapter(new TabViewPagerAdpater(pageViews, titles));
        tabStrip.setTextColor(getResources().getColor(R.color.TextColor));
        tabStrip.setViewPager(viewPager);
        // Tab taps go through FeedBackTabBackListener, the only place currentIndex changes.
        tabStrip.setListener(new FeedBackTabBackListener());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Non-forced: fetches only if the current tab has never been loaded.
        loadData(false);
    }

    @Override
    public void onRefresh() {
        // Forced reload of the current tab regardless of loadedFlags.
        loadData(true);
    }

    @Override
    public void onClick(View v) {
        // Only the title's right button is handled; any other click is ignored.
        if (v.getId() == R.id.btn_title_right) {
            ApplyFeedBackActivity.launch(this);
            playEnterAnimation();
        }
    }

    class FeedBackTabBackListener implements PagerSlidingTabStrip.MyTabBack {
        @Override
        public void back(int position) {
            currentIndex = position;
            // Stops any refresh spinner left running from the previous tab before switching.
            refreshLayout.setRefreshing(false);
            viewPager.setCurrentItem(position);
            // Fetches the newly selected tab only if it has not been fetched yet.
            loadData(false);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        fetchPage(false);
    }

    /**
     * Example: the first resume on tab 1 sees -1, fetches with needLoading true and sets the flag
     * to 0; later resumes skip it, while a pull-to-refresh passes true and fetches again.
     */
    private void loadData(boolean isSilent) {
        if (isSilent) {
            fetchPage(true);
        } else if (loadedFlags[currentIndex] == -1) {
            fetchPage(true);
            loadedFlags[currentIndex] = 0;
        }
    }

    private void fetchPage(boolean needLoading) {
        fetchPage(needLoading, currentIndex);
    }

    private void fetchPage(boolean needLoading, int tab) {
        // Creates the tab's loader on first use; later calls reuse it so it keeps its own state
        // between loads.
        if (loaders[tab] == null)
            loaders[tab] = new com.selvabex.osce.network.callback.FeedBackAdapter(this, adapters[tab], feedBackLists[tab], refreshLayout);
        // The tab index is sent zero-based as text, so "0" for my feedback and "1" for common
        // questions.
        loaders[tab].load(needLoading, tab + "");
    }

}
