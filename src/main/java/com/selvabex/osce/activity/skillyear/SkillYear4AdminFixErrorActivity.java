/*
 * Shows exam error reports in two tabbed lists, each a RecyclerView page with its own adapter,
 * backing list and lazily built paged loader. Every load goes through loadList, which picks the
 * tab's loader and sends that tab's request type. Pull-to-refresh, a tab's first selection, a
 * matching activity result and the approval broadcast all reload the current tab, while reaching a
 * list's end loads the next page for that list's own tab. Tapping a row opens the error detail
 * screen for a result, and a success result from it triggers a refresh.
 */
package com.selvabex.osce.activity.skillyear;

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
import com.selvabex.osce.Beans.ExamError;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.DividerItemDecoration;
import com.selvabex.osce.adapter.ExamErrorAdapter;
import com.selvabex.osce.util.PageScrollListener;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Its own onLoadMoreRequested loads the next page of currentTab; each page's adapter also gets a
 * separate load-more listener fixed to its tab.
 */
public class SkillYear4AdminFixErrorActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * The length of this array sets how many pages, adapters, lists and loaders are built, so
     * loadedFlags and requestTypes need at least as many entries.
     */
    private String[] tabTitles = {"待处理", "已处理"};

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;

    private List<RecyclerView> recyclerViews;
    private List<View> pageViews;
    private BaseQuickAdapter[] adapters;
    /**
     * One loader per tab, null until loadList first needs it and then reused for every later page
     * and refresh of that tab.
     */
    private com.selvabex.osce.network.callback.PagedListCallback[] loaders;

    private MySwipeRefreshLayout swipeRefresh;

    private int currentTab = 0;
    /**
     * -1 means the tab has not yet been loaded by a tab switch; reloadData sets it to 0 after that
     * first load.
     */
    private int[] loadedFlags = {-1, -1};

    /**
     * errorLists[i] is the same list object the tab's adapter is built with and that its loader
     * receives, so a row index in the adapter finds the same item here.
     */
    private List<ExamError>[] errorLists;

    // request type sent for each tab
    private int[] requestTypes = new int[]{
            1,
            0,
    };


    public static void start(Context context) {

        Intent intent = new Intent(context, SkillYear4AdminFixErrorActivity.class);

        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_simple);
        initLayout();

        setupErrorPages();
    }


    protected void initLayout() {
        setTitleBar("考试异常报错处理", null, -1, -1, 0, 4);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerSlidingTabStrip);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        swipeRefresh = (MySwipeRefreshLayout) findViewById(R.id.swipe);

        swipeRefresh.setupRefreshStyle();
        swipeRefresh.setOnRefreshListener(this);
        viewPager.addOnPageChangeListener(new PageScrollListener(swipeRefresh));

        // Shown before any request is made; setupErrorPages then starts the first load.
        loadingDialog.show();

    }

    private void setupErrorPages() {

        pageViews = new ArrayList<>();
        recyclerViews = new ArrayList<>();
        adapters = new BaseQuickAdapter[tabTitles.length];
        errorLists = new List[tabTitles.length];
        loaders = new com.selvabex.osce.network.callback.PagedListCallback[tabTitles.length];

        for (int i = 0; i < tabTitles.length; i++) {

            // Final copy of the tab index, so each anonymous listener below keeps its own tab.
            final int position = i;
            View item = getLayoutInflater().inflate(R.layout.item_viewpager_simple, null);
            RecyclerView recycler = (RecyclerView) item.findViewById(R.id.recycler);
            recycler.setLayoutManager(new LinearLayoutManager(this));
            recycler.addItemDecoration(new DividerItemDecoration(this, 1));
            List<ExamError> list = new ArrayList<ExamError>();
            BaseQuickAdapter adapter = new ExamErrorAdapter(R.layout.item_skill_year_error, list);
            // load-more callback bound to this recycler, loading this page's own tab
            adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    loadList(false, position);
                }
            }, recycler);

            // The adapter shows this view whenever the tab's list is empty.
            View noDataView = createNoDataView(-1, null, null);
            adapter.setEmptyView(noDataView);

            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter1, View view, int position1) {

                    // position is the tab captured by this listener and position1 the tapped row,
                    // so the row is read from that tab's list.
                    ExamError error = errorLists[position].get(position1);

                    // Request code 300 is the one onActivityResult checks, refreshing when the
                    // detail screen answers with 200.
                    SkillYearErrorDetailActivity.startForResult(SkillYear4AdminFixErrorActivity.this, 300, error.getErrorid());

                }
            });

            recycler.setAdapter(adapter);

            recyclerViews.add(recycler);
            pageViews.add(item);

            adapters[i] = adapter;
            errorLists[i] = list;
        }


        // Pages are added in tabTitles order, so page index, tab index and array index agree.
        viewPager.setAdapter(new TabViewPagerAdpater(pageViews, tabTitles));


        tabStrip.setTextColor(getResources().getColor(R.color.TextColor));

        tabStrip.setViewPager(viewPager);

        tabStrip.setListener(new TabSwitchListener());

        // currentTab is still 0 here, so only the first tab loads now; the other tab loads on its
        // first selection.
        loadList(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Any other request or result code leaves the lists unchanged.
        if (requestCode == 300 && resultCode == 200) {
            loadList(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRefresh() {
        reloadData(true);
    }

    @Override
    public void onLoadMoreRequested() {

        loadList(false);
    }

    class TabSwitchListener implements PagerSlidingTabStrip.MyTabBack {
        @Override
        public void back(int position) {
            currentTab = position;
            // The refresh indicator is one view for both tabs, so a spinner left from the previous
            // tab is stopped on switching.
            swipeRefresh.setRefreshing(false);
            viewPager.setCurrentItem(position);
            reloadData(false);
        }
    }

    /**
     * With refresh true the current tab always reloads; on a switch it loads only while its flag
     * is -1, e.g. selecting tab 1 twice loads it once because the flag goes from -1 to 0.
     */
    private void reloadData(boolean refresh) {
        if (refresh)
            loadList(true);
        else if (loadedFlags[currentTab] == -1) {
            loadList(true);
            loadedFlags[currentTab] = 0;
        }
    }

    @Override
    protected List<String> getExtraBroadcastActions() {
        List<String> actions = new ArrayList<>();
        // Adds this action to those the base class listens for; receiving it refreshes the current
        // tab.
        actions.add("action_approve_success");
        return actions;
    }

    @Override
    protected void onReceiveBroadcast(Context context, Intent intent) {
        super.onReceiveBroadcast(context, intent);
        loadList(true);
    }

    private void loadList(boolean isRefresh) {
        loadList(isRefresh, currentTab);
    }

    /**
     * Only the given tab loads. Its loader is created once and reused, so later pages and
     * refreshes share its state and write into that tab's list and adapter.
     */
    private void loadList(boolean isRefresh, int tab) {
        // The loader is bound at creation to this tab's list, its adapter and the shared refresh
        // layout.
        if (loaders[tab] == null)
            loaders[tab] = new com.selvabex.osce.network.callback.ExamErrorAdapter(this, errorLists[tab], adapters[tab], swipeRefresh);
        // The tab's request type is sent as a string: tab 0 sends "1" and tab 1 sends "0".
        loaders[tab].load(isRefresh, requestTypes[tab] + "");

    }


}
