/*
 * Shows four tabbed lists of SkillExamBean items in a ViewPager inside one shared swipe-refresh
 * layout. initView binds the views, then onActivityCreated builds one RecyclerView, adapter and
 * backing list per tab, and immediately loads tab 0. Each load goes to a lazily created
 * SkillExamCallback for the current tab, which gets that tab's adapter and list and the tab index
 * as text. tabLoaded keeps tab switches and re-showing from reloading a tab. Pull-to-refresh
 * always reloads. There is no load-more, and resuming does not reload.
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
import com.selvabex.osce.Beans.SkillExamBean;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.SkillExamDetailActivity;
import com.selvabex.osce.activity.StationDetailActivity;
import com.selvabex.osce.adapter.SkillExamAdapter;
import com.selvabex.osce.network.callback.SkillExamCallback;
import com.selvabex.osce.util.PageScrollListener;
import com.selvabex.osce.util.TidUtil;
import com.selvabex.osce.weight.MySwipeRefreshLayout;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.ArrayList;
import java.util.List;

public class SkillExamFragment extends NetErrorFragment implements SwipeRefreshLayout.OnRefreshListener{

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private MySwipeRefreshLayout refreshLayout;

    /**
     * The position is the tab index sent to the callback: 0 all, 1 not started, 2 in progress, 3
     * ended. The spaces only pad the first title.
     */
    private String[] tabTitles = {" 全  部 ", "未开始", "进行中", "已结束"};
    private List<View> views; //tab 的view集合
    private List<RecyclerView> recyclerViews;

    private BaseQuickAdapter[] adapters;
    private List<SkillExamBean>[] lists;
    private SkillExamCallback[] presenters;

    private int currentTab = 0; //当前是 哪个 tab
    /**
     * There is one entry per tab title, so the length must stay 4.
     */
    private int[] tabLoaded = {-1,-1, -1,-1}; //是否 初次加载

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
        lists = new List[tabTitles.length];
        presenters = new SkillExamCallback[tabTitles.length];

        for(int i = 0; i < tabTitles.length; i++){

            View view = View.inflate(getContext(), R.layout.item_viewpager_exam_notstart, null);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

            List<SkillExamBean> data = new ArrayList<>();
            SkillExamAdapter mAdapter = new SkillExamAdapter(R.layout.item_exam_notstart, data);
            View mView = ((BaseActivity)getActivity()).createNoDataView(R.mipmap.null_icon01, getString(R.string.text4),"");
            mAdapter.setEmptyView(mView);
            // A final copy is taken so each click listener reads the list of its own tab, not the
            // current one.
            final int tabIndex = i;
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // When isTid3() is true, the whole bean is passed to the station screen.
                    // Otherwise only its eid and status go to the detail screen.
                    if(TidUtil.isTid3()){
                        SkillExamBean bean = lists[tabIndex].get(position);
                        StationDetailActivity.start(getContext(), bean);
                    }else {
                        SkillExamBean bean = lists[tabIndex].get(position);
                        SkillExamDetailActivity.start(getContext(), bean.getEid(), bean.getStatus());
                    }
                }
            });

            recyclerView.setAdapter(mAdapter);

            lists[i] = data;
            recyclerViews.add(recyclerView);
            views.add(view);

            adapters[i] = mAdapter;//保存每个Tab的Adapter
        }

        viewPager.setAdapter(new TabViewPagerAdpater(views, tabTitles));

        tabStrip.setTextColor(getContext().getResources().getColor(R.color.TextColor));
        tabStrip.setViewPager(viewPager);
        tabStrip.setListener(new SkillTabListener());
        // This initial load of tab 0 does not set tabLoaded[0]. The first non-forced load of tab
        // 0, for example when the fragment is shown again, therefore requests it a second time.
        loadCurrentTab();
    }

    @Override
    public void onResume() {
        super.onResume();
        BuglyLog.i(getClass().getSimpleName(), "onResume");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again only loads the current tab if its flag is still -1.
        if(!hidden){
            loadData(false);
        }
    }

    @Override
    public void onRefresh() {
        loadData(true);
    }

    @Override
    public void playSlideInTransition() {
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    class SkillTabListener implements PagerSlidingTabStrip.MyTabBack{

        @Override
        public void back(int position) {
            // currentTab must be set first, since loadData and loadCurrentTab read it. The shared
            // spinner is stopped so a refresh from the previous tab does not carry over.
            currentTab = position;
            refreshLayout.setRefreshing(false);
            viewPager.setCurrentItem(position);
            loadData(false);
        }
    }

    private void loadData(boolean isForceRefreshing){
        if(isForceRefreshing){
            loadCurrentTab();
        }else {
            // Example: switching to tab 3 for the first time finds -1, loads, and sets the entry
            // to 0. Switching back later sends no request.
            if(tabLoaded[currentTab] == -1){
                loadCurrentTab();//没有加载过请求数据，
                tabLoaded[currentTab] = 0;//给当前tab 标记 已加载
            }
        }
    }

    //加载当前tab的数据
    private void loadCurrentTab(){
        // The callback is created once per tab and reused. It always acts on the tab that is
        // current at the moment of the call.
        if(presenters[currentTab] == null){
            presenters[currentTab] = new SkillExamCallback(getContext(), adapters[currentTab], lists[currentTab], refreshLayout);
        }

        // Every load here is a full refresh of the tab, sent as text, for example "2" for the
        // in-progress tab.
        presenters[currentTab].refresh(currentTab+"");
    }

}
