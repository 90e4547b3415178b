/*
 * Shows three evaluation tabs, each a single list, filtered by the evaluation type passed in the
 * start intent. Every array slot belongs to the tab with the same index, and each tab gets its own
 * EvaluateListAdapter loader on first use, given only that tab's adapter and list. A tab loads the
 * first time it is shown and again on pull-to-refresh, and every load carries the type. Taps on
 * the first two tabs open an evaluation only for status "2", while the third tab always opens one
 * for a result that can remove the row.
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
import com.selvabex.osce.Beans.Evaluate;
import com.selvabex.osce.Beans.EvaluateParams;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.EvaluateStatusAdapter;
import com.selvabex.osce.network.callback.EvaluateListAdapter;
import com.selvabex.osce.util.PageScrollListener;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价中心
 */
public class MyEvaluateOutActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private RecyclerView[] recyclerViews;
    private MySwipeRefreshLayout swipeRefresh;

    private String[] titles = {"对我的评价", "发出的评价", "    待评价    "};
    private List<View> pageViews;
    private BaseQuickAdapter[] adapters;
    private EvaluateListAdapter[] loaders;
    private List<Evaluate>[] evaluateLists;
    /**
     * Read from the "type" extra and possibly null; with null the title stays "评价" and null is
     * passed to every load.
     */
    private String type;

    private int currentTab = 0;

    /**
     * -1 means the tab was never requested; it becomes 0 when the first load starts, so onResume
     * does not load it again.
     */
    private int[] loadedFlags = {-1, -1, -1};

    public static void start(Context context, String type) {
        Intent intent = new Intent(context, MyEvaluateOutActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple);
        initLayout();
        setupEvaluatePages();
    }

    protected void initLayout() {
        // "3" and "4" pick their own titles; any other value, or null, keeps the default.
        type = getIntent().getStringExtra("type");
        String title = "评价";
        if (type != null) {
            switch (type) {
                case "3":
                    title = "出科评价";
                    break;
                case "4":
                    title = "教学质量评价";
                    break;
            }
        }
        setTitleBar(title, null, -1, -1, 0, 8);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerSlidingTabStrip);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        swipeRefresh = (MySwipeRefreshLayout) findViewById(R.id.swipe);
        swipeRefresh.setupRefreshStyle();
        swipeRefresh.setOnRefreshListener(this);
        viewPager.addOnPageChangeListener(new PageScrollListener(swipeRefresh));
    }

    private void setupEvaluatePages() {
        pageViews = new ArrayList<>();
        adapters = new BaseQuickAdapter[titles.length];
        recyclerViews = new RecyclerView[titles.length];
        evaluateLists = new List[titles.length];
        loaders = new EvaluateListAdapter[titles.length];
        for (int i = 0; i < titles.length; i++) {

            View pageView = View.inflate(this, R.layout.item_viewpager_evaluate2, null);
            RecyclerView recycler = (RecyclerView) pageView.findViewById(R.id.recycler);
            recycler.setLayoutManager(new LinearLayoutManager(this));
            List<Evaluate> evaluateList = new ArrayList<>();
            EvaluateStatusAdapter adapter;
            // The third tab uses the other row layout; the flag passed is true only for the first
            // tab.
            if (i == 2) {
                adapter = new EvaluateStatusAdapter(R.layout.item_evaluate2, evaluateList, false);
            } else {
                adapter = new EvaluateStatusAdapter(R.layout.item_evaluate1, evaluateList, i == 0);
            }
            adapter.setEmptyView(createNoDataView(R.mipmap.null_icon06, getString(R.string.text6), ""));
            final int tabIndex = i;
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Evaluate evaluate = evaluateLists[tabIndex].get(position);
                    switch (tabIndex) {
                        case 0:
                        case 1:
                            // Writing "2".equals also lets rows with a null status fall through
                            // without opening anything.
                            if ("2".equals(evaluate.getStatus())) {
                                EvaluateParams evaluateParams = new EvaluateParams(evaluate.getId(), evaluate.getModelid(), evaluate.getModelpath(), evaluate.getModelsize(), evaluate.getCk(), 1);
                                evaluateParams.setDesc1(evaluate.getTrainname());
                                // Only the second tab fills in the second description.
                                if (tabIndex == 1) {
                                    evaluateParams.setDesc2(evaluate.getName());
                                }
                                Evaluate2Activity.startEvaluate(MyEvaluateOutActivity.this, evaluateParams);
                                playEnterAnimation();
                            }
                            break;
                        case 2:
                            // The count 1 and the final 3 are fixed for every row here; the
                            // position is kept so onActivityResult can remove the row.
                            EvaluateParams evaluateParams = new EvaluateParams(evaluate.getTrainid(), evaluate.getModelid(), evaluate.getModelpath(), evaluate.getModelsize(), evaluate.getCk(), evaluate.getUid(), 1, 3);
                            evaluateParams.setDesc1(evaluate.getTrainname());
                            evaluateParams.setDesc2(evaluate.getName());
                            evaluateParams.setPosition(position);
                            Evaluate2Activity.startEvaluateForResult(MyEvaluateOutActivity.this, 103, evaluateParams);
                            break;
                    }
                }
            });
            // Each tab's load-more loads the tab whose list requested it.
            adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    loadPage(false, tabIndex);
                }
            });
            recycler.setAdapter(adapter);

            evaluateLists[i] = evaluateList;
            pageViews.add(pageView);
            adapters[i] = adapter;
        }
        viewPager.setAdapter(new TabViewPagerAdpater(pageViews, titles));
        tabStrip.setTextColor(getResources().getColor(R.color.TextColor));
        tabStrip.setViewPager(viewPager);
        tabStrip.setListener(new TabBackListener());
    }

    @Override
    public void onResume() {
        super.onResume();
        loadIfNeeded(false);
    }

    @Override
    public void onRefresh() {
        loadIfNeeded(true);
    }

    @Override
    public void onLoadMoreRequested() {
        // This activity-level callback loads currentTab; each adapter's own listener is bound to
        // its tab.
        loadPage(false);
    }

    private void loadIfNeeded(boolean isRefreash) {
        if (isRefreash) {
            loadPage(true);
        } else {
            if (loadedFlags[currentTab] == -1) {
                // The flag is set when the request starts, so afterwards only pull-to-refresh
                // reloads this tab.
                loadPage(true);
                loadedFlags[currentTab] = 0;
            }
        }
    }

    private void loadPage(boolean isRefreash) {
        loadPage(isRefreash, currentTab);
    }

    private void loadPage(boolean isRefreash, int tab) {
        if (loaders[tab] == null) {
            // Each loader holds only its own tab's adapter and list and is reused on later loads
            // of that tab.
            loaders[tab] = new EvaluateListAdapter(this, adapters[tab], evaluateLists[tab], swipeRefresh);
        }
        // Tab 0 sends "1" first and tabs 1 and 2 send "2"; tab 2 differs from tab 1 only in the
        // fourth argument, "1", and every case passes type.
        switch (tab) {
            case 0:
                loaders[tab].load(isRefreash, "1", "-1", "0", type);
                break;
            case 1:
                loaders[tab].load(isRefreash, "2", "-1", "0", type);
                break;
            case 2:
                loaders[tab].load(isRefreash, "2", "-1", "1", type);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Removes a row from the third tab's list, index 2, when request 103 returns 102; a
        // missing position extra reads as -1 and is skipped.
        if (requestCode == 103 && resultCode == 102) {
            int deletePosi = data.getIntExtra("position", -1);
            if (deletePosi >= 0 && evaluateLists[2] != null && evaluateLists[2].size() > deletePosi
                    && adapters[2] != null) {
                evaluateLists[2].remove(deletePosi);
                // An emptied list gets a full notifyDataSetChanged; otherwise only the removed row
                // is reported.
                if (evaluateLists[2].size() == 0) {
                    adapters[2].notifyDataSetChanged();
                } else {
                    adapters[2].notifyItemRemoved(deletePosi);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    class TabBackListener implements PagerSlidingTabStrip.MyTabBack {

        @Override
        public void back(int position) {
            // Records the chosen tab first, since loadIfNeeded below reads currentTab to pick
            // which tab to load.
            currentTab = position;
            swipeRefresh.setRefreshing(false);
            viewPager.setCurrentItem(position);
            loadIfNeeded(false);
        }
    }
}
