/*
 * Lists the user's trainings in three tabs by progress, each tab a RecyclerView with its own row
 * list, adapter and paging loader. The action value from the intent sets the title and is sent
 * with every request. The current tab is fetched the first time it is shown, on resume or on a tab
 * tap, and fetched again on pull-to-refresh. Each adapter's load-more asks that tab's own loader
 * for more rows. Tapping a row opens the training detail screen, built from that row's ids and
 * status.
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
import com.selvabex.osce.Base.BaseDetailActivity;
import com.selvabex.osce.Beans.Rounds;
import com.selvabex.osce.Beans.TrainingBean;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.DividerItemDecoration;
import com.selvabex.osce.adapter.TrainingAdapter;
import com.selvabex.osce.network.callback.TrainingListCallback;
import com.selvabex.osce.util.PageScrollListener;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MyTrainingActivity extends BaseActivity implements SwipeRefreshLayout
        .OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Tab order matters, because fetch sends tab index + 3 as the type.
     */
    private String[] titles = new String[]{"未开始", "进行中", "已结束"};
    private int currentTab = 0;

    private PagerSlidingTabStrip tabStrip;
    private ViewPager pager;
    private MySwipeRefreshLayout refreshLayout;
    private List<TrainingBean>[] rowLists;
    private TrainingAdapter[] adapters;
    private List<View> pageViews;
    private List<RecyclerView> recyclerViews;
    /**
     * One flag per tab: -1 until the tab's first fetch, then 0, so loadCurrent(false) fetches each
     * tab only once.
     */
    private int[] loadedFlags = new int[]{-1, -1, -1};
    /**
     * One loader per tab, created on the first fetch and bound to that tab's adapter and list.
     */
    private TrainingListCallback[] loaders;
    private int actionType;

    public static void start(Context context, int action) {
        Intent intent = new Intent(context, MyTrainingActivity.class);
        intent.putExtra("action", action);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_train);
        initLayout();
        setupTrainingPages();
    }

    private void initLayout() {
        // Defaults to 0 when the extra is absent, which keeps the plain title. The values 1 and 2
        // choose specific titles.
        actionType = getIntent().getIntExtra("action", 0);
        String title = "培训";
        switch (actionType) {
            case 1:
                title = "技能培训";
                break;
            case 2:
                title = "理论培训";
                break;
        }
        setTitleBar(title, "", -1, -1, 0, 4);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerSlidingTabStrip);
        pager = (ViewPager) findViewById(R.id.viewPager);
        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.pull_refresh_scrollview);
        refreshLayout.setupRefreshStyle();
        refreshLayout.setOnRefreshListener(this);
        pager.addOnPageChangeListener(new PageScrollListener(refreshLayout));
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        // Only request 103 with result 102 is handled. It carries a row position, and only the
        // ended tab (index 2) is redrawn at that position.
        if (requestCode == 103 && responseCode == 102) {
            int position = intent.getIntExtra("position", -1);
            // The position defaults to -1 when the extra is missing, and the size check keeps an
            // out-of-range value from reaching get.
            if (position >= 0 && rowLists[2] != null && rowLists[2].size() > position) {
                TrainingBean bean = rowLists[2].get(position);
                if (adapters[2] != null) adapters[2].notifyItemChanged(position);
            }
        }
        super.onActivityResult(requestCode, responseCode, intent);
    }

    private void setupTrainingPages() {
        pageViews = new ArrayList<>();
        recyclerViews = new ArrayList<>();
        adapters = new TrainingAdapter[titles.length];
        // The adapter, list and loader arrays are all indexed by tab and sized from titles.
        rowLists = new List[titles.length];
        loaders = new TrainingListCallback[titles.length];

        for (int i = 0; i < titles.length; i++) {
            View view = View.inflate(this, R.layout.item_viewpager_simple, null);
            RecyclerView recyclerView = view.findViewById(R.id.recycler);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));

            final List<TrainingBean> rows = new ArrayList<>();
            TrainingAdapter adapter = new TrainingAdapter(R.layout.item_train_student, rows);
            adapter.setEmptyView(createNoDataView(-1, null, null));
            // Captured per tab, so the click reads from, and load-more loads, that tab's row list.
            final int index = i;
            adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    fetch(false, index);
                }
            });
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int index2) {
                    // index2 is the row position within the tapped tab's own list.
                    TrainingBean bean = rowLists[index].get(index2);
                    // Builds the detail screen's input from the row: teacherid, status2 as the
                    // state, and tid as the id.
                    Rounds rounds = new Rounds();
                    rounds.setTeacherid(bean.getTeacherid());
                    rounds.setState(bean.getStatus2());
                    rounds.setId(bean.getTid());
                    BaseDetailActivity.start(MyTrainingActivity.this, 6, rounds, TrainDetailActivity.class);
                }
            });
            recyclerView.setAdapter(adapter);

            rowLists[i] = rows;
            recyclerViews.add(recyclerView);
            pageViews.add(view);
            adapters[i] = adapter;
        }
        pager.setAdapter(new TabViewPagerAdpater(pageViews, titles));
        tabStrip.setTextColor(getResources().getColor(R.color.TextColor));
        tabStrip.setViewPager(pager);
        tabStrip.setListener(new TabBackListener());
    }

    class TabBackListener implements PagerSlidingTabStrip.MyTabBack {
        @Override
        public void back(int tab) {
            currentTab = tab;
            // Stops any spinner left from the previous tab before switching pages.
            refreshLayout.setRefreshing(false);
            pager.setCurrentItem(tab);
            loadCurrent(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads the current tab only if it has never been fetched, so coming back to this screen
        // does not reload it.
        loadCurrent(false);
    }

    @Override
    public void onRefresh() {
        loadCurrent(true);
    }

    @Override
    public void onLoadMoreRequested() {
        // Fetches more rows for whichever tab is current.
        fetch(false);
    }

    public void loadCurrent(boolean refresh) {
        if (refresh) {
            fetch(true);
        } else {
            if (loadedFlags[currentTab] == -1) {
                fetch(true);
                // The flag is set after the fetch starts, whatever the result, so a failed first
                // load is not retried by switching tabs. Only pull-to-refresh retries it.
                loadedFlags[currentTab] = 0;
            }
        }
    }

    /**
     * Each tab's loader is bound to that tab's adapter and list. The type sent is tab + 3,
     * so tab 0 sends "3" and tab 2 sends "5".
     */
    private void fetch(boolean refresh) {
        fetch(refresh, currentTab);
    }

    private void fetch(boolean refresh, int tab) {
        // All loaders share the one refreshLayout, and refresh is passed to load unchanged.
        if (loaders[tab] == null)
            loaders[tab] = new TrainingListCallback(this, adapters[tab], rowLists[tab], refreshLayout);
        // Both values are sent as strings. For example, tab 1 with action 2 sends "4" and "2".
        loaders[tab].load(refresh, (tab + 3) + "", actionType + "");
    }
}
