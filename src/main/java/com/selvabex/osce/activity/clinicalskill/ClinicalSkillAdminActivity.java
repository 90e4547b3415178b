/*
 * Shows an administrator's clinical-skill overview as two swipeable pages: one list by department
 * and one by examiner. Both lists are scoped to a department picked from a title-bar dialog.
 * initPages builds each page's RecyclerView, adapter and backing list into parallel arrays indexed
 * by tab. fetchList fills the current tab through a per-tab ClinicalSkillListCallback that writes
 * into those same lists and adapters and drives the shared refresh layout. currentTab,
 * selectedDept and loadedFlags are the shared state that tab clicks, pull-to-refresh and the
 * department dialog read and change, and tapping a row opens ClinicalSkillListActivity.
 */
package com.selvabex.osce.activity.clinicalskill;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.selvabex.osce.Beans.ClinicalSkillTotal;
import com.selvabex.osce.Beans.SimpleBean;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.teachingactivitys.RoundsActivity;
import com.selvabex.osce.adapter.ClinicalSkillAdapter;
import com.selvabex.osce.api.Api;
import com.selvabex.osce.network.callback.ClinicalSkillListCallback;
import com.selvabex.osce.network.callback.PagedListCallback;
import com.selvabex.osce.util.PageScrollListener;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.weight.CombinatorialSearch;
import com.selvabex.osce.weight.MySwipeRefreshLayout;
import com.selvabex.osce.weight.SelectHospitalDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 临床技能考核管理者的首页
 */
