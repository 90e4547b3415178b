/*
 * Shows live records with one swipe-refreshable page per category, building the tabs only after
 * the category list arrives. onCreate sets up the title, pager and refresh layout, then requests
 * the categories. Their callback adds fixed first and last entries around the server's categories,
 * sizes tabTitles and loadedFlags, and builds the pages, which loads the current tab. Each page
 * owns its list, adapter and lazily made LiveRecordListCallback, all indexed by tab, and a load
 * sends the category id found at that same index.
 */
package com.selvabex.osce.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.android.adapter.TabViewPagerAdpater;
import com.android.view.PagerSlidingTabStrip;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.LiveRecord;
import com.selvabex.osce.Beans.SimpleBean;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.LiveAdapter;
import com.selvabex.osce.api.LiveApi;
import com.selvabex.osce.network.callback.LiveRecordListCallback;
import com.selvabex.osce.network.callback.SimpleBeanListCallback;
import com.selvabex.osce.showFile.LiveVideoActivity;
import com.selvabex.osce.util.PageScrollListener;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class LiveRecordActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private int currentTab;
    private List<RecyclerView> recyclerViews;
    private MySwipeRefreshLayout refreshLayout;
    private BaseQuickAdapter[] adapters;
    private List<LiveRecord>[] recordLists;
    /**
     * Category id of the last load; it lives in a field, so a tab with no matching category reuses
     * the previous id.
     */
    private String categoryId = "";
    private String[] tabTitles;
    /**
     * -1 marks a tab that loadData has not loaded yet; the array is null until the categories
     * arrive.
     */
    private int[] loadedFlags;
    private List<View> pageViews;
    private SimpleBeanListCallback categoryLoader;
    private LiveRecordListCallback[] loaders;
    private List<SimpleBean> categories;
    private TextView titleText2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple);
        initLayout();
        loadCategories();
    }

    protected void initLayout() {
        setTitleBar("直播管理", "", -1, -1, 0, 4);
        titleText2 = (TextView) findViewById(R.id.title_text);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerSlidingTabStrip);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.swipe);
        refreshLayout.setupRefreshStyle();
        refreshLayout.setOnRefreshListener(this);
        viewPager.addOnPageChangeListener(new PageScrollListener(refreshLayout));
    }


    private void loadCategories() {
        // The callback and categories list are created only once, and handleData clears the list
        // first, so a repeated response rebuilds it instead of appending.
        if(categoryLoader == null) {
            categories = new ArrayList<>();
            categoryLoader = new SimpleBeanListCallback(this,null,categories) {
                @Override
                public void handleData(BaseListBean<SimpleBean> response) {
                    categories.clear();
                    // A fixed first entry with id "-1" goes first, then any server entries, then a
                    // fixed last entry with id "-2"; with two server categories, categories and
                    // tabTitles each hold four entries.
                    SimpleBean bean = new SimpleBean();
                    bean.setName("全部");
                    bean.setId("-1");
                    categories.add(bean);
                    if(StringUtils.hasData(response)) {
                        categories.addAll(response.getData());
                    }
                    SimpleBean otherBean = new SimpleBean();
                    otherBean.setName("其他");
                    otherBean.setId("-2");
                    categories.add(otherBean);
                    int len = categories.size();
                    tabTitles = new String[categories.size()];
                    loadedFlags = new int[tabTitles.length];
                    for(int i = 0;i < len;i ++){
                        SimpleBean temp = categories.get(i);
                        tabTitles[i] = temp.getName();
                        loadedFlags[i] = -1;
                    }
                    // Pages are built here because their number comes from the category count.
                    setupRecordPages();
                }
            };
        }
        LiveApi.loadCategories(categoryLoader);
    }

    /**
     * Creates one page per title, gives them to the pager and tab strip, then refreshes the
     * current tab; loaders starts all null, and loadPage fills each entry on first use.
     */
    private void setupRecordPages() {
        pageViews = new ArrayList<>();
        recyclerViews = new ArrayList<>();
        adapters = new BaseQuickAdapter[tabTitles.length];
        recordLists = new List[tabTitles.length];
        loaders = new LiveRecordListCallback[tabTitles.length];
        for (int i = 0; i < tabTitles.length; i++) {
            View simpleView = LayoutInflater.from(this).inflate(R.layout.item_viewpager_simple, null);
            RecyclerView recyclerView = (RecyclerView) simpleView.findViewById(R.id.recycler);
            recyclerView.setBackgroundResource(R.color.BgColor);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            List<LiveRecord> liveRecords = new ArrayList<>();
            LiveAdapter adapter = new LiveAdapter(R.layout.item_live_record, liveRecords);
            adapter.setEmptyView(createNoDataView(-1,null, null));
            // The tab index is captured per page, so a load-more loads, and a click reads, that
            // page's list rather than currentTab's.
            final int tab = i;
            adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    loadPage(false, tab);
                }
            });
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    LiveRecord item = recordLists[tab].get(position);
                    LiveVideoActivity.start(LiveRecordActivity.this, item, 0);
                    playEnterAnimation();
                }
            });
            recyclerView.setAdapter(adapter);
            recyclerViews.add(recyclerView);
            pageViews.add(simpleView);
            adapters[i] = adapter;
            recordLists[i] = liveRecords;
        }
        viewPager.setAdapter(new TabViewPagerAdpater(pageViews, tabTitles));
        tabStrip.setTextColor(getResources().getColor(R.color.TextColor));

        tabStrip.setViewPager(viewPager);
        tabStrip.setListener(new TabSwitchListener());

        loadData(true);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Before the categories arrive loadedFlags is null and loadData returns at once; after
        // that, only a tab that was never loaded gets loaded.
        loadData(false);
    }
    @Override
    public void onRefresh() {
        loadData(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }


    @Override
    public void onLoadMoreRequested() {
        loadPage(false);
    }

    /**
     * A refresh always reloads; otherwise a tab loads only while its flag is -1, and the flag
     * becomes 0 once the load is started.
     */
    private void loadData(boolean isRefresh) {
        if(isRefresh){
            loadPage(true);
        }else{
            if(loadedFlags == null){
                return;
            }
            if(loadedFlags[currentTab] == -1) {
                loadPage(true);
                loadedFlags[currentTab] = 0;
            }
        }
    }

    private void loadPage(final boolean isRefresh) {
        loadPage(isRefresh, currentTab);
    }

    private void loadPage(final boolean isRefresh, int tab) {
        // Guards refresh and paging before the pages exist, or when the tab is past the tab
        // count, by stopping the spinner instead.
        if(loaders == null || loaders.length <= tab){
            refreshLayout.setRefreshing(false);
            return;
        }
        if(loaders[tab] == null) {
            loaders[tab] = new LiveRecordListCallback(this, recordLists[tab], adapters[tab], refreshLayout);
        }
        // Takes the id of the tab's category, for example "-1" for the first tab and "-2" for the
        // last; with no matching entry the previous categoryId is kept.
        if(!StringUtils.isEmpty(categories) && categories.size() > tab){
            categoryId = categories.get(tab).getId();
        }
        loaders[tab].load(isRefresh, categoryId);
    }

    /**
     * Tab strip callback that records the tab, stops any spinner left from the previous tab, shows
     * the page and loads it if it has not been loaded before.
     */
    class TabSwitchListener implements PagerSlidingTabStrip.MyTabBack {

        @Override
        public void back(int tab) {
            currentTab = tab;
            refreshLayout.setRefreshing(false);
            viewPager.setCurrentItem(tab);
            loadData(false);
        }
    }
}
