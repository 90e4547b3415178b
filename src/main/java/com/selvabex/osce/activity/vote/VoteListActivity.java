/*
 * Shows votes in three swipeable tabs: all, in progress and ended. Each tab has its own
 * RecyclerView, adapter, data list and paging callback, and all tabs share one refresh layout. Tab
 * 0 is loaded during setup, and each other tab loads the first time it is selected through the tab
 * strip. Refresh and the activity's load-more act on currentTab. Mode 0 opens VoteDetailActivity
 * in role 2 or 3 depending on the vote's role bits, while mode 1 opens it in mode 4 and adds a
 * title button that starts this screen again in mode 0.
 */
package com.selvabex.osce.activity.vote;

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
import com.selvabex.osce.Beans.VoteBean;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.VoteAdapter;
import com.selvabex.osce.network.callback.PagedListCallback;
import com.selvabex.osce.network.callback.VoteListCallback;
import com.selvabex.osce.util.PageScrollListener;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class VoteListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    private String[] tabTitles = new String[]{" 全  部 ", "进行中", "已结束"};
    /**
     * -1 means the tab has not been loaded yet, and loadIfNeeded sets it to 0. Setup loads tab 0
     * without changing its flag, so the first time tab 0 is picked through the strip it loads
     * again.
     */
    private int[] tabLoadedFlags = new int[]{-1, -1, -1};
    /**
     * The status value each tab sends to the server, as a string. The all tab sends -1.
     */
    private int[] tabTypes = new int[]{-1, 2, 3};
    private int currentTab = 0;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private MySwipeRefreshLayout refreshLayout;

    private List<View> tabViews;
    /**
     * These arrays are indexed by tab position and sized to tabTitles.length, so all of them must
     * stay parallel to tabTitles.
     */
    private List<VoteBean> voteLists[];
    private List<RecyclerView> recyclerViews;
    private BaseQuickAdapter tabAdapters[];
    private int type;
    /**
     * Each entry stays null until loadData first runs for that tab.
     */
    private PagedListCallback[] voteLoaders;

    public static void start(Context context, int type) {
        context.startActivity(new Intent(context, VoteListActivity.class).putExtra("type", type));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple);
        initLayout();
        setupVotePages();
    }


    /**
     * 初始化数据
     */
    protected void initLayout() {
        // A missing mode falls back to 0, the plain vote list with no title button.
        type = getIntent().getIntExtra("type", 0);
        tabStrip = findViewById(R.id.pagerSlidingTabStrip);
        viewPager = findViewById(R.id.viewpager);
        refreshLayout = findViewById(R.id.swipe);
        refreshLayout.setupRefreshStyle();
        refreshLayout.setOnRefreshListener(this);
        viewPager.addOnPageChangeListener(new PageScrollListener(refreshLayout));
        switch (type) {
            case 0:
                setTitleBar("投票", null, -1, -1, 0, View.INVISIBLE);
                break;
            case 1:
                setTitleBar("投票", "我的", -2, -1, 0, 0);
                titleRightButton.setOnClickListener(this);
                break;
        }
    }

    private void setupVotePages() {
        tabViews = new ArrayList<>();
        recyclerViews = new ArrayList<>();
        tabAdapters = new BaseQuickAdapter[tabTitles.length];
        voteLists = new List[tabTitles.length];
        // The array is created as VoteListCallback[], so storing any other PagedListCallback type
        // in it would throw.
        voteLoaders = new VoteListCallback[tabTitles.length];
        for (int i = 0; i < tabTitles.length; i++) {
            View tabView = View.inflate(this, R.layout.item_viewpager_simple, null);
            final RecyclerView recyclerView = tabView.findViewById(R.id.recycler);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            List<VoteBean> datas = new ArrayList<>();
            BaseQuickAdapter voteAdapter = new VoteAdapter(R.layout.item_vote, datas);
            voteAdapter.setEmptyView(createNoDataView(R.mipmap.null_icon01, getString(R.string.text4), ""));
            // A final copy of the index, so each adapter's load-more pages its own tab rather than
            // whichever tab is current.
            final int tab = i;
            voteAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    loadData(false, tab);
                }
            }, recyclerView);
            voteAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    VoteBean voteBean = (VoteBean) adapter.getData().get(position);
                    VoteListActivity context = VoteListActivity.this;
                    // A mode other than 0 or 1 opens nothing, but the enter animation still plays.
                    switch (type) {
                        case 0:
                            int rights = voteBean.getVoterole();
                            int role = 3;
                            // Bit 1 of voterole picks the role. For example, voterole 5 (binary
                            // 101) gives role 2, the vote-casting mode, and voterole 4 (binary
                            // 100) keeps role 3.
                            if ((rights & 1) > 0) {
                                role = 2;
                            }
                            VoteDetailActivity.start(context, voteBean.getVotename(), voteBean.getVoteimage(), voteBean.getVoteid(), role);
                            break;
                        case 1:
                            VoteDetailActivity.start(context, voteBean.getVotename(), voteBean.getVoteimage(), voteBean.getVoteid(), 4);
                            break;
                    }
                    playEnterAnimation();
                }
            });
            recyclerView.setAdapter(voteAdapter);
            voteLists[i] = datas;
            recyclerViews.add(recyclerView);
            tabViews.add(tabView);
            tabAdapters[i] = voteAdapter;
        }
        viewPager.setAdapter(new TabViewPagerAdpater(tabViews, tabTitles));
        tabStrip.setTextColor(getResources().getColor(R.color.TextColor));
        tabStrip.setViewPager(viewPager);
        tabStrip.setListener(new TabBackListener());
        // currentTab is still 0 here, so only the first tab loads during setup.
        loadData(true);
    }

    @Override
    public void onRefresh() {
        loadData(true);
    }

    @Override
    public void onClick(View v) {
        // Only mode 1 sets this listener, on the title's right button, so this always opens a new
        // list in mode 0.
        VoteListActivity.start(this, 0);
        playEnterAnimation();
    }

    @Override
    public void onLoadMoreRequested() {
        loadData(false);
    }

    class TabBackListener implements PagerSlidingTabStrip.MyTabBack {
        @Override
        public void back(int p) {
            currentTab = p;
            // The refresh layout is shared by all tabs, so an indicator left running from the
            // previous tab is stopped.
            refreshLayout.setRefreshing(false);
            viewPager.setCurrentItem(p);
            loadIfNeeded(false);
        }
    }

    /**
     * true forces a reload from the start. false loads only if the current tab has never been
     * loaded.
     */
    private void loadIfNeeded(boolean want) {
        if (want) {
            loadData(true);
        } else {
            int flag = tabLoadedFlags[currentTab];
            if (flag == -1) {
                loadData(true);
                // The tab is marked as soon as its load is requested. After that, selecting it
                // again shows the existing rows and relies on refresh or load-more.
                tabLoadedFlags[currentTab] = 0;
            }
        }
    }

    private void loadData(boolean clear) {
        loadData(clear, currentTab);
    }

    private void loadData(boolean clear, int tab) {
        if (voteLoaders[tab] == null) {
            voteLoaders[tab] = new VoteListCallback(VoteListActivity.this, tabAdapters[tab], voteLists[tab], refreshLayout);
        }
        // Mode 1 uses the three-argument load overload with null as its last argument. Mode 0
        // sends only the clear flag and the tab's status.
        if (type == 1) {
            voteLoaders[tab].load(clear, tabTypes[tab] + "", null);
        } else {
            voteLoaders[tab].load(clear, tabTypes[tab] + "");
        }
    }
}
