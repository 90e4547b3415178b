/*
 * Shows a tabbed list of activity records whose kind is set by the integer "action" given to
 * launch, with one RecyclerView page per tab title inside a ViewPager driven by a
 * PagerSlidingTabStrip. onCreate runs initViews first, which picks the title, tab titles, banner
 * and tabLoaded size from action. It then runs setupPages, which builds one page, list, adapter
 * and loader slot per title, so titles and tabLoaded must be resized before it runs. Every load
 * goes through requestLoad for the tab in currentTab: onResume and pull-to-refresh reload it, a
 * tab tap loads it only the first time, and a() asks for more rows.
 */
package com.selvabex.osce.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.a.a.a.a.c_2;
import com.android.adapter.TabViewPagerAdpater;
import com.android.utils.DensityUtil;
import com.android.view.PagerSlidingTabStrip;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Base.BaseApplyActivity;
import com.selvabex.osce.Beans.Rounds;
import com.selvabex.osce.R;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.b.LoginUtil;
import com.selvabex.osce.b.PageChangeRefresher;
import com.selvabex.osce.b.StringUtils;
import com.selvabex.osce.c.RoundsAdapter;
import com.selvabex.osce.f.a.RoundsLoader;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 教学查房等项目的列表页
 */
public class RoundsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, c_2.a_2 {

    //项目类型
    private int action = -1;
    /**
     * Index that every load acts on; it is only assigned in TabSwitchListener.back, so it follows
     * taps on the tab strip.
     */
    private int currentTab = 0;
    /**
     * 上方pager的导航
     */
    private PagerSlidingTabStrip tabStrip;
    /**
     * Default three tabs; actions 4 and 8 replace this with four titles, and every per-tab array
     * in setupPages is sized from its length.
     */
    private String[] titles = new String[]{"  全部  ", "我发起的", "其他参加"};
    //记录各个tab的加载情况 default=-1   -1 代表未加载过   0代表加载过
    private int[] tabLoaded = new int[]{-1, -1, -1};

    private ViewPager viewPager;

    private MySwipeRefreshLayout swipeRefresh;


    private List<View> pageViews;
    private List<RecyclerView> recyclerViews;

    /**
     * Parallel per-tab arrays indexed by tab position, all allocated in setupPages with
     * titles.length entries; loaders stay null until requestLoad first needs that tab.
     */
    private c_2[] adapters;
    private List<Rounds>[] roundsLists;
    private RoundsLoader[] loaders;

    /**
     * Banner image put above each list and into its empty view; -1 (set for action 4) means no
     * banner and a plain empty view, and action 5 never assigns it, so it keeps this default.
     */
    private int bannerRes = R.mipmap.jxcf_img_banner;

