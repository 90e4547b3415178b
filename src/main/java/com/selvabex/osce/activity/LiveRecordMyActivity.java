/*
 * Shows the user's live records in two tabs of a ViewPager, each tab a RecyclerView with its own
 * adapter, backing list and loader, all kept in parallel arrays indexed by tab position.
 * currentIndex picks the slot that refreshTab and loadRecords work on. It comes from the launch
 * intent and changes when a tab is tapped. A tab's records are fetched the first time that tab is
 * shown, or on pull-to-refresh, through a LiveRecordListCallback created per tab on demand and
 * given that page's list, adapter and the one shared refresh layout. The title-bar right button
 * opens ApplyLiveActivity.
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
import com.selvabex.osce.Beans.LiveRecord;
import com.selvabex.osce.R;
import com.selvabex.osce.util.PageScrollListener;
import com.selvabex.osce.adapter.LiveAdapter;
import com.selvabex.osce.network.callback.LiveRecordListCallback;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播预约/直播列表
 *
 */
public class LiveRecordMyActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Tab whose slot refreshTab and loadRecords act on. It is set from the "index" extra and from
     * the tab strip's back callback; the PageScrollListener added in initViews gets only the
     * refresh layout and cannot change it.
     */
    private int currentIndex;
    private String[] tabTitles = {"我的预约", "我的直播"};/**Tab标签页****/
    private MySwipeRefreshLayout refreshLayout;/*下拉刷新列表*/
    private PagerSlidingTabStrip tabStrip;/**viewpager 的标签****/
    private ViewPager viewPager;/**viewpager**/
    /**
     * -1 means the tab has never been loaded, and refreshTab sets 0 just before loading. Its
     * length must match tabTitles, like the other per-tab arrays.
     */
    private int[] loadStates = {-1, -1};/**每个分页面的加载状态**/
    private List<View> pageViews;/**viewpager的分页面列表****/
    private RecyclerView[] recyclerViews;/**每个分页面的List数组****/
    private BaseQuickAdapter[] recordAdapters;/**每个分页面的adapter数组****/
    /**
     * Each entry is the same list instance given to that tab's adapter and loader, so records the
     * loader puts in it show in the adapter, and item clicks read from it.
     */
    private List<LiveRecord>[] liveRecordLists;/**每个tab分页面的数据的LiveRecords数组****/
    /**
     * Entries stay null until that tab is first loaded.
     */
    private LiveRecordListCallback[] recordLoaders;/**每个分页面的下载器数组****/

    /**
     * index selects the opening tab and is read back in initViews. A value outside 0..1 would
     * overflow the per-tab arrays.
     */
    public static void start(Context context, int index) {
        Intent intent = new Intent(context, LiveRecordMyActivity.class);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run first. It finds viewPager and reads currentIndex, and
        // setupRecordPages uses both.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple);
        initViews();
        setupRecordPages();
    }

    private void initViews() {
        setTitleBar("我的直播", null, R.mipmap.icon_test_plus2, -1, 0, 0);
        titleRightButton.setOnClickListener(this);
        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.swipe);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerSlidingTabStrip);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        refreshLayout.setupRefreshStyle();
        viewPager.addOnPageChangeListener(new PageScrollListener(refreshLayout));
        refreshLayout.setOnRefreshListener(this);
        // Defaults to the first tab when the extra is missing.
        currentIndex = getIntent().getIntExtra("index", 0);
    }
    private void setupRecordPages() {
        pageViews = new ArrayList<>();
        // Java cannot create an array of a generic type, so a raw List array is created and
        // assigned unchecked.
        liveRecordLists = new List[tabTitles.length];
        recyclerViews = new RecyclerView[tabTitles.length];
        recordAdapters = new BaseQuickAdapter[tabTitles.length];
        recordLoaders = new LiveRecordListCallback[tabTitles.length];
        for (int i = 0; i < tabTitles.length; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_viewpager_simple, null);
            //初始化列表
            RecyclerView recyclerList = (RecyclerView) view.findViewById(R.id.recycler);
            recyclerList.setLayoutManager(new LinearLayoutManager(this));
            final List<LiveRecord> beans = new ArrayList<>();
            LiveAdapter adapter = new LiveAdapter(R.layout.item_my_live, beans);
            adapter.setEmptyView(createNoDataView(-1, null, null));
            recyclerList.setAdapter(adapter);
            // A final copy of i, so each click listener reads its own tab's list rather than
            // whatever currentIndex is at click time.
            final int index = i;
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int pos) {
                    // pos is the adapter position, which matches the index in that tab's list
                    // because the adapter was built on that list.
                    LiveDetailActivity.start(LiveRecordMyActivity.this,liveRecordLists[index].get(pos),0);
                    playEnterAnimation();
                }
            });
            pageViews.add(view);/*viewpager的页面布局*/
            recyclerViews[i] = recyclerList;/*每个布局中的List列表*/
            recordAdapters[i] = adapter;/*每个List列表对应的adapter*/
            liveRecordLists[i] = beans;/*每个List列表的LiveRecord对象数组*/
        }
        // Page order in pageViews follows tabTitles, so page i and tab i share the same array
        // slot.
        viewPager.setAdapter(new TabViewPagerAdpater(pageViews, tabTitles));
        tabStrip.setViewPager(viewPager);
        tabStrip.setListener(new PagerSlidingTabStrip.MyTabBack() {
            @Override
            public void back(int position) {
                // currentIndex must be updated before refreshTab, or the load would go to the
                // previously selected tab. The shared spinner is stopped so a refresh started on
                // the other tab doesn't stay visible here.
                currentIndex = position;
                viewPager.setCurrentItem(position);
                refreshLayout.setRefreshing(false);
                refreshTab(false);
            }
        });
        viewPager.setCurrentItem(currentIndex);//设置默认选中的tab标签页
        // Only the opening tab is loaded here; the other tab loads the first time it is tapped.
        refreshTab(false);
    }

    @Override
    public void onRefresh() {
        refreshTab(true);
    }
    /**
     * reload true always loads again; false loads only a tab still at -1. Opening on tab 1 gives
     * {-1, 0}; tapping tab 0 then loads it, and tapping tab 1 again does nothing.
     */
    private void refreshTab(boolean reload) {
        //刷新当前显示的TAB页面，未加载过的页面首次选中时才加载
        if (reload) {
            loadStates[currentIndex] = 0;
            loadRecords(true);
        } else {
            if (loadStates[currentIndex] == -1) {
                loadStates[currentIndex] = 0;
                loadRecords(true);
            }
        }
    }
    private void loadRecords(boolean refresh) {
        // The loader is created once per slot and bound to that tab's list and adapter, so a later
        // load for the same tab reuses it.
        if (recordLoaders[currentIndex] == null) {
            recordLoaders[currentIndex] = new LiveRecordListCallback(this,
                    liveRecordLists[currentIndex], recordAdapters[currentIndex], refreshLayout);
        }
        //第一个标签页查询状态4，第二个查询状态6
        recordLoaders[currentIndex].load(refresh, "", (currentIndex == 0 ? "4" : "6") + "");
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_title_right:
                ApplyLiveActivity.launch(this);
                break;
        }
    }
}
