/*
 * Gives the reviewer practice applications in three tabs, titled awaiting review, passed and
 * rejected. Each tab has its own page, adapter, list and lazily created PracticeCallback, with
 * paging. Each adapter's load-more listener pages its own tab, while first display,
 * pull-to-refresh and an "action_approve_success" broadcast reload the current tab. A return from
 * the approval screen with 310 and 210 removes the handled row from the current tab without a
 * reload.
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

/**
 * The activity's own onLoadMoreRequested pages currentTab, but the adapters here register per-tab
 * listeners instead.
 */
public class PracticeTeacherActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,BaseQuickAdapter.RequestLoadMoreListener {
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private MySwipeRefreshLayout refreshLayout;
    private List<View> pageViews;
    private List<RecyclerView> recyclerViews;
    private String[] tabTitles = new String[]{"  待审核  ","审核通过","审核拒绝"};
    private BaseQuickAdapter[] adapters;
    private List<Practice>[] practiceLists;
    private PracticeCallback[] loaders;
    private int currentTab = 0;
    /**
     * One slot per tab, matching the three titles: -1 means never loaded.
     */
    private int[] loadedTabs = new int[]{-1,-1,-1};

    public static void start(Context context){
        context.startActivity(new Intent(context,PracticeTeacherActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice_recode);
        initLayout();
        setupPracticePages();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Remove the approved item from the current tab
        if(requestCode == 310 && resultCode == 210){
            int position = data.getIntExtra("position",-1);
            // An out-of-range position is ignored. With 5 rows, position 5 or the default -1
            // removes nothing.
            if(position > -1 && position<adapters[currentTab].getData().size()){
                adapters[currentTab].getData().remove(position);
                // Notifying one removal keeps the rest of the list in place instead of rebinding
                // it all.
                adapters[currentTab].notifyItemRemoved(position);
            }

        }
        // The base handling runs after the row removal.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initLayout() {
        setTitleBar("技能练习","",-1,-1,0,4);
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
            View view = getLayoutInflater().inflate(R.layout.item_viewpager_simple,null);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
            List<Practice> lists = new ArrayList<>();
            PracticeAdapter adapter = new PracticeAdapter(R.layout.item_practice_teacher,lists);
            // Each tab's adapter pages its own tab.
            final int tab = i;
            // The copy held in tab keeps each listener bound to its own index, since the loop
            // variable cannot be captured.
            adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    loadList(false, tab);
                }
            });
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
        tabStrip.setListener(new PracticeTeacherTabListener());
    }

    class PracticeTeacherTabListener implements PagerSlidingTabStrip.MyTabBack {
        @Override
        public void back(int position) {
            currentTab = position;
            // The refresh layout is shared, so any spinner from the previous tab is stopped.
            refreshLayout.setRefreshing(false);
            viewPager.setCurrentItem(position);
            loadCurrentTab(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads tab 0 on the first resume; later resumes reload only a tab that was never loaded.
        loadCurrentTab(false);
    }

    @Override
    public void onRefresh() {
        loadCurrentTab(true);
    }

    @Override
    public void onLoadMoreRequested() {
        loadList(false);
    }

    private void loadCurrentTab(boolean refresh){
        if(refresh){
            loadList(true);
        }else{
            // Each tab loads once on first display
            if(loadedTabs[currentTab] == -1){
                loadList(true);
                // Marked once the request starts, so only a refresh retries a failed first load.
                loadedTabs[currentTab] = 0;
            }
        }
    }

    @Override
    protected List<String> getExtraBroadcastActions() {
        List<String> actions = new ArrayList<>();
        actions.add("action_approve_success");
        return actions;
    }

    @Override
    protected void onReceiveBroadcast(Context context, Intent intent) {
        super.onReceiveBroadcast(context, intent);
        // Only the current tab reloads; the other tabs keep what they already hold until they are
        // refreshed.
        loadList(true);
    }

    private void loadList(boolean refresh) {
        loadList(refresh, currentTab);
    }

    /**
     * Pages the given tab, creating its loader on first use with that tab's adapter, list and the
     * shared refresh layout.
     */
    private void loadList(boolean refresh, int tab) {
        if (loaders[tab] == null) {
            loaders[tab] = new PracticeCallback(this, adapters[tab],practiceLists[tab], refreshLayout);
        }
        // The refresh flag is passed through, and the tab index is sent as a string with "ignore";
        // tab 1 sends "1".
        loaders[tab].load(refresh, tab + "","ignore");
    }
}
