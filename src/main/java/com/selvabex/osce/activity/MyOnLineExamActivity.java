/*
 * Shows online exams in three tabs: not started, in progress and ended. The title depends on the
 * "action" extra. Each tab index owns its own page, RecyclerView, ExamListAdapter, exam list and
 * lazily created OnLineExamCallback, all kept in parallel collections. One swipe-refresh layout is
 * shared by all tabs and always acts on currentTab. A tab is fetched the first time it is
 * selected, onResume re-fetches tabs 0 and 1 when one of them is current, and tapping an exam
 * opens its detail screen.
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
import com.selvabex.osce.Beans.OnLineExam;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.ExamListAdapter;
import com.selvabex.osce.network.callback.OnLineExamCallback;
import com.selvabex.osce.util.PageScrollListener;
import com.selvabex.osce.weight.MySwipeRefreshLayout;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.ArrayList;
import java.util.List;

public class MyOnLineExamActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener{

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private MySwipeRefreshLayout refreshLayout;

    /**
     * Its length sizes every per-tab array, and each tab's index is sent to the server as a
     * string, for example tab 2 as "2".
     */
    private String[] tabTitles = {"未开始","进行中","已结束"};
    private List<View> pages;
    private List<RecyclerView> recyclerViews;
    private BaseQuickAdapter[] adapters;
    private OnLineExamCallback[] loaders;
    private List<OnLineExam>[] examLists;

    private int currentTab = 0;
    /**
     * -1 means the tab has not yet been loaded through tab selection; loadCurrentTab sets it to 0
     * after that first request. Forced loads neither read nor set these flags.
     */
    private int[] loadedFlags = {-1,-1,-1};
    /**
     * Defaults to 0 when the extra is missing; in the code shown it only selects the title.
     */
    private int examAction;


    public static void launch(Context context, int action){
        Intent intent = new Intent(context, MyOnLineExamActivity.class);
        intent.putExtra("action", action);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple);


        initLayout();
        setupExamPages();
    }

    protected void initLayout(){
        examAction = getIntent().getIntExtra("action",0);
        String title = "在线考试";
        // Any action outside 0 to 2 keeps the default title "在线考试".
        switch (examAction){
            case 0:title = "在线考试";break;
            case 1:title = "出科考试";break;
            case 2:title = "在线理论考试";break;
        }
        setTitleBar(title, null,-1,-1, View.VISIBLE, View.INVISIBLE);

        tabStrip = findViewById(R.id.pagerSlidingTabStrip);
        viewPager = findViewById(R.id.viewpager);
        refreshLayout = (MySwipeRefreshLayout)findViewById(R.id.swipe);
        refreshLayout.setupRefreshStyle();
        refreshLayout.setOnRefreshListener(this);

        viewPager.addOnPageChangeListener(new PageScrollListener(refreshLayout));
    }

    private void setupExamPages(){
        pages = new ArrayList<>();
        recyclerViews = new ArrayList<>();
        adapters = new BaseQuickAdapter[tabTitles.length];
        // Generic array creation is not allowed, so a raw List array is created and filled with
        // each tab's typed list.
        examLists = new List[tabTitles.length];

        loaders = new OnLineExamCallback[tabTitles.length];
        //初始化各个标签页
        for (int i = 0; i < tabTitles.length; i++) {
            View page = View.inflate(this, R.layout.item_viewpager_exam_notstart, null);
            final RecyclerView recyclerView = page.findViewById(R.id.recycler);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            List<OnLineExam> exams = new ArrayList<>();
            ExamListAdapter adapter =  new ExamListAdapter(R.layout.item_online_exam,exams);

            adapter.setEmptyView(createNoDataView(R.mipmap.null_icon01, getString(R.string.text4), ""));
            // A final copy of i lets each tab's load-more listener fetch more for its own tab
            // rather than for currentTab.
            final int tab = i;
            adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    requestExams(false, tab);
                }
            });

            recyclerView.setAdapter(adapter);
            final int position = i;
            examLists[i] = exams;
            recyclerViews.add(recyclerView);
            pages.add(page);
            adapters[i] = adapter;
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int pos) {

                    // examLists[position] is the same list that this tab's adapter displays, so
                    // pos indexes the item that was tapped.
                    OnLineExamDetailActivity.start(MyOnLineExamActivity.this,examLists[position].get(pos));

                    playEnterAnimation();
                }
            });
        }

        viewPager.setAdapter(new TabViewPagerAdpater(pages,tabTitles));
        tabStrip.setTextColor(getResources().getColor(R.color.TextColor));
        tabStrip.setViewPager(viewPager);
        tabStrip.setListener(new TabSelectListener());
    }


    @Override
    public void onResume() {
        super.onResume();
        BuglyLog.i(getClass().getSimpleName(), "onResume");
        // Tabs 0 and 1 are re-fetched on every resume, including the first one after onCreate,
        // when currentTab is 0. The ended tab is not refreshed on resume.
        if(currentTab == 1 || currentTab ==0){
            loadCurrentTab(true);
        }
    }

    @Override
    public void onRefresh() {
        loadCurrentTab(true);
    }

    // 加载更多
    @Override
    public void onLoadMoreRequested() {

            // Loads more for whichever tab is current, through the two-argument form with
            // currentTab.
            requestExams(false);

    }

    class TabSelectListener implements PagerSlidingTabStrip.MyTabBack {

        @Override
        public void back(int position) {

            // currentTab must change before loadCurrentTab so the request targets the new tab. The
            // shared spinner is stopped because it may still be running from the previous tab.
            currentTab = position;
            refreshLayout.setRefreshing(false);
            viewPager.setCurrentItem(position);
            loadCurrentTab(false);
        }
    }


    /**
     * With force set, the current tab is always re-fetched. Otherwise it is fetched only the first
     * time: selecting tab 2 sees flag -1, requests it and stores 0, and selecting it again sends
     * nothing.
     */
    private void loadCurrentTab(boolean force){
        if(force){
            requestExams(true);
        }else{
            if(!force && loadedFlags[currentTab] == -1){
                requestExams(true);
                loadedFlags[currentTab] = 0;
            }
        }
    }

    private void requestExams(boolean isRefresh){
        requestExams(isRefresh, currentTab);
    }

    private void requestExams(boolean isRefresh, int tab){
        // Each tab's loader is created on its first request and reused. Load-more acts on the tab
        // whose list requested it.
        if(loaders[tab] ==null){
            // Every loader receives the same refreshLayout but its own tab's adapter and list.
            loaders[tab] =  new OnLineExamCallback(this,adapters[tab],examLists[tab],refreshLayout);
        }
        loaders[tab].load(isRefresh,tab+"");
    }







}