    /**
     * 启动列表页
     */
    public static void launch(Context context, int action) {
        // The action extra is the only input; initViews reads it back with -1 as default, which
        // matches no case, so no title is set up there.
        Intent intent = new Intent(context, RoundsActivity.class);
        intent.putExtra("action", action);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rounds);
        initViews();
        setupPages();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initViews() {
        action = getIntent().getIntExtra("action", -1);
        switch (action) {
            case 1:
                setupTitle("教学查房", "", R.mipmap.icon_test_plus2,-1,0,0);
                bannerRes = R.mipmap.jxcf_img_banner;
                break;
            case 2:
                setupTitle("病例讨论", "", R.mipmap.icon_test_plus2,-1,0,0);
                bannerRes = R.mipmap.ynbl_img_banner;
                break;
            case 3:
                setupTitle("小讲课", "", R.mipmap.icon_test_plus2,-1,0,0);
                bannerRes = R.mipmap.xjk_img_banner;
                break;
            case 4:
                // Only when LoginUtil.canApply is true does the right side get the plus icon;
                // otherwise -1 is passed for that icon and 4 as the last argument.
                if (LoginUtil.canApply())
                    setupTitle("", "", R.mipmap.icon_test_plus2,-1, 0, 0);
                else
                   setupTitle("", "", -1,-1, 0, 4);
                // Action 4 switches to four status tabs and enlarges the title background by 130
                // dp instead of using a list banner, so tabLoaded is resized to four to keep the
                // same length as titles.
                titles = new String[]{"  全部  ", "未开始", "进行中", "已结束"};
                LinearLayout subLayout = (LinearLayout) findViewById(R.id.sublayout_title_bg);
                subLayout.setBackgroundResource(R.mipmap.rkpx_img_banner);
                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) subLayout.getLayoutParams();
                params1.height += DensityUtil.DipToPixels(this, 130);
                subLayout.setLayoutParams(params1);
                tabLoaded = new int[]{-1, -1, -1, -1};
                bannerRes = -1;
                break;
            case 5:
                setupTitle("远程会诊", "", R.mipmap.icon_test_plus2,-1, 0, 0);
                break;
            case 7:
                setupTitle("社区宣教", "", R.mipmap.icon_test_plus2,-1, 0, 0);
                bannerRes = R.mipmap.jkjyxc_img_banner;
                break;
            case 8:
                setupTitle("临床技能观察评估", "", R.mipmap.icon_test_plus2,-1, 0, 0);
                titles = new String[]{"  全部  ", "未开始", "进行中", "已结束"};
                tabLoaded = new int[]{-1, -1, -1, -1};
                bannerRes = R.mipmap.observer;
                break;
        }
        titleButton.setOnClickListener(this);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerSlidingTabStrip);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        swipeRefresh = (MySwipeRefreshLayout) findViewById(R.id.pull_refresh_scrollview);
        swipeRefresh.init();
        swipeRefresh.setOnRefreshListener(this);
        viewPager.addOnPageChangeListener(new PageChangeRefresher(swipeRefresh));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never reaches super.onKeyDown, so the default finish does not run and the screen
        // only closes through handleBack.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //拦截返回键

            handleBack();

        } else
            return super.onKeyDown(keyCode, event);

        return false;
    }

    /**
     * Exits with an animation only when the application has a non-empty tid; otherwise both the
     * back key and the left title button do nothing.
     */
    private void handleBack() {
        if (!StringUtils.isEmpty(MyApplication.getInstance().getTid()))
            exitWithAnimation();
    }


    private void setupPages() {
        pageViews = new ArrayList<View>();
        recyclerViews = new ArrayList<RecyclerView>();
        adapters = new c_2[titles.length];
        roundsLists = new List[titles.length];
        loaders = new RoundsLoader[titles.length];
        for (int i = 0; i < titles.length; i++) {
            // Each pass builds an independent page with its own RecyclerView, backing list and
            // adapter, stored at index i in every per-tab array so requestLoad can find them by
            // currentTab.
            View pageView = getLayoutInflater().inflate(R.layout.item_viewpager_simple, null);
            RecyclerView newRecyclerView = (RecyclerView) pageView.findViewById(R.id.recycler);
            newRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            List<Rounds> rounds = new ArrayList<>();
            RoundsAdapter adapter = new RoundsAdapter(R.layout.item_rounds, rounds, action);
            View emptyView;
            // With a banner, an ImageView of it is handed to the adapter through b and the same
            // image also fills the no-data layout passed through d; with bannerRes -1 only a plain
            // view from createEmptyView is used.
            if (bannerRes==-1)
                emptyView = createEmptyView(-1, "", "");
            else {
                ImageView banner = new ImageView(this);
                banner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                banner.setImageResource(bannerRes);
                adapter.b(banner);
                emptyView = View.inflate(this, R.layout.sublayout_no_data_icon, null);
                ((ImageView) emptyView.findViewById(R.id.banner)).setImageResource(bannerRes);
            }
            adapter.d(emptyView);
            // The activity is passed to the adapter; it implements c_2.a_2, and its a() override
            // calls requestLoad(false).
            adapter.a(this);
            newRecyclerView.setAdapter(adapter);
            // This is the same list object the adapter was built with, and requestLoad later hands
            // it to the tab's loader.
            roundsLists[i] = rounds;
            recyclerViews.add(newRecyclerView);
            pageViews.add(pageView);
            adapters[i] = adapter;
        }
        // The titles array also gives the pager's page titles, so the strip shows one tab per
        // entry.
        viewPager.setAdapter(new TabViewPagerAdpater(pageViews, titles));
        tabStrip.setTextColor(getResources().getColor(R.color.TextColor));
        tabStrip.setViewPager(viewPager);
        tabStrip.setListener(new TabSwitchListener());
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads the visible tab each time the screen comes to the front, e.g. after returning
        // from an apply screen started with request code 104.
        loadCurrentTab(true);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads only the current tab.
        loadCurrentTab(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                handleBack();
                break;
            case R.id.btn_title_right:
                Class cls = null;
                // Maps action to its apply screen; actions 3 and 4 share ApplyTeachingActivity,
                // while action 5 or any other value leaves cls null and the click does nothing.
                switch (action) {
                    case 1:
                        cls = ApplyRoundsActivity.class;
                        break;
                    case 2:
                        cls = ApplyCaseActivity.class;
                        break;
                    case 3:
                        cls = ApplyTeachingActivity.class;
                        break;
                    case 4:
                        cls = ApplyTeachingActivity.class;
                        break;
                    case 7:
                        cls = ApplyEducationActivity.class;
                        break;
                    case 8:
                        cls = ApplyObserverActivity.class;
                        break;
                }
                if (cls == null)
                    break;
                // Request code 104 is passed on, but onActivityResult here only calls super; the
                // list is refreshed by onResume instead.
                BaseApplyActivity.launch(this, action, 104, cls);
                playEnterAnimation();
                break;
        }
    }

    //加载更多
    @Override
    public void a() {
        // Unlike the refresh paths, passes false to the current tab's loader and does not touch
        // tabLoaded.
        requestLoad(false);
    }

    class TabSwitchListener implements PagerSlidingTabStrip.MyTabBack {
        @Override
        public void back(int index) {
            // Stops any running refresh indicator before switching, then loads the new tab only if
            // a tab tap has never loaded it.
            currentTab = index;
            swipeRefresh.setRefreshing(false);
            viewPager.setCurrentItem(index);
            loadCurrentTab(false);
        }
    }

    /**
     * isRefresh true always loads and leaves tabLoaded unchanged; false loads only when the entry
     * is -1 and then marks it 0. Example: at start onResume reloads tab 0 without marking it,
     * tapping tab 1 loads and marks index 1, and tapping tab 0 afterwards loads it again and marks
     * index 0; later taps on either tab load nothing.
     */
    private void loadCurrentTab(boolean isRefresh) {
        if (isRefresh)
            requestLoad(true);
        else if (tabLoaded[currentTab] == -1) {//-1代表未加载  需要去加载
            requestLoad(true);
            tabLoaded[currentTab] = 0;
        }
    }

    private void requestLoad(boolean isRefresh) {
        // A tab's loader is created on first use with that tab's adapter and list, and later calls
        // for the same tab reuse that object.
        if (loaders[currentTab] == null)
            loaders[currentTab] = new RoundsLoader(RoundsActivity.this, adapters[currentTab], roundsLists[currentTab], swipeRefresh, action);
        // Tab index and action are sent as strings, e.g. tab 2 of action 8 gives "2" and "8".
        loaders[currentTab].load(isRefresh, currentTab + "", action + "");
    }

}
