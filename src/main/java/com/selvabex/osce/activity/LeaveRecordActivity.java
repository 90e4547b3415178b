/*
 * Shows leave requests in swipe-refreshable lists, either as three status tabs or, when opened
 * with a date, as a single page for that day. onCreate first runs initLayout, which reads the date
 * extras and may shrink tabTitles. It then runs setupLeavePages, which builds a RecyclerView,
 * adapter, list and lazily made LeaveListCallback for each title and loads the current tab. All
 * pages share one MySwipeRefreshLayout, and loadedStates lets a tab switch fetch a tab once while
 * a pull-to-refresh always reloads it. Results from the apply and detail screens reload the
 * current tab.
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
import com.selvabex.osce.Base.BaseApplyActivity;
import com.selvabex.osce.Beans.LeaveBean;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.LeaveAdapter;
import com.selvabex.osce.network.callback.LeaveListCallback;
import com.selvabex.osce.util.PageScrollListener;
import com.selvabex.osce.util.TidUtil;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class LeaveRecordActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    /**
     * Index of the tab on screen, set by the tab strip listener and used by refresh, load-more and
     * result handling; in date mode the strip is hidden, so it stays 0.
     */
    private int currentTab;
    private RecyclerView[] recyclerViews;
    private MySwipeRefreshLayout refreshLayout;
    private BaseQuickAdapter[] adapters;
    /**
     * These arrays are parallel and indexed by tab: a page's list, view, adapter and loader share
     * one index, and setupLeavePages sizes them all from tabTitles.
     */
    private List<LeaveBean>[] leaveLists;
    private int selectedYear,selectedMonth,selectedDay;
    private final int requestApply = 1;
    private final int requestEdit = 2;
    private LeaveListCallback[] loaders;
    private List<View> pageViews;
    private String[] tabTitles = new String[]{"待审批","审批通过","审批拒绝"};
    /**
     * Per-tab load state, where -1 means never loaded and 0 means loadData has started a load; the
     * three entries match the default tabs, and date mode uses only entry 0.
     */
    private int[] loadedStates = new int[]{-1,-1,-1};

    public static void start(Context context) {
        Intent intent = new Intent(context, LeaveRecordActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens single-day mode; initLayout reads these three extras back, and a year above 0 selects
     * that mode.
     */
    public static void startForDate(Context context,int year,int month,int day) {
        Intent intent = new Intent(context, LeaveRecordActivity.class);
        intent.putExtra("year",year);
        intent.putExtra("month",month);
        intent.putExtra("day",day);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple);
        initLayout();
        setupLeavePages();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request codes are handled alike: a result code of 200 shows the spinner and reloads
        // the current tab from its first page, and any other result is ignored.
        if (requestCode == requestApply && resultCode == 200) {
            refreshLayout.setRefreshing(true);
            loadPage(true);
        } else if (requestCode == requestEdit && resultCode == 200) {
            refreshLayout.setRefreshing(true);
            loadPage(true);
        }
    }

    private void initLayout() {
        setTitleBar("请假管理", "请假", -1, -1, 0, 0);
        if(TidUtil.isTid3()){
            titleRightText.setText("查看考勤");
        }else{
            titleRightText.setText("请假");
        }
        titleRightButton.setOnClickListener(this);
        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.swipe);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerSlidingTabStrip);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        refreshLayout.setupRefreshStyle();
        viewPager.addOnPageChangeListener(new PageScrollListener(refreshLayout));
        refreshLayout.setOnRefreshListener(this);
        // Missing extras default to -1, so start gives the tabbed mode and startForDate with a
        // positive year gives single-day mode.
        selectedYear = getIntent().getIntExtra("year",-1);
        selectedMonth = getIntent().getIntExtra("month",-1);
        selectedDay = getIntent().getIntExtra("day",-1);
        if(selectedYear > 0){
            titleRightButton.setVisibility(View.INVISIBLE);
            titleText.setText("请假");
            // tabTitles must be replaced before setupLeavePages sizes its arrays
            // from it, which is why onCreate calls this method first. One title gives one page.
            tabTitles = new String[]{""};
            tabStrip.setVisibility(View.GONE);
        }
    }


    /**
     * Builds one page per entry in tabTitles, hands the pages to the pager and tab strip, then
     * loads currentTab (0) as a refresh.
     */
    private void setupLeavePages() {
        pageViews = new ArrayList<>();
        leaveLists = new List[tabTitles.length];
        recyclerViews = new RecyclerView[tabTitles.length];
        adapters = new BaseQuickAdapter[tabTitles.length];
        loaders = new LeaveListCallback[tabTitles.length];
        for (int i = 0; i < tabTitles.length; i++) {
            View simpleView = LayoutInflater.from(this).inflate(R.layout.item_viewpager_simple, null);
            RecyclerView recyclerView = (RecyclerView) simpleView.findViewById(R.id.recycler);
            recyclerView.setBackgroundResource(R.color.BgColor);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            List<LeaveBean> leaveRecordList = new ArrayList<>();
            LeaveAdapter adapter = new LeaveAdapter(R.layout.item_leave, leaveRecordList);
            // The tab index is captured per page, so a load-more loads, and a click reads, that
            // page's list rather than whatever currentTab is at that time.
            final int tab = i;
            // Paging is enabled only in tabbed mode; the single-day list has no load-more
            // listener.
            if(selectedYear <= 0) {
                adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                    @Override
                    public void onLoadMoreRequested() {
                        loadPage(false, tab);
                    }
                });
            }
            adapter.setEmptyView(createNoDataView(-1,null,null));
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    LeaveBean item = leaveLists[tab].get(position);
                    LeaveDetailActivity.start(LeaveRecordActivity.this, item,requestEdit);
                }
            });

            pageViews.add(simpleView);
            recyclerViews[i] = recyclerView;
            adapters[i] = adapter;
            leaveLists[i] = leaveRecordList;
        }
        viewPager.setAdapter(new TabViewPagerAdpater(pageViews, tabTitles));
        tabStrip.setViewPager(viewPager);
        // A tab tap selects the page, stops any spinner left from the previous tab and loads the
        // new tab only if its state is still -1.
        tabStrip.setListener(new PagerSlidingTabStrip.MyTabBack() {
            @Override
            public void back(int tab) {
                currentTab = tab;
                viewPager.setCurrentItem(tab);
                refreshLayout.setRefreshing(false);

                loadData(false);
            }
        });
        loadPage(true);
    }


    @Override
    public void onRefresh() {
        loadData(true);
    }

    /**
     * A refresh always marks the tab and reloads it; otherwise only a tab whose state is -1 is
     * loaded, so returning to a visited tab keeps its list.
     */
    private void loadData(boolean isRefresh) {
        if(isRefresh){
            loadedStates[currentTab] = 0;
            loadPage(true);
        }else{
            if(loadedStates[currentTab] == -1){
                loadedStates[currentTab] = 0;
                loadPage(true);
            }
        }
    }

    private void loadPage(boolean isRefresh) {
        loadPage(isRefresh, currentTab);
    }

    /**
     * The loader is created on first use, bound to this tab's adapter and list and the shared
     * refresh layout, and is reused afterwards. Date mode sends year, month and day as strings;
     * otherwise the tab index is sent, for example "2" for the third tab.
     */
    private void loadPage(boolean isRefresh, int tab) {
        if(loaders[tab] == null) {
            loaders[tab] = new LeaveListCallback(this, adapters[tab], leaveLists[tab], refreshLayout);
        }
        if(selectedYear > 0){
            loaders[tab].load(isRefresh,selectedYear+"",selectedMonth+"",selectedDay+"");
        }else {
            loaders[tab].load(isRefresh, tab + "");
        }

    }



    @Override
    public void onLoadMoreRequested() {
        // Pages whatever tab is current, whereas each page's own listener is bound to its own tab.
        loadPage(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_right:
                // When isTid3 is true the right button opens CalendarActivity; otherwise it starts
                // ApplyLeaveActivity for a result under requestApply, which onActivityResult
                // answers with a reload.
                if(TidUtil.isTid3()){
                    CalendarActivity.start(this);
                    return;
                }
                BaseApplyActivity.launchForResult(this,0,requestApply,ApplyLeaveActivity.class);
                break;
        }
    }
}
