/*
 * Lists a teacher's trainings in four tabs by state, for the training kind passed in as the
 * "action" extra. onCreate sets the tab titles and marks every tab unloaded. initLayout reads the
 * kind and finds the views, and setupTrainingPages builds one page, list and adapter per tab.
 * Nothing is fetched during setup: onResume and tab selection load a tab the first time it is
 * shown, pull-to-refresh reloads the current one, and each page's load-more fetches more results
 * for itself. loadTab maps a tab index to the status string sent along with the kind.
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
import com.selvabex.osce.Base.BaseApplyActivity;
import com.selvabex.osce.Base.BaseDetailActivity;
import com.selvabex.osce.Beans.Rounds;
import com.selvabex.osce.Beans.TrainingBean;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.DividerItemDecoration;
import com.selvabex.osce.adapter.TrainingAdapter;
import com.selvabex.osce.network.callback.TrainingListCallback;
import com.selvabex.osce.util.PageScrollListener;
import com.selvabex.osce.weight.MySwipeRefreshLayout;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.ArrayList;
import java.util.List;

public class TeacherMyTrainActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener{
    private MySwipeRefreshLayout refreshLayout;

    private PagerSlidingTabStrip tabStrip;
    private ViewPager pager;
    private String[] tabTitles;
    private List<View> pageViews;
    private List<RecyclerView> recyclerViews;
    private BaseQuickAdapter[] adapters;
    /**
     * Index-aligned with tabTitles, adapters and loaders; each list is the one its adapter
     * displays.
     */
    private List<TrainingBean>[] trainingLists;
    private TrainingListCallback[] loaders;
    private int currentTab;//当前加载的选项卡
    /**
     * -1 means not yet loaded; refreshCurrentTab sets 0 once a load has started.
     */
    private int[] tabStates;//选项卡数据加载状态
    private int actionType;//培训类型：1 技能，2 理论

    public static void start(Context context, int actionType) {
        Intent intent = new Intent(context, TeacherMyTrainActivity.class);
        intent.putExtra("action", actionType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_train);
        tabTitles = new String[]{"已申请", "未开始", "进行中", "已结束"};
        currentTab = 0;
        // Every entry starts at -1, so each tab loads the first time it is shown.
        tabStates = new int[]{-1,-1,-1, -1, -1};
        initLayout();
        // The views found in initLayout must exist before the pages are built.
        setupTrainingPages();
    }

    private void initLayout() {
        actionType = getIntent().getIntExtra("action", 0);
        String title = "培训";
        // Kinds other than 1 and 2, including the default 0 from a missing extra, keep the generic
        // title but are still sent to the server as they are.
        switch (actionType){
            case 1:
                title = "技能培训";
                break;
            case 2:
                title = "理论培训";
                break;
        }
        // The right title button is handled in onClick and opens the apply screen.
        setTitleBar(title, "申请", -1, -1, 0, 0);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerSlidingTabStrip);
        pager = (ViewPager) findViewById(R.id.viewPager);
        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.pull_refresh_scrollview);
        refreshLayout.setupRefreshStyle();
        refreshLayout.setOnRefreshListener(this);
        titleRightButton.setOnClickListener(this);
        pager.addOnPageChangeListener(new PageScrollListener(refreshLayout));
    }

    private void setupTrainingPages(){
        pageViews = new ArrayList<>();
        recyclerViews = new ArrayList<>();
        adapters = new BaseQuickAdapter[tabTitles.length];
        trainingLists = new List[tabTitles.length];
        loaders = new TrainingListCallback[tabTitles.length];
        View pageview;
        RecyclerView recycler;
        for(int i = 0; i < tabTitles.length; i++){
            pageview = View.inflate(this, R.layout.item_viewpager_train_teacher, null);
            recycler = (RecyclerView) pageview.findViewById(R.id.recycler);
            recycler.setLayoutManager(new LinearLayoutManager(this));
            recycler.addItemDecoration(new DividerItemDecoration(this, 1));
            List<TrainingBean> list = new ArrayList<>();
            BaseQuickAdapter adapter = new TrainingAdapter(R.layout.item_trianing_teacher, list);
            adapter.setEmptyView(createNoDataView(-1, null, null));
            final int index = i;
            // Each page has its own load-more listener bound to its index, so paging a list always
            // extends that page's tab even if currentTab differs.
            adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    loadTab(false, index);
                }
            });
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Builds a Rounds from the row's teacher id, second status and training id;
                    // the detail launcher always gets 6 from this screen.
                    TrainingBean bean = trainingLists[index].get(position);
                    Rounds rounds = new Rounds();
                    rounds.setTeacherid(bean.getTeacherid());
                    rounds.setState(bean.getStatus2());
                    rounds.setId(bean.getTid());
                    BaseDetailActivity.start(TeacherMyTrainActivity.this, 6, rounds, TrainDetailActivity.class);
                }
            });
            recycler.setAdapter(adapter);
            trainingLists[i] = list;
            recyclerViews.add(recycler);
            pageViews.add(pageview);
            adapters[i] = adapter;
        }
        pager.setAdapter(new TabViewPagerAdpater(pageViews, tabTitles));
        tabStrip.setTextColor(this.getResources().getColor(R.color.TextColor));
        tabStrip.setViewPager(pager);
        tabStrip.setListener(new TabSelectListener());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the title's right button does anything here; it opens the apply screen with zero
        // ids and no extra data.
        if (id != R.id.refresh_btn && id == R.id.btn_title_right) {
            BaseApplyActivity.launch(this, 0, 0L, null, ApplyTrainPhoneActivity.class);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        BuglyLog.i(getClass().getSimpleName(), "onResume");
        // The first load of tab 0 happens here, since onCreate fetches nothing.
        refreshCurrentTab(false);
    }

    public void refreshCurrentTab(boolean refresh) {
        if (refresh) {
            loadCurrentTab(true);
        } else {
            // Loads only a tab that has never been loaded; the state is set to 0 after the load
            // starts, so later visits do not reload it.
            if (tabStates[currentTab] == -1) {
                loadCurrentTab(true);
                tabStates[currentTab] = 0;
            }
        }
    }

    @Override
    public void onRefresh() {
        refreshCurrentTab(true);
    }

    @Override
    public void onLoadMoreRequested() {
        loadCurrentTab(false);
    }

    class TabSelectListener implements PagerSlidingTabStrip.MyTabBack {

        @Override
        public void back(int number) {
            // currentTab must change before refreshCurrentTab, which reads it; the spinner is
            // stopped first so one from the previous tab does not stay on screen.
            currentTab = number;
            refreshLayout.setRefreshing(false);
            pager.setCurrentItem(number);
            refreshCurrentTab(false);
        }
    }

    public void loadCurrentTab(boolean refresh) {
        loadTab(refresh, currentTab);
    }

    private void loadTab(boolean refresh, int tab) {
        // Loaders are created lazily and kept. They all share the one refresh layout, but each has
        // its own adapter and list.
        if(loaders[tab] == null){
            loaders[tab] = new TrainingListCallback(this, adapters[tab],
                    trainingLists[tab], refreshLayout);
        }
        // Tab 0 sends status "1", and any tab n above 0 sends n + 2, so the four tabs send "1",
        // "3", "4" and "5". For example, tab 2 gives 2 + 2 = "4". The kind is sent along as a
        // string.
        loaders[tab].load(refresh, tab > 0 ? (tab + 2) + "" : (tab + 1) + "",
                "" + actionType);
    }
}
