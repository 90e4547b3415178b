/*
 * Shows CPD study plans in one swipeable tab per plan type, and the tabs exist only after the
 * plan-type request returns. loadPlanTypes fetches the types and puts an all-plans entry with id
 * "-1" in front of them. It then passes the titles to setupPlanPages, which builds one page, list
 * and adapter per tab and loads the visible one. Each tab's loader is created on first use and
 * refreshed with the id of the plan at the same index, so tab order and plans order must stay
 * aligned. Pull-to-refresh, tab selection, onResume and a local "action_document_time" broadcast
 * all lead into loadCurrentTab.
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
import com.android.adapter.TabViewPagerAdpater;
import com.android.view.PagerSlidingTabStrip;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.CPDStudyPlan;
import com.selvabex.osce.Beans.SimpleBean;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.CPDStudyPlanAdapter;
import com.selvabex.osce.api.CpdClient;
import com.selvabex.osce.network.callback.CPDStudyPlanCallBack;
import com.selvabex.osce.network.callback.SimpleBeanListCallback;
import com.selvabex.osce.util.PageScrollListener;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class StudyPlanActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener{
    private MySwipeRefreshLayout refreshLayout;

    private PagerSlidingTabStrip tabStrip;
    private ViewPager pager;
    private String[] tabTitles;
    private List<View> pageViews;
    private List<RecyclerView> recyclerViews;
    private BaseQuickAdapter[] adapters;
    /**
     * Index-aligned with tabTitles, adapters and loaders; each list is the same instance its
     * adapter displays, so an item click reads the row straight from it.
     */
    private List<CPDStudyPlan>[] planLists;
    /**
     * Filled lazily by loadCurrentTab; an entry stays null until its tab is first loaded.
     */
    private CPDStudyPlanCallBack[] loaders;
    /**
     * -1 means the tab has not been loaded yet. The array is null until the plan-type response
     * arrives, and refreshCurrentTab relies on that.
     */
    private int[] tabLoaded;
    private BroadcastReceiver refreshReceiver;
    private int currentTab;//当前加载的选项卡
    /**
     * Last plan id sent to a loader; kept between calls so a load still has an id if plans is
     * empty.
     */
    private String planId = "";
    /**
     * Created once and reused; plans is the list it was constructed with and is rebuilt on each
     * response.
     */
    private SimpleBeanListCallback planPresenter;
    private List<SimpleBean> plans;

    public static void start(Context context) {
        context.startActivity(new Intent(context, StudyPlanActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple);
        initLayout();
        loadPlanTypes();
    }

    private void initLayout() {
        setTitleBar("CPD学习计划", "", -1, -1, 0, 4);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerSlidingTabStrip);
        pager = (ViewPager) findViewById(R.id.viewpager);
        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.swipe);
        refreshLayout.setupRefreshStyle();
        refreshLayout.setOnRefreshListener(this);
        pager.addOnPageChangeListener(new PageScrollListener(refreshLayout));
        titleRightButton.setOnClickListener(this);
        loadingDialog.show();
    }

    private void loadPlanTypes() {
        // The callback is built only on the first call, so later calls reuse it and the same plans
        // list.
        if(planPresenter == null){
            plans = new ArrayList<>();
            planPresenter = new SimpleBeanListCallback(this, null, plans) {
                @Override
                public void handleData(BaseListBean<SimpleBean> data) {
                    // Clearing first keeps a repeated response from stacking entries. The added
                    // all-plans item then sits at index 0, so tab 0 always loads with id "-1".
                    plans.clear();
                    SimpleBean allPlan = new SimpleBean();
                    allPlan.setName("全部计划");
                    allPlan.setId("-1");
                    plans.add(allPlan);
                    // Without data only the all-plans tab is created. Example: a response with two
                    // types gives three tabs, all plans first and then the two types in response
                    // order.
                    if (StringUtils.isNotEmpty(data))
                        plans.addAll(data.getData());
                    int count = plans.size();
                    tabTitles = new String[plans.size()];
                    tabLoaded = new int[tabTitles.length];
                    SimpleBean plan;
                    for (int i = 0; i < count; i++) {
                        plan = plans.get(i);
                        tabTitles[i] = plan.getName();
                        // Every tab starts unloaded.
                        tabLoaded[i] = -1;
                    }
                    // Pages are built only here, so before this response the pager has no adapter
                    // and the adapters and loaders arrays are null.
                    setupPlanPages();
                }
            };
        }
        CpdClient.loadPlanTypes(planPresenter);
    }

    private void setupPlanPages(){
        pageViews = new ArrayList<>();
        recyclerViews = new ArrayList<>();
        adapters = new BaseQuickAdapter[tabTitles.length];
        // Arrays are sized by tab count; loaders stay null until first use.
        planLists = new List[tabTitles.length];
        loaders = new CPDStudyPlanCallBack[tabTitles.length];
        // Registered only here, once the pages exist, because the receiver reloads the current tab
        // through the loaders array.
        refreshReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if ("action_document_time".equals(intent.getAction())) {
                    loadCurrentTab(true);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_document_time");
        // Unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, filter);
        View pageview;
        RecyclerView recycler;
        for (int i = 0; i < tabTitles.length; i++) {
            pageview = getLayoutInflater().inflate(R.layout.item_viewpager_simple, null);
            recycler = (RecyclerView) pageview.findViewById(R.id.recycler);
            recycler.setLayoutManager(new LinearLayoutManager(this));
            List<CPDStudyPlan> list = new ArrayList<>();
            BaseQuickAdapter adapter = new CPDStudyPlanAdapter(R.layout.item_studyplan, list);
            // Captured per page so an item click reads from that page's list even if currentTab
            // has moved on.
            final int index = i;
            adapter.setEmptyView(createNoDataView(-1, null, null));
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    StudyPlanDetailActivity.start(StudyPlanActivity.this, planLists[index].get(position));
                }
            });
            recycler.setAdapter(adapter);
            recyclerViews.add(recycler);
            pageViews.add(pageview);
            adapters[i] = adapter;
            planLists[i] = list;
        }
        pager.setAdapter(new TabViewPagerAdpater(pageViews, tabTitles));
        tabStrip.setTextColor(this.getResources().getColor(R.color.TextColor));
        tabStrip.setViewPager(pager);
        tabStrip.setListener(new TabSelectListener());
        // Loads the visible tab now; an onResume that ran before the response found tabLoaded null
        // and loaded nothing.
        refreshCurrentTab(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads the current tab only if it has never been loaded, so coming back to the screen
        // does not refetch.
        refreshCurrentTab(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the plan-type response never arrived, because the receiver is only created in
        // setupPlanPages.
        if (refreshReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always reloads, whatever tabLoaded says.
        refreshCurrentTab(true);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onLoadMoreRequested() {
        loadCurrentTab(false);
    }

    class TabSelectListener implements PagerSlidingTabStrip.MyTabBack {

        @Override
        public void back(int number) {
            // currentTab is set before loading because loadCurrentTab reads it; any spinner left
            // from the previous tab is stopped first.
            currentTab = number;
            refreshLayout.setRefreshing(false);
            pager.setCurrentItem(number);
            refreshCurrentTab(false);
        }
    }

    private void refreshCurrentTab(boolean refresh) {
        if (refresh) {
            loadCurrentTab(true);
        } else {
            // Null until plan types arrive, so there is nothing to load yet.
            if (tabLoaded == null) return;
            if (tabLoaded[currentTab] == -1) {
                // The flag is set to 0 once the load has started, so later visits to this tab skip
                // it.
                loadCurrentTab(true);
                tabLoaded[currentTab] = 0;
            }
        }
    }

    private void loadCurrentTab(boolean refresh) {
        // Before the pages exist, or with currentTab past the last tab, there is nothing to load,
        // so the pull-to-refresh spinner is stopped instead of left spinning.
        if (loaders == null || loaders.length <= currentTab) {
            refreshLayout.setRefreshing(false);
            return;
        }
        if (loaders[currentTab] == null) {
            // Each loader is bound to its tab's list and adapter and to the one shared refresh
            // layout.
            loaders[currentTab] = new CPDStudyPlanCallBack(this, planLists[currentTab],
                    adapters[currentTab], refreshLayout);
        }
        // The plan id is looked up by the tab's index; if plans is empty, the previous planId is
        // reused. Example: tab 0 sends "-1", and tab 2 sends the id of the second returned type.
        if(!StringUtils.isEmpty(plans) && plans.size() > currentTab)
            planId = plans.get(currentTab).getId();
        loaders[currentTab].refresh(planId);
    }
}
