/*
 * Shows two tabbed lists of evaluations, one per entry in titles, and opens a detail screen when a
 * row is tapped. setupEvaluatePages builds one RecyclerView, adapter and backing list per tab, all
 * indexed by tab position, and the tab strip callback moves currentIndex. loadData decides whether
 * to fetch: onResume and tab switches fetch a tab only the first time, as recorded in loadedFlags,
 * while pull-to-refresh always refetches the current tab. Each tab's network loader is created
 * lazily and receives the same adapter and list objects the page displays, plus the shared refresh
 * layout.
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
import com.selvabex.osce.Beans.Evaluate;
import com.selvabex.osce.Beans.EvaluateParams;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.DividerItemDecoration;
import com.selvabex.osce.adapter.EvaluateAdapter;
import com.selvabex.osce.util.PageScrollListener;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价
 */
public class EvaluateActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private MySwipeRefreshLayout refreshLayout;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private List<View> pageViews;
    private List<RecyclerView> recyclerViews;
    /**
     * Each entry is the same list object handed to that tab's adapter and loader, so a clicked
     * position indexes directly into what is on screen.
     */
    private List<Evaluate>[] evaluateLists;
    private BaseQuickAdapter[] adapters;
    /**
     * One loader per tab, null until that tab's first fetch in loadEvaluations.
     */
    private com.selvabex.osce.network.callback.EvaluateAdapter[] loaders;
    private String[] titles = new String[]{"对我的评价", "发出的评价"};
    /**
     * Changed only by the tab strip callback; every per-tab lookup in loadData and loadEvaluations
     * goes through it.
     */
    private int currentIndex = 0;
    /**
     * Per tab: -1 means never fetched and 0 means a fetch was started; only -1 lets a non-forced
     * load through.
     */
    private int[] loadedFlags = new int[]{-1, -1};
    /**
     * Read from the "tid" extra in setupEvaluatePages, -1 when absent, and sent with every
     * request.
     */
    private int targetId;

    /**
     * Stores the id under "tid", the key setupEvaluatePages reads back.
     */
    public static void launch(Context context, int targetId) {
        Intent intent = new Intent(context, EvaluateActivity.class);
        intent.putExtra("tid", targetId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);
        initViews();
        // Needs initViews to have found the pager and tab strip first, because this method wires
        // adapters into them.
        setupEvaluatePages();
    }

    private void initViews() {
        setTitleBar("评价", "", -1, -1, 0, 4);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerSlidingTabStrip);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabStrip.setBackground(getResources().getDrawable(R.drawable.backgroud_title));
        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.pull_refresh_scrollview);
        refreshLayout.setupRefreshStyle();
        // Pull gestures route to onRefresh, which forces a reload of the current tab.
        refreshLayout.setOnRefreshListener(this);
        viewPager.addOnPageChangeListener(new PageScrollListener(refreshLayout));
    }

    private void setupEvaluatePages() {
        pageViews = new ArrayList<>();
        recyclerViews = new ArrayList<>();
        adapters = new BaseQuickAdapter[titles.length];
        // Every per-tab array is sized from titles, so each title gets its own adapter, list and
        // loader slot.
        evaluateLists = new List[titles.length];
        loaders = new com.selvabex.osce.network.callback.EvaluateAdapter[titles.length];
        targetId = getIntent().getIntExtra("tid", -1);
        for (int i = 0; i < titles.length; i++) {
            View view = getLayoutInflater().inflate(R.layout.item_viewpager_evaluate,
                    null);
            // The first tab hides the name view in its page, and the adapter also gets i == 0 so
            // it can render that tab's rows differently.
            if (i == 0) {
                view.findViewById(R.id.name).setVisibility(View.GONE);
            }
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.addItemDecoration(new DividerItemDecoration(
                    this, 1));
            ArrayList<Evaluate> evaluates = new ArrayList<>();
            EvaluateAdapter adapter = new EvaluateAdapter(R.layout.item_evaluate,
                    evaluates, i == 0);
            adapter.setEmptyView(createNoDataView(-1, null, null));
            // A final copy of i, so each listener reads its own tab's list rather than the loop
            // variable.
            final int tabIndex = i;
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The position comes from the adapter built over this same list, so the lookup
                    // matches the tapped row.
                    Evaluate evaluate = evaluateLists[tabIndex].get(position);
                    EvaluateParams params = new EvaluateParams(evaluate.getId(), evaluate.getModelid(), evaluate.getModelpath(), evaluate.getModelsize(), evaluate.getCk(), 1);
                    params.setDesc1(evaluate.getTrainname());
                    params.setDesc2(evaluate.getName());
                    Evaluate2Activity.startEvaluate(EvaluateActivity.this, params);
                    playEnterAnimation();
                }
            });
            recyclerView.setAdapter(adapter);
            evaluateLists[i] = evaluates;
            recyclerViews.add(recyclerView);
            pageViews.add(view);
            adapters[i] = adapter;
        }
        viewPager.setAdapter(new TabViewPagerAdpater(pageViews, titles));
        tabStrip.setTextColor(getResources().getColor(R.color.TextColor));
        tabStrip.setViewPager(viewPager);
        // Tab taps go through EvaluateTabBackListener, which is the only place currentIndex
        // changes and loading is triggered for a new tab.
        tabStrip.setListener(new EvaluateTabBackListener());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Non-forced: fetches only if the current tab has never been loaded, so coming back to the
        // screen does not refetch.
        loadData(false);
    }


    @Override
    public void onRefresh() {
        // Forced reload of the current tab regardless of loadedFlags.
        loadData(true);
    }

    /**
     * Example: the first resume on tab 0 sees -1, fetches and sets the flag to 0; a second resume
     * does nothing, but a pull-to-refresh passes true and fetches again.
     */
    private void loadData(boolean isSilent) {
        if (isSilent) {
            loadEvaluations();
        } else if (loadedFlags[currentIndex] == -1) {
            loadEvaluations();
            loadedFlags[currentIndex] = 0;
        }
    }

    private void loadEvaluations() {
        // Creates the current tab's loader on first use, bound to that tab's adapter and list and
        // the shared refresh layout; later fetches reuse it.
        if (loaders[currentIndex] == null)
            loaders[currentIndex] = new com.selvabex.osce.network.callback.EvaluateAdapter(this, adapters[currentIndex], evaluateLists[currentIndex], refreshLayout);
        // The first argument is the one-based tab number, so tab 0 sends "1" and tab 1 sends "2";
        // targetId is sent as text.
        loaders[currentIndex].refresh((currentIndex + 1) + "", targetId + "", "2");
    }


    class EvaluateTabBackListener implements PagerSlidingTabStrip.MyTabBack {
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
}
