/*
 * Shows three evaluation tabs in a ViewPager: the first two pages each hold three status lists
 * switched by tapping one of three rings, and the third page holds one list. Views, adapters and
 * lists sit in flat arrays indexed 3 * tab + ring for the first two tabs, with index 6 for the
 * third tab. currentTab, set from the tab strip's callback, decides which tab a refresh, a first
 * load or a ring tap acts on. One EvaluateGroupLoader per tab is created on first use and handed
 * the whole arrays; a tab is loaded when first shown and again on each pull-to-refresh. Tapping an
 * openable row launches Evaluate2Activity, and a result from the third tab removes the handled
 * row.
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
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.android.adapter.TabViewPagerAdpater;
import com.android.view.PagerSlidingTabStrip;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.Evaluate;
import com.selvabex.osce.Beans.EvaluateParams;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.EvaluateStatusAdapter;
import com.selvabex.osce.network.callback.EvaluateGroupLoader;
import com.selvabex.osce.util.PageScrollListener;
import com.selvabex.osce.weight.MySwipeRefreshLayout;
import com.selvabex.osce.weight.RingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价中心
 */
public class MyEvaluateActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private MySwipeRefreshLayout swipeRefresh;

    private String[] titles = {"对我的评价", "发出的评价", "    待评价    "};
    private List<View> pageViews;
    private BaseQuickAdapter[] adapters;
    private EvaluateGroupLoader[] loaders;
    private RecyclerView[] recyclerViews;
    private List<Evaluate>[] evaluateLists;

    private ImageView[] statusImages;
    private RingView[] ringViews;

    /**
     * Index of the shown tab, 0 to 2. It is changed only in TabBackListener.back and picks the
     * ring trio in onClick and the tab in loadIfNeeded and loadPage(boolean).
     */
    private int currentTab = 0;

    /**
     * Page size handed to every EvaluateGroupLoader this activity creates.
     */
    private int pageSize = 20;
    /**
     * One flag per tab: -1 means the tab has never been requested, 0 that its first load has been
     * started, so onResume does not load it again.
     */
    private int[] loadedFlags = {-1, -1, -1};

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyEvaluateActivity.class));
    }

    /**
     * When isTeaching is true, setupEvaluatePages ends by selecting the third tab.
     */
    public static void startWithTeaching(Context context, boolean isTeaching) {
        Intent intent = new Intent(context, MyEvaluateActivity.class);
        intent.putExtra("goteaching", isTeaching);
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
        setTitleBar("评价", null, -1, -1, 0, 8);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerSlidingTabStrip);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        swipeRefresh = (MySwipeRefreshLayout) findViewById(R.id.swipe);
        swipeRefresh.setupRefreshStyle();
        swipeRefresh.setOnRefreshListener(this);
        viewPager.addOnPageChangeListener(new PageScrollListener(swipeRefresh));
    }

    private void setupEvaluatePages() {
        pageViews = new ArrayList<>();
        // Six slots for ring-based views, two tabs times three rings; adapters and evaluateLists
        // get a seventh slot, index 6, for the third tab's single list, and loaders has one slot
        // per tab.
        ringViews = new RingView[6];
        adapters = new BaseQuickAdapter[7];
        recyclerViews = new RecyclerView[6];
        statusImages = new ImageView[6];
        evaluateLists = new List[7];
        loaders = new EvaluateGroupLoader[3];
        //对我的评价+发出的评价
        for (int i = 0; i < 2; i++) {
            // Both pages come from the same layout, so their rings share the ids ring1 to ring3;
            // onClick tells the pages apart only through currentTab.
            View pageView = getLayoutInflater().inflate(R.layout.item_viewpager_evaluate1, null);
            RecyclerView recycler1 = (RecyclerView) pageView.findViewById(R.id.recycler1);
            RecyclerView recycler2 = (RecyclerView) pageView.findViewById(R.id.recycler2);
            RecyclerView recycler3 = (RecyclerView) pageView.findViewById(R.id.recycler3);
            RingView ring1 = (RingView) pageView.findViewById(R.id.ring1);
            RingView ring2 = (RingView) pageView.findViewById(R.id.ring2);
            RingView ring3 = (RingView) pageView.findViewById(R.id.ring3);
            ImageView image1 = (ImageView) pageView.findViewById(R.id.image1);
            ImageView image2 = (ImageView) pageView.findViewById(R.id.image2);
            ImageView image3 = (ImageView) pageView.findViewById(R.id.image3);

            ring1.setOnClickListener(this);
            ring2.setOnClickListener(this);
            ring3.setOnClickListener(this);

            recycler1.setLayoutManager(new LinearLayoutManager(this));
            recycler2.setLayoutManager(new LinearLayoutManager(this));
            recycler3.setLayoutManager(new LinearLayoutManager(this));
            List<Evaluate> evaluateList1 = new ArrayList<>();
            List<Evaluate> evaluateList2 = new ArrayList<>();
            List<Evaluate> evaluateList3 = new ArrayList<>();

            // The last argument is true only on the first tab, so its three adapters are built
            // differently from the second tab's.
            EvaluateStatusAdapter adapter1 = new EvaluateStatusAdapter(R.layout.item_evaluate1, evaluateList1, i == 0);
            EvaluateStatusAdapter adapter2 = new EvaluateStatusAdapter(R.layout.item_evaluate1, evaluateList2, i == 0);
            EvaluateStatusAdapter adapter3 = new EvaluateStatusAdapter(R.layout.item_evaluate1, evaluateList3, i == 0);

            adapter1.setEmptyView(createNoDataView(R.mipmap.null_icon06, getString(R.string.text6), ""));
            adapter2.setEmptyView(createNoDataView(R.mipmap.null_icon06, getString(R.string.text6), ""));
            adapter3.setEmptyView(createNoDataView(R.mipmap.null_icon06, getString(R.string.text6), ""));

            // Final copy so the listeners below can capture the tab. Each load-more loads this tab;
            // each click listener reads its list through the 3 * tab + ring index.
            final int tabIndex = i;
            BaseQuickAdapter.RequestLoadMoreListener loadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    loadPage(false, tabIndex);
                }
            };
            adapter1.setOnLoadMoreListener(loadMoreListener);
            adapter2.setOnLoadMoreListener(loadMoreListener);
            adapter3.setOnLoadMoreListener(loadMoreListener);

            recycler1.setAdapter(adapter1);
            recycler2.setAdapter(adapter2);
            recycler3.setAdapter(adapter3);

            adapter1.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Evaluate evaluate = evaluateLists[3 * tabIndex].get(position);
                    // Only rows with status "2" open an evaluation; taps on other rows do nothing.
                    if (evaluate.getStatus().equals("2")) {
                        // The final argument 1 is shared by all six ring lists; the third tab's
                        // rows pass 3 in that place.
                        EvaluateParams evaluateParams = new EvaluateParams(evaluate.getId(), evaluate.getModelid(), evaluate.getModelpath(), evaluate.getModelsize(), evaluate.getCk(), 1);
                        evaluateParams.setDesc1(evaluate.getTrainname());
                        evaluateParams.setDesc2(evaluate.getName());
                        Evaluate2Activity.startEvaluate(MyEvaluateActivity.this, evaluateParams);
                        playEnterAnimation();
                    }
                }
            });
            adapter2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Evaluate evaluate = evaluateLists[3 * tabIndex + 1].get(position);
                    if (evaluate.getStatus().equals("2")) {
                        EvaluateParams evaluateParams = new EvaluateParams(evaluate.getId(), evaluate.getModelid(), evaluate.getModelpath(), evaluate.getModelsize(), evaluate.getCk(), 1);
                        evaluateParams.setDesc1(evaluate.getTrainname());
                        evaluateParams.setDesc2(evaluate.getName());
                        Evaluate2Activity.startEvaluate(MyEvaluateActivity.this, evaluateParams);
                        playEnterAnimation();
                    }
                }
            });
            adapter3.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Evaluate evaluate = evaluateLists[3 * tabIndex + 2].get(position);
                    if (evaluate.getStatus().equals("2")) {
                        EvaluateParams evaluateParams = new EvaluateParams(evaluate.getId(), evaluate.getModelid(), evaluate.getModelpath(), evaluate.getModelsize(), evaluate.getCk(), 1);
                        evaluateParams.setDesc1(evaluate.getTrainname());
                        evaluateParams.setDesc2(evaluate.getName());
                        Evaluate2Activity.startEvaluate(MyEvaluateActivity.this, evaluateParams);
                        playEnterAnimation();
                    }
                }
            });

            // Stored under 3 * tab + ring, e.g. tab 1 ring 3 lands at index 5; the click listeners
            // above read the lists back through the same formula when a row is tapped.
            evaluateLists[3 * i] = evaluateList1;
            evaluateLists[3 * i + 1] = evaluateList2;
            evaluateLists[3 * i + 2] = evaluateList3;

            pageViews.add(pageView);

            adapters[3 * i] = adapter1;
            adapters[3 * i + 1] = adapter2;
            adapters[3 * i + 2] = adapter3;

            // These trios must use the same indices as the lists, since onClick shows
            // recyclerViews, rings and images by index together.
            ringViews[3 * i] = ring1;
            ringViews[3 * i + 1] = ring2;
            ringViews[3 * i + 2] = ring3;

            recyclerViews[3 * i] = recycler1;
            recyclerViews[3 * i + 1] = recycler2;
            recyclerViews[3 * i + 2] = recycler3;

            statusImages[3 * i] = image1;
            statusImages[3 * i + 1] = image2;
            statusImages[3 * i + 2] = image3;
        }
        //教学质量评价
        View pageView = View.inflate(this, R.layout.item_viewpager_evaluate2, null);
        RecyclerView recycler = (RecyclerView) pageView.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        List<Evaluate> evaluateList = new ArrayList<>();
        EvaluateStatusAdapter adapter = new EvaluateStatusAdapter(R.layout.item_evaluate2, evaluateList, false);
        adapter.setEmptyView(createNoDataView(R.mipmap.null_icon06, getString(R.string.text6), ""));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                Evaluate evaluate = evaluateLists[6].get(position);
                // Training type "5" gives a count of 3, any other type gives 1.
                int num = evaluate.getTraintype().equals("5") ? 3 : 1;
                EvaluateParams evaluateParams = new EvaluateParams(evaluate.getTrainid(), evaluate.getModelid(), evaluate.getModelpath(), evaluate.getModelsize(), evaluate.getCk(), evaluate.getUid(), num, 3);
                evaluateParams.setDesc1(evaluate.getTrainname());
                evaluateParams.setDesc2(evaluate.getName());
                // The row position travels with the parameters so the result can name the row for
                // onActivityResult to remove.
                evaluateParams.setPosition(position);
                // Request code 103 is the one onActivityResult checks before removing a row.
                Evaluate2Activity.startEvaluateForResult(MyEvaluateActivity.this, 103, evaluateParams);
            }
        });
        // Load-more here always loads the third tab, whose list this is.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadPage(false, 2);
            }
        }, recycler);
        recycler.setAdapter(adapter);
        // Index 6 keeps the third tab's list outside the 3 * tab + ring range, which only covers 0
        // to 5.
        evaluateLists[6] = evaluateList;
        pageViews.add(pageView);
        adapters[6] = adapter;

        viewPager.setAdapter(new TabViewPagerAdpater(pageViews, titles));
        tabStrip.setTextColor(getResources().getColor(R.color.TextColor));
        tabStrip.setViewPager(viewPager);
        tabStrip.setListener(new TabBackListener());

        // Runs after the pager and strip are wired, because selectTab moves the pager; currentTab
        // itself changes only through TabBackListener.
        if (getIntent().getBooleanExtra("goteaching", false)) {
            selectTab(2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads the current tab only if it was never requested, so returning from
        // Evaluate2Activity does not reload a tab that already has data.
        loadIfNeeded(false);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always reloads the current tab, whatever its flag says.
        loadIfNeeded(true);
    }

    @Override
    public void onClick(View v) {
        // Rings on both pages share ids, so each case picks its trio from currentTab: on tab 1,
        // ring2 shows recyclerViews[4] and hides indices 3 and 5.
        switch (v.getId()) {
            case R.id.ring1:
                highlightTab(recyclerViews[3 * currentTab], recyclerViews[3 * currentTab + 1], recyclerViews[3 * currentTab + 2]
                        , ringViews[3 * currentTab], ringViews[3 * currentTab + 1], ringViews[3 * currentTab + 2]
                        , statusImages[3 * currentTab], statusImages[3 * currentTab + 1], statusImages[3 * currentTab + 2]);
                break;
            case R.id.ring2:
                highlightTab(recyclerViews[3 * currentTab + 1], recyclerViews[3 * currentTab], recyclerViews[3 * currentTab + 2]
                        , ringViews[3 * currentTab + 1], ringViews[3 * currentTab], ringViews[3 * currentTab + 2]
                        , statusImages[3 * currentTab + 1], statusImages[3 * currentTab], statusImages[3 * currentTab + 2]);
                break;
            case R.id.ring3:
                highlightTab(recyclerViews[3 * currentTab + 2], recyclerViews[3 * currentTab + 1], recyclerViews[3 * currentTab]
                        , ringViews[3 * currentTab + 2], ringViews[3 * currentTab + 1], ringViews[3 * currentTab]
                        , statusImages[3 * currentTab + 2], statusImages[3 * currentTab + 1], statusImages[3 * currentTab]);
                break;
        }
    }

    /**
     * The first of each trio is shown or highlighted and the other two hidden or cleared; the
     * order of the two hidden ones does not matter.
     */
    private void highlightTab(RecyclerView showRecycler, RecyclerView hideRecycler, RecyclerView hideRecycler2
            , RingView ringView1, RingView ringView2, RingView ringView3
            , ImageView image1, ImageView image2, ImageView image3) {
        showRecycler.setVisibility(View.VISIBLE);
        hideRecycler.setVisibility(View.GONE);
        hideRecycler2.setVisibility(View.GONE);
        ringView1.setBgColor(getResources().getColor(R.color.ringbg), getResources().getColor(R.color.stroke));
        ringView2.setBgColor(getResources().getColor(R.color.transparent), getResources().getColor(R.color.transparent));
        ringView3.setBgColor(getResources().getColor(R.color.transparent), getResources().getColor(R.color.transparent));
        image1.setVisibility(View.VISIBLE);
        image2.setVisibility(View.INVISIBLE);
        image3.setVisibility(View.INVISIBLE);
    }

    public void selectTab(int position) {
        // Out-of-range positions fall back to the first tab, e.g. selectTab(5) shows tab 0.
        if (position < 0 || position >= titles.length) {
            position = 0;
        }
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onLoadMoreRequested() {
        loadPage(false);
    }

    private void loadIfNeeded(boolean isRefreash) {
        if (isRefreash) {
            loadPage(true);
        } else {
            if (loadedFlags[currentTab] == -1) {
                loadPage(true);
                // The flag is set as soon as the request starts, not when data arrives, so after
                // the first request only pull-to-refresh loads this tab again.
                loadedFlags[currentTab] = 0;
            }
        }
    }

    private void loadPage(boolean isRefreash) {
        loadPage(isRefreash, currentTab);
    }

    private void loadPage(boolean isRefreash, int tab) {
        // Created once per tab and reused; each loader gets the full arrays and the ring views,
        // not only its own tab's slots.
        if (loaders[tab] == null) {
            loaders[tab] = new EvaluateGroupLoader(this, adapters, evaluateLists, swipeRefresh, ringViews, pageSize);
        }
        // Tabs 0 and 1 differ only in the tab number passed; tab 2 also sends "1" instead of "0"
        // as the last argument, and any other tab requests nothing.
        switch (tab) {
            case 0:
                loaders[tab].requestPage(isRefreash, 0, "-1", "0");
                break;
            case 1:
                loaders[tab].requestPage(isRefreash, 1, "-1", "0");
                break;
            case 2:
                loaders[tab].requestPage(isRefreash, 2, "-1", "1");
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result 102 for request 103 removes a row; a missing position extra reads as -1,
        // which the next check rejects.
        if (requestCode == 103 && resultCode == 102) {
            int deletePosi = data.getIntExtra("position", -1);
            if (deletePosi >= 0 && evaluateLists[6] != null && evaluateLists[6].size() > deletePosi
                    && adapters[6] != null) {
                evaluateLists[6].remove(deletePosi);
                // An emptied list gets a full notifyDataSetChanged; otherwise only the removed row
                // is reported to the adapter.
                if (evaluateLists[6].size() == 0) {
                    adapters[6].notifyDataSetChanged();
                } else {
                    adapters[6].notifyItemRemoved(deletePosi);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Receives tab selections from the strip: it records the tab, stops the refresh indicator,
     * moves the pager and loads the tab if it was never requested.
     */
    class TabBackListener implements PagerSlidingTabStrip.MyTabBack {

        @Override
        public void back(int position) {
            currentTab = position;
            swipeRefresh.setRefreshing(false);
            viewPager.setCurrentItem(position);
            loadIfNeeded(false);
        }
    }
}
