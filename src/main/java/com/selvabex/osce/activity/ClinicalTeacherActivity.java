/*
 * Shows three tabbed pages of clinical teachers, each with its own RecyclerView, adapter, list and
 * lazily created ClinicalTeacherListCallback, all indexed by tab position. A horizontal strip of
 * departments above the pages works as a multi-select filter. loadedTabs holds -1 for each tab
 * whose first load has not yet been issued, so resuming or switching tabs loads a tab only once.
 * Pull-to-refresh, a filter change (which resets every entry to -1) or a local
 * "action_approve_teacher" broadcast force a reload. Each request sends the tab number (position +
 * 1) and the selected department ids joined by commas, or "-1" when none are selected.
 */
package com.selvabex.osce.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.android.adapter.TabViewPagerAdpater;
import com.android.view.PagerSlidingTabStrip;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.ClinicalTeacher;
import com.selvabex.osce.Beans.SimpleBean;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.ClinicalTeacherAdapter;
import com.selvabex.osce.adapter.DividerItemDecoration;
import com.selvabex.osce.api.DeviceApi;
import com.selvabex.osce.network.callback.BaseCallback;
import com.selvabex.osce.network.callback.ClinicalTeacherListCallback;
import com.selvabex.osce.util.PageScrollListener;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ClinicalTeacherActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    public static void start(Context context) {
        Intent intent = new Intent(context, ClinicalTeacherActivity.class);
        context.startActivity(intent);
    }

    /**
     * The length of this array sets the size of every per-tab array and the number of pages built.
     */
    private String[] tabTitles = {"带教老师", "遴选老师", "候补老师"};
    /**
     * currentTab changes only in TabBackListener.back. Each loadedTabs entry is -1 until
     * loadCurrentTab issues that tab's first load, then 0.
     */
    private int currentTab = 0, loadedTabs[] = {-1, -1, -1};
    private ViewPager viewPager;
    private RecyclerView deptRecycler;
    private PagerSlidingTabStrip tabStrip;
    private MySwipeRefreshLayout refreshLayout;

    private List<View> pageViews;
    private List<RecyclerView> pageRecyclers;
    private BaseQuickAdapter[] adapters;
    private BaseQuickAdapter filterAdapter;
    /**
     * Built as a raw List array, because Java cannot create generic arrays directly; entry i is
     * the same list that adapter i displays.
     */
    private List<ClinicalTeacher>[] teacherLists;
    /**
     * selectedItems holds items taken from filterItems, and contains and remove rely on SimpleBean
     * equality.
     */
    private List<SimpleBean> filterItems, selectedItems;
    private ClinicalTeacherListCallback[] teacherLoaders;
    private BroadcastReceiver approveReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clinical_teacher);
        initLayout();
        setupTeacherPages();
    }

    private void initLayout() {
        setTitleBar("师资管理", "发通知", -1, -1, 0, 0);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerSlidingTabStrip);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        deptRecycler = (RecyclerView) findViewById(R.id.depts);
        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.pull_refresh_scrollview);
        refreshLayout.setupRefreshStyle();
        refreshLayout.setOnRefreshListener(this);
        viewPager.addOnPageChangeListener(new PageScrollListener(refreshLayout));
        titleRightButton.setOnClickListener(this);
    }

    private void setupTeacherPages() {
        filterItems = new ArrayList<>();
        selectedItems = new ArrayList<>();
        pageViews = new ArrayList<>();
        pageRecyclers = new ArrayList<>();
        adapters = new BaseQuickAdapter[tabTitles.length];
        teacherLists = new List[tabTitles.length];
        teacherLoaders = new ClinicalTeacherListCallback[tabTitles.length];
        deptRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // A department chip is drawn highlighted when it is in selectedItems and plain otherwise,
        // so toggling only needs that one item redrawn.
        filterAdapter = new BaseQuickAdapter<SimpleBean, BaseViewHolder>(R.layout.item_simple_textview1, filterItems) {
            @Override
            protected void convert(BaseViewHolder helper, SimpleBean item) {
                helper.setText(R.id.text, item.getName()).setVisible(R.id.line, false);
                if (selectedItems.contains(item)) {
                    helper.setBackgroundColor(R.id.text, mContext.getResources().getColor(R.color.type2))
                            .setTextColor(R.id.text, mContext.getResources().getColor(R.color.white));
                } else {
                    helper.setBackgroundColor(R.id.text, mContext.getResources().getColor(R.color.white))
                            .setTextColor(R.id.text, mContext.getResources().getColor(R.color.HintColor));
                }
            }
        };
        deptRecycler.setAdapter(filterAdapter);
        filterAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SimpleBean item = (SimpleBean) adapter.getData().get(position);
                if (selectedItems.contains(item)) {
                    selectedItems.remove(item);
                } else {
                    selectedItems.add(item);
                }
                // Any filter change makes every tab's data stale. The current tab reloads now, and
                // each other tab reloads the next time it is selected.
                Arrays.fill(loadedTabs, -1);
                loadCurrentTab(false);
                filterAdapter.notifyItemChanged(position);
            }
        });
        for (int i = 0; i < tabTitles.length; i++) {
            View pageContent = getLayoutInflater().inflate(R.layout.item_viewpager_simple, null);
            RecyclerView recycler = (RecyclerView) pageContent.findViewById(R.id.recycler);
            recycler.setLayoutManager(new LinearLayoutManager(this));
            recycler.addItemDecoration(new DividerItemDecoration(this, 1));
            List<ClinicalTeacher> list = new ArrayList<>();
            BaseQuickAdapter adapter = new ClinicalTeacherAdapter(R.layout.item_clinical_teacher, list);
            // The tab index is captured per adapter, so load-more fetches the next page for that
            // page's tab rather than for whatever currentTab is.
            final int tab = i;
            adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    fetchTab(false, tab);
                }
            });
            // Each page gets its own no-data view, since one view cannot sit in several adapters.
            adapter.setEmptyView(createNoDataView(-1, null, null));
            recycler.setAdapter(adapter);
            pageRecyclers.add(recycler);
            pageViews.add(pageContent);
            adapters[i] = adapter;
            teacherLists[i] = list;
        }
        viewPager.setAdapter(new TabViewPagerAdpater(pageViews, tabTitles));
        tabStrip.setTextColor(getResources().getColor(R.color.TextColor));
        tabStrip.setViewPager(viewPager);
        tabStrip.setListener(new TabBackListener());
        // Departments load asynchronously; the teacher pages are already usable and are filtered
        // only once chips are selected.
        loadDepartments();
    }

    @Override
    protected void registerNetReceiver() {
        super.registerNetReceiver();
        // A new receiver is created on each call; unregistering removes only the most recently
        // created one.
        approveReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                switch (action) {
                    case "action_approve_teacher": {
                        // After an approval, the current tab reloads from the first page; other
                        // tabs keep their data.
                        fetchCurrentTab(true);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_approve_teacher");
        LocalBroadcastManager.getInstance(this).registerReceiver(approveReceiver, intentFilter);

    }

    @Override
    protected void unregisterNetReceiver() {
        super.unregisterNetReceiver();
        if (approveReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(approveReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads the current tab only if it has never been loaded, so returning to the screen does
        // not refetch.
        loadCurrentTab(false);
    }

    @Override
    public void onRefresh() {
        loadCurrentTab(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_right: {
                SendMessageActivity.start(this);
                playEnterAnimation();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        fetchCurrentTab(false);
    }

    /**
     * With refresh true it always fetches from the start. Otherwise it fetches only when the tab
     * is still -1, then marks it 0. Example: currentTab 1 and loadedTabs {0,-1,-1} leads to a
     * fetch and {0,0,-1}; a second call does nothing.
     */
    private void loadCurrentTab(boolean refresh) {
        if (refresh) {
            fetchCurrentTab(true);
        } else if (loadedTabs[currentTab] == -1) {
            fetchCurrentTab(true);
            loadedTabs[currentTab] = 0;
        }
    }

    private void fetchCurrentTab(boolean refresh) {
        fetchTab(refresh, currentTab);
    }

    private void fetchTab(boolean refresh, int tab) {
        // The loader is created once per tab and keeps that tab's list and adapter plus the shared
        // refresh layout.
        if (teacherLoaders[tab] == null) {
            teacherLoaders[tab] = new ClinicalTeacherListCallback(this, teacherLists[tab], adapters[tab], refreshLayout);
        }
        String params = "";
        // Example: selected ids 3 and 7 build "3,7,", and the trailing comma is cut to give "3,7".
        // With nothing selected the value is "-1". Tab index 2 is sent as "3".
        for (SimpleBean item : selectedItems) {
            params += item.getId() + ",";
        }
        if (params.length() > 0) {
            params = params.substring(0, params.length() - 1);
        } else {
            params = "-1";
        }
        teacherLoaders[tab].load(refresh, "" + (tab + 1), params);
    }

    private void loadDepartments() {
        DeviceApi.loadDeptList(new BaseCallback<BaseListBean<SimpleBean>>(this) {
            @Override
            public void onSuccess(BaseListBean<SimpleBean> obj) {
                // The adapter is refreshed even when the response is not valid, so the strip just
                // shows whatever filterItems already holds.
                if (StringUtils.isValid(obj)) {
                    filterItems.addAll(obj.getData());
                }
                filterAdapter.setNewData(filterItems);
            }
        });
    }

    /**
     * Fired by the tab strip: it records the tab, stops any running refresh spinner, moves the
     * pager and loads the tab if it has not been loaded yet.
     */
    class TabBackListener implements PagerSlidingTabStrip.MyTabBack {
        @Override
        public void back(int i) {
            currentTab = i;
            refreshLayout.setRefreshing(false);
            viewPager.setCurrentItem(i);
            loadCurrentTab(false);
        }
    }
}