public class ClinicalSkillAdminActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private MySwipeRefreshLayout refreshLayout;
    private SelectHospitalDialog deptDialog;
    private List<RecyclerView> pageRecyclerViews;//各页面的list
    private List<View> pageViews;//页面的view集合
    /**
     * adapters, loaders and dataLists are parallel arrays sized to tabTitles.length, so index 0 is
     * always the department page and index 1 the examiner page.
     */
    private BaseQuickAdapter[] adapters;
    private PagedListCallback[] loaders;
    private List<ClinicalSkillTotal.Total>[] dataLists;
    /**
     * filteredList holds the examiner rows that match the current search; after a search, adapter
     * 1 displays this list instead of dataLists[1].
     */
    private List<ClinicalSkillTotal.Total> filteredList;
    private String[] tabTitles = new String[]{"科室", "考官"};
    private int currentTab = 0;//当前的选项卡
    /**
     * selectedDept's id is the first argument of every refresh call; it starts as id "-1" and is
     * replaced when a row is picked in the department dialog.
     */
    private SimpleBean selectedDept;
    /**
     * -1 means the tab has never been loaded through refreshCurrent(false), and 0 means it has;
     * only refreshCurrent reads or writes these flags.
     */
    private int[] loadedFlags = new int[]{-1, -1};//用来标志是否已经加载过

    private CombinatorialSearch searchView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ClinicalSkillAdminActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple);
        initViews();
        // initViews must run first because it finds viewPager, tabStrip and refreshLayout,
        // which initPages and fetchList use.
        initPages();
    }

    protected void initViews() {
        //设置传入导航条标题和中间按钮标题
        setTitleBar("全部科室", "我的", -2, -1, 0, 0);
        titleText.setOnClickListener(this);
        Drawable drawable = getResources().getDrawable(R.mipmap.doc_icon_down);
        // setCompoundDrawables draws nothing without bounds, so the arrow is sized to two thirds
        // of its intrinsic size; a 48x48 icon becomes 32x32.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * 2 / 3, drawable.getIntrinsicHeight() * 2 / 3);
        titleText.setCompoundDrawables(null, null, drawable, null);
        titleRightButton.setOnClickListener(this);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerSlidingTabStrip);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.swipe);

        refreshLayout.setupRefreshStyle();
        refreshLayout.setOnRefreshListener(this);

        viewPager.addOnPageChangeListener(new PageScrollListener(refreshLayout));
        // The loading dialog is shown here, before initPages triggers the first fetch.
        loadingDialog.show();
    }

    private void initPages() {
        pageViews = new ArrayList<>();
        pageRecyclerViews = new ArrayList<>();
        adapters = new BaseQuickAdapter[tabTitles.length];
        dataLists = new List[tabTitles.length];
        loaders = new PagedListCallback[tabTitles.length];
        // selectedDept must exist before the fetchList call at the end of this method, which reads
        // its id and name.
        selectedDept = new SimpleBean("-1", "全部基地", "");
        {
            //Tab1--科室
            View page = View.inflate(this, R.layout.item_viewpager_simple_image, null);
            RecyclerView recyclerView = (RecyclerView) page.findViewById(R.id.recycler);
            ((ImageView) page.findViewById(R.id.image)).setImageResource(R.mipmap.observer);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            List<ClinicalSkillTotal.Total> dataList = new ArrayList<>();
            ClinicalSkillAdapter adapter = new ClinicalSkillAdapter(R.layout.item_skill_year_error, dataList, true);
            adapter.setEmptyView(createNoDataView(R.mipmap.null_icon01, getString(R.string.text4), ""));
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Department taps index dataLists[0] directly, the same list the loader fills
                    // and adapter 0 shows; this page has no filtering, so positions line up.
                    ClinicalSkillTotal.Total item = dataLists[0].get(position);
                    // Department rows pass action 8, while examiner rows pass 0, which
                    // ClinicalSkillListActivity turns into a different request shape.
                    ClinicalSkillListActivity.start(ClinicalSkillAdminActivity.this, item.getDeptname(), item.getDeptid(), 8);
                    playEnterAnimation();
                }
            });
            recyclerView.setAdapter(adapter);

            pageRecyclerViews.add(recyclerView);
            pageViews.add(page);
            dataLists[0] = dataList;
            adapters[0] = adapter;
        }

        {
            //Tab2--考官
            View page2 = View.inflate(this, R.layout.item_viewpager_simple_search_image, null);
            RecyclerView recyclerView = (RecyclerView) page2.findViewById(R.id.recycler);
            ((ImageView) page2.findViewById(R.id.image)).setImageResource(R.mipmap.observer);
            searchView = (CombinatorialSearch) page2.findViewById(R.id.search);
            searchView.setmActivity(this);//上下文
            // The base selector is hidden; the listener below uses only the text and state values.
            searchView.setBaseVisibility(View.GONE);
            searchView.setBaseType(1);
            searchView.setOnChangeListener(new CombinatorialSearch.OnSearchChangeListener() {
                @Override
                public void onSearchChanged(String text, String baseValue, String stationValue, String stateValue) {
                    // The listener rebuilds filteredList from the full dataLists[1], keeping rows
                    // whose teacher name joined with staff number contains the text, or all rows
                    // when the text is empty. For example, "02" matches "Li" with "1023", because
                    // "Li1023" contains it. The result is sorted by Total's natural order and
                    // reversed when the state value is "1".
                    if (dataLists[1] != null) {
                        filteredList.clear();
                        for (int i = 0; i < dataLists[1].size(); i++) {
                            ClinicalSkillTotal.Total item = dataLists[1].get(i);
                            if (StringUtils.isEmpty(text) || (item.getTeachername()+item.getGonghao()).contains(text)) {
                                filteredList.add(item);
                            }
                            Collections.sort(filteredList);
                            if ("1".equals(stateValue)) {
                                Collections.reverse(filteredList);
                            }
                            adapters[1].setNewData(filteredList);
                        }
                    }
                }
            });
            LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager2);
            List<ClinicalSkillTotal.Total> dataList2 = new ArrayList<ClinicalSkillTotal.Total>();
            // filteredList is a separate list from dataList2, so clearing it on each search never
            // empties the data the loader owns.
            filteredList = new ArrayList<>();
            ClinicalSkillAdapter adapter2 = new ClinicalSkillAdapter(R.layout.item_skill_year_error, dataList2, false);
            adapter2.setEmptyView(createNoDataView(R.mipmap.null_icon01, getString(R.string.text4), ""));
            adapter2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Examiner taps read from the adapter's current data, which after a search is
                    // filteredList, so position refers to the filtered row.
                    ClinicalSkillTotal.Total item = (ClinicalSkillTotal.Total) adapter.getData().get(position);
                    ClinicalSkillListActivity.start(ClinicalSkillAdminActivity.this, item.getTeachername(),
                            item.getTeacherid(),
                            0);
                    playEnterAnimation();
                }
            });
            recyclerView.setAdapter(adapter2);

            pageRecyclerViews.add(recyclerView);
            pageViews.add(page2);
            dataLists[1] = dataList2;
            adapters[1] = adapter2;
        }

        //设置ViewPager
        viewPager.setAdapter(new TabViewPagerAdpater(pageViews, tabTitles));
        tabStrip.setTextColor(getResources().getColor(R.color.TextColor));
        tabStrip.setViewPager(viewPager);
        tabStrip.setListener(new TabBackListener());

        //初次加载内容
        fetchList();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always reloads the current tab, regardless of loadedFlags.
        refreshCurrent(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_text://显示科室列表
                showDeptPicker();
                break;
            case R.id.btn_title_right://我的
                RoundsActivity.start(this, 8);
                playEnterAnimation();
                break;
        }
    }

    /**
     * The dialog is built on first use and reused; every open goes through showAndLoad(false).
     */
    private void showDeptPicker() {
        if (deptDialog == null) {
            deptDialog = new SelectHospitalDialog(this, new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The picked row becomes the department filter, but only the visible tab is
                    // refetched. The other tab keeps its earlier results until it is refreshed or
                    // loaded for the first time.
                    selectedDept = (SimpleBean) deptDialog.getItems().get(position);
                    titleText.setText(selectedDept.getName());
                    fetchList();
                    deptDialog.dismiss();
                }
            }, "选择科室", createNoDataView(-1, null, null)) {
                @Override
                public void onShown() {
                    // When the dialog appears, Api fills the dialog's own data source with the
                    // default overview.
                    Api.loadDefaultOverview(getDataSource());
                }

                @Override
                public void onDataLoaded() {
                    super.onDataLoaded();
                    // After the base handling, an "全部科室" entry with id "-1" is prepended, so row 0
                    // resets the filter to all departments.
                    deptDialog.getItems().add(0, new SimpleBean("-1", "全部科室", ""));
                    deptDialog.getAdapter().notifyDataSetChanged();
                }
            };
        }
        deptDialog.showAndLoad(false);
    }

    /**
     * With force set, this always fetches; otherwise it fetches only on a tab's first visit and
     * then marks that tab as loaded.
     */
    private void refreshCurrent(boolean force) {
        if (force) {
            fetchList();
        } else if (loadedFlags[currentTab] == -1) {
            fetchList();
            loadedFlags[currentTab] = 0;
        }
    }

    /**
     * 获取临床技能总览
     */
    private void fetchList() {
        // Each tab gets one loader, created lazily and reused, bound to that tab's list and
        // adapter and to the single shared refresh layout.
        if (loaders[currentTab] == null) {
            loaders[currentTab] = new ClinicalSkillListCallback(this, dataLists[currentTab], adapters[currentTab], refreshLayout);
        }
        if (currentTab == 0) {//科室
            // The department page sends the department id, the fixed "8" and the department name;
            // the examiner page sends only the id.
            loaders[currentTab].refresh(selectedDept.getId(), "8", selectedDept.getName());
        } else {//考官
            loaders[currentTab].refresh(selectedDept.getId());
        }
    }

    /**
     * Receives tab-strip clicks and keeps currentTab in step with the visible page.
     */
    class TabBackListener implements PagerSlidingTabStrip.MyTabBack {

        @Override
        public void back(int position) {
            currentTab = position;
            // The refresh layout is shared by both pages, so a spinner left over from the previous
            // tab is stopped before switching.
            refreshLayout.setRefreshing(false);
            viewPager.setCurrentItem(position);
            refreshCurrent(false);
        }
    }
}
