/*
 * Shows three tabbed, paged lists of OnLineExam items inside one shared swipe-refresh layout.
 * onCreateView binds the views first, then onActivityCreated builds one RecyclerView, adapter and
 * backing list per tab. All per-tab arrays are indexed by tab number. Every load goes through
 * loadTab, which creates at most one OnLineExamCallback per tab, hands it that tab's adapter, list
 * and the shared refresh layout, and sends the tab index as a string. tabLoaded makes showing the
 * fragment or switching tabs load a tab only once. A pull-to-refresh, and resuming while tab 1 is
 * current, always reload.
 */
package com.selvabex.osce.home;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.android.adapter.TabViewPagerAdpater;
import com.android.view.PagerSlidingTabStrip;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Base.NetErrorFragment;
import com.selvabex.osce.Beans.OnLineExam;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.OnLineExamDetailActivity;
import com.selvabex.osce.adapter.ExamListAdapter;
import com.selvabex.osce.network.callback.OnLineExamCallback;
import com.selvabex.osce.util.PageScrollListener;
import com.selvabex.osce.weight.MySwipeRefreshLayout;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.ArrayList;
import java.util.List;

public class OnLineExamFragment extends NetErrorFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private MySwipeRefreshLayout refreshLayout;

    /**
     * The position in this array is the tab index sent to the callback: 0 not started, 1 in
     * progress, 2 ended. onResume depends on index 1 being the in-progress tab.
     */
    private String[] tabTitles = {"未开始", "进行中", "已结束"};
    private List<View> views; //tab 的view集合
    private List<RecyclerView> recyclerViews;

    private BaseQuickAdapter[] adapters;
    private List<OnLineExam>[] lists;
    private OnLineExamCallback[] presenters;

    private int currentTab = 0; //当前是 哪个 tab
    /**
     * -1 means the tab has never been loaded and 0 means it has. The array length must match
     * tabTitles, or indexing by currentTab goes out of range.
     */
    private int[] tabLoaded = {-1,-1,-1};
    private int pageSize = 20;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exam, null);
        initView(view);
        return view;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.pagerSlidingTabStrip);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        refreshLayout = (MySwipeRefreshLayout) view.findViewById(R.id.pull_refresh_scrollview);

        setRootView(refreshLayout);//设置根布局
        refreshLayout.setupRefreshStyle();
        refreshLayout.setOnRefreshListener(this);

        viewPager.addOnPageChangeListener(new PageScrollListener(refreshLayout));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTabs();
    }

    private void initTabs(){
        views = new ArrayList<>();
        recyclerViews = new ArrayList<>();
        adapters = new BaseQuickAdapter[tabTitles.length];
        // Java cannot create an array of a generic type, so a raw List array is used and filled
        // with typed lists below.
        lists = new List[tabTitles.length];
        presenters = new OnLineExamCallback[tabTitles.length];

        for(int i = 0; i < tabTitles.length; i++){
            View view = View.inflate(getContext(), R.layout.item_viewpager_exam_notstart, null);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

            List<OnLineExam> data = new ArrayList<>();
            ExamListAdapter mAdapter = new ExamListAdapter(R.layout.item_online_exam, data);
            // The host activity must be a BaseActivity, or this cast throws ClassCastException.
            View mView = ((BaseActivity)getActivity()).createNoDataView(R.mipmap.null_icon01, getString(R.string.text4),"");
            mAdapter.setEmptyView(mView);
            // A final copy of i is taken so each anonymous listener keeps its own tab index. A
            // load-more or a click then acts on the tab that owns the list, not on whichever tab
            // is current.
            final int tabIndex = i;
            mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    loadTab(false, tabIndex);
                }
            });
            recyclerView.setAdapter(mAdapter);

            lists[i] = data;
            recyclerViews.add(recyclerView);
            views.add(view);
            adapters[i] = mAdapter;//保存每个Tab的Adapter
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The list is the same object the adapter displays, so the clicked position
                    // indexes the correct exam.
                    OnLineExamDetailActivity.start(getContext(), lists[tabIndex].get(position));
                    playSlideInTransition();
                }
            });
        }

        viewPager.setAdapter(new TabViewPagerAdpater(views, tabTitles));
        tabStrip.setTextColor(getContext().getResources().getColor(R.color.TextColor));
        tabStrip.setViewPager(viewPager);
        tabStrip.setListener(new OnLineTabListener());
    }

    @Override
    public void onResume() {
        super.onResume();
        BuglyLog.i(getClass().getSimpleName(), "onResume");

        if(currentTab == 1){ //正在进行的考试， 则重新 加载
            loadData(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again only loads the current tab if it has never been loaded.
        if(!hidden){
            loadData(false);
        }
    }

    @Override
    public void onRefresh() {
        loadData(true);
    }

    // loads the next page of the current tab
    @Override
    public void onLoadMoreRequested() {
        // Load-more (here and in each tab's listener) is the only path that passes false. Every
        // other path asks for a refresh.
        loadCurrentTab(false);
    }

    @Override
    public void playSlideInTransition() {
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void loadData(boolean isForceRefreshing){
        if(isForceRefreshing){
            loadCurrentTab(true);
        }else {
             // Example: the first visit to tab 2 finds -1, loads with refresh, and sets the entry
             // to 0. Later visits send no request. A forced refresh leaves the flag unchanged.
             if(tabLoaded[currentTab] == -1){
                 loadCurrentTab(true);
                 tabLoaded[currentTab] = 0;
             }
        }
    }

    //加载当前tab的数据
    private void loadCurrentTab(boolean isRefresh){
        loadTab(isRefresh, currentTab);
    }

    private void loadTab(boolean isRefresh, int tab){
        // The callback is created on first use and then reused for that tab, so later loads go
        // through the same object bound to the same adapter and list.
        if(presenters[tab] == null){
            presenters[tab] = new OnLineExamCallback(getContext(), adapters[tab], lists[tab], refreshLayout);
        }

        // The tab number goes as text, for example tab 1 sends "1". The first argument tells the
        // callback whether to refresh or load more.
        presenters[tab].load(isRefresh, tab+"");
    }



    /**
     * currentTab is set before loadData because loadData reads it. The shared spinner is stopped
     * so a refresh running on the previous tab does not stay visible.
     */
    class OnLineTabListener implements PagerSlidingTabStrip.MyTabBack{

        @Override
        public void back(int position) {
            currentTab = position;
            refreshLayout.setRefreshing(false);
            viewPager.setCurrentItem(position);
            loadData(false);
        }
    }

}
