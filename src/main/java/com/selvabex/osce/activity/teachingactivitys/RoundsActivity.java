/*
 * Shows tabbed lists of teaching-activity records, with the mode chosen by the "action" intent
 * extra. initLayout sets the title, banner and tab set for that action, and setupRoundPages then
 * builds one page, list, adapter and lazily created RoundsCallback per tab. A tab is fetched on
 * its first visit and again on pull-to-refresh, load-more or any registered broadcast. The back
 * key and the left title button close the screen only when the application has a tid set.
 */
package com.selvabex.osce.activity.teachingactivitys;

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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.android.adapter.TabViewPagerAdpater;
import com.android.utils.DensityUtil;
import com.android.view.PagerSlidingTabStrip;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Base.BaseApplyActivity;
import com.selvabex.osce.Beans.Rounds;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.clinicalskill.ApplyObserverActivity;
import com.selvabex.osce.adapter.RoundsAdapter;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.network.callback.RoundsCallback;
import com.selvabex.osce.util.PageScrollListener;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.util.TidUtil;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class RoundsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * tabTitles, loadedFlags and tabTypes are parallel arrays indexed by tab. loadedFlags must be
     * at least as long as tabTitles, and -1 in it means that tab has not been fetched. tabTypes
     * holds the value sent to the server for that tab.
     */
    private String[] tabTitles = new String[]{"  全部  ", "我发起的", "我参与的"};
    private int[] loadedFlags = new int[]{-1, -1, -1};
    private int[] tabTypes = new int[]{0, 1, 2};
    private int action = -1;
    /**
     * A bannerRes of -1 means no banner image is set on the pages.
     */
    private int currentTab = 0, bannerRes = R.mipmap.jxcf_img_banner;//bannerRes 上方banner大图
    /**
     * for viewpager
     */

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private List<View> pageViews;
    private List<RecyclerView> pageRecyclerViews;
    private MySwipeRefreshLayout refreshLayout;

    private RoundsCallback[] roundLoaders;
    private BaseQuickAdapter[] roundAdapters;
    private List<Rounds>[] roundLists;

    public static void start(Context context, int action) {
        Intent i = new Intent(context, RoundsActivity.class);
        i.putExtra("action", action);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rounds);
        initLayout();
        setupRoundPages();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initLayout() {
        action = getIntent().getIntExtra("action", -1);
        // Action 5 keeps the default banner. Any action not listed keeps the three default tabs
        // and sets no title bar here.
        switch (action) {
            case 1:
                setTitleBar("教学查房", "新建", -2, -1, 0, 0);
                bannerRes = R.mipmap.jxcf_img_banner;
                break;
            case 2:
                setTitleBar("病例讨论", "新建", -2, -1, 0, 0);
                bannerRes = R.mipmap.ynbl_img_banner;
                break;
            case 3:
                setTitleBar("小讲课", "新建", -2, -1, 0, 0);
                bannerRes = R.mipmap.xjk_img_banner;
                break;
            case 4:
                // When TidUtil.isTid3 is true there are six status tabs and a "新建" button.
                // Otherwise there are four tabs and no right button. Both variants send -1 for the
                // "全部" tab.
                if(TidUtil.isTid3()){
                    setTitleBar("", "新建", -2, -1, 0, 0);
                    tabTitles = new String[]{"  全部  ", "未开始", "进行中", "已结束", "已拒绝", "已撤回"};
                    tabTypes = new int[]{-1, 1, 2, 3, 4, 5};
                }else{
                    setTitleBar("", "", -1, -1, 0, 4);
                    tabTitles = new String[]{"  全部  ", "未开始", "进行中", "已结束"};
                    tabTypes = new int[]{-1, 1, 2, 3};
                }
                LinearLayout layout = (LinearLayout) findViewById(R.id.sublayout_title_bg);
                layout.setBackgroundResource(R.mipmap.rkpx_img_banner);
                LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) layout.getLayoutParams();
                // Grows the header by 130dp converted to pixels so the larger banner fits.
                para.height += DensityUtil.DipToPixels(this, 130);
                layout.setLayoutParams(para);
                // Six flags cover both tab variants. With four tabs, the last two flags are never
                // read.
                loadedFlags = new int[]{-1, -1, -1, -1, -1, -1};
                bannerRes = -1;
                break;
            case 5:
                setTitleBar("远程会诊", "", R.mipmap.icon_test_plus2, -1, 0, 0);
                break;
            case 7:
                setTitleBar("社区宣教", "新建", -2, -1, 0, 0);
                bannerRes = R.mipmap.jkjyxc_img_banner;
                break;
            case 8:
                setTitleBar("临床技能观察评估", "新建", -2, -1, 0, 0);
                tabTitles = new String[]{"  全部  ", "未开始", "进行中", "已结束","已撤回"};
                loadedFlags = new int[]{-1, -1, -1, -1,-1};
                tabTypes = new int[]{-1, 1, 2, 3, 5};
                bannerRes = R.mipmap.observer;
                break;
        }
        titleRightButton.setOnClickListener(this);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerSlidingTabStrip);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.pull_refresh_scrollview);
        refreshLayout.setupRefreshStyle();
        refreshLayout.setOnRefreshListener(this);

        viewPager.addOnPageChangeListener(new PageScrollListener(refreshLayout));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super is skipped for back. The screen closes only through
        // finishIfTidSet, i.e. when a tid is set.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishIfTidSet();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishIfTidSet() {
        // Closes the screen only when the application's tid is non-empty. Otherwise the back key
        // and the left title button do nothing.
        if (!StringUtils.isEmpty(MyApplication.getInstance().getTid())) {
            finishWithSlideBack();
        }
    }

    private void setupRoundPages() {
        pageViews = new ArrayList<>();
        pageRecyclerViews = new ArrayList<>();
        // The arrays are sized from tabTitles, so this must run after initLayout has chosen the
        // tab set.
        roundAdapters = new BaseQuickAdapter[tabTitles.length];
        roundLists = new List[tabTitles.length];
        roundLoaders = new RoundsCallback[tabTitles.length];

        for (int i = 0; i < tabTitles.length; i++) {
            View page = getLayoutInflater().inflate(R.layout.item_viewpager_simple_image, null);
            RecyclerView recyclerView = (RecyclerView) page.findViewById(R.id.recycler);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            List<Rounds> rounds = new ArrayList<>();
            BaseQuickAdapter adapter = new RoundsAdapter(R.layout.item_rounds, rounds, action);
            // Each page gets its own empty view, because a view can have only one parent.
            View emptyView = createNoDataView(-1, "", "");
            if (bannerRes != -1)
                ((ImageView) page.findViewById(R.id.image)).setImageResource(bannerRes);
            adapter.setEmptyView(emptyView);
            // Load-more from a page fetches for that page's own tab.
            final int tab = i;
            adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    fetchRounds(false, tab);
                }
            }, recyclerView);
            recyclerView.setAdapter(adapter);

            // The same index i ties together the list, adapter and page, and fetchRounds depends
            // on that.
            roundLists[i] = rounds;
            pageRecyclerViews.add(recyclerView);
            pageViews.add(page);
            roundAdapters[i] = adapter;
        }

        viewPager.setAdapter(new TabViewPagerAdpater(pageViews, tabTitles));
        tabStrip.setTextColor(getResources().getColor(R.color.TextColor));
        tabStrip.setViewPager(viewPager);
        tabStrip.setListener(new TabSwitchListener());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the screen fetches only a tab that has never loaded, so an already loaded
        // tab is not refetched on resume.
        loadPage(false);
    }

    @Override
    public void onRefresh() {
        loadPage(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                finishIfTidSet();
                break;
            case R.id.btn_title_right:
                // Only action 8 opens ApplyObserverActivity, with request code 104. Every other
                // action opens BaseTeachingActivity with -1L and 1.
                Class<ApplyObserverActivity> clz = null;
                switch (action) {
                    case 8:
                        clz = ApplyObserverActivity.class;
                        break;
                }
                if (clz != null)
                    BaseApplyActivity.launchForResult(this, action, 104, clz);
                else
                    BaseTeachingActivity.launch(this, action, -1L, 1);
                playEnterAnimation();
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // This activity-level listener fetches for currentTab. The per-page listeners set in
        // setupRoundPages use their own tab instead.
        fetchRounds(false);
    }

    /**
     * A refresh always fetches. Otherwise a tab is fetched once: on the first visit to tab 2,
     * loadedFlags[2] is -1, so it fetches and is set to 0, and later visits skip the fetch.
     */
    private void loadPage(boolean refresh) {
        if (refresh) {
            fetchRounds(true);
        } else if (loadedFlags[currentTab] == -1) {
            fetchRounds(true);
            loadedFlags[currentTab] = 0;
        }
    }

    private void fetchRounds(boolean refresh) {
        fetchRounds(refresh, currentTab);
    }

    private void fetchRounds(boolean refresh, int tab) {
        // Each tab's loader is created on first use and bound to that tab's adapter and list. All
        // tabs share the one refresh layout.
        if (roundLoaders[tab] == null)
            roundLoaders[tab] = new RoundsCallback(this, roundAdapters[tab],
                    roundLists[tab], refreshLayout, action);
        // Sends the tab's server type and the action as strings. For action 8, tab 4 sends "5" and
        // "8".
        roundLoaders[tab].load(refresh, tabTypes[tab] + "", action + "");
    }

    @Override
    protected List<String> getExtraBroadcastActions() {
        // All three actions are handled the same way by onReceiveBroadcast.
        List<String> actions = new ArrayList<>();
        actions.add("action_teaching_activity_list_refresh");
        actions.add("action_approve_success");
        actions.add("action_comment_success");
        return actions;
    }

    @Override
    protected void onReceiveBroadcast(Context context, Intent intent) {
        super.onReceiveBroadcast(context, intent);
        // Only the current tab is refetched. Other tabs keep their loaded flags and show their
        // earlier data until they are refreshed on screen.
        fetchRounds(true);
    }


    class TabSwitchListener implements PagerSlidingTabStrip.MyTabBack {
        @Override
        public void back(int index) {
            // currentTab is set first, so loadPage and any later fetch target the new tab. The
            // shared spinner is stopped because it may still belong to the previous tab.
            currentTab = index;
            refreshLayout.setRefreshing(false);
            viewPager.setCurrentItem(index);
            loadPage(false);
        }
    }
}
