/*
 * Shows one exam's data in three swipeable tabs, each page a RecyclerView whose adapter, data list
 * and loader are stored at the tab's index. The exam id, name, group id and type flags come from
 * the launching intent. Tab 0 loads as soon as the pages are built, any other tab loads the first
 * time it is chosen in the tab strip, and pull-to-refresh reloads whichever tab is current. Tabs 1
 * and 2 fill a full list through their loaders, then filter it through their search bars into
 * separate lists that the adapters display. When bit 8 of the type flag is set, clicking a project
 * or student opens SkillYear4ProjectActivity or SkillYearStudentsActivity.
 */
package com.selvabex.osce.activity.skillyear;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.android.adapter.TabViewPagerAdpater;
import com.android.view.PagerSlidingTabStrip;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.SkillStationAdmin;
import com.selvabex.osce.Beans.StationStudents;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.SkillStationAdminAdapter;
import com.selvabex.osce.adapter.StationStudentsAdapter;
import com.selvabex.osce.network.callback.BaseCallback;
import com.selvabex.osce.network.callback.SkillStationAdminCallback;
import com.selvabex.osce.network.callback.StationStudentsCallBack;
import com.selvabex.osce.util.PageScrollListener;
import com.selvabex.osce.weight.CombinatorialSearch;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SkillYear4AdminActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Tab order fixes the indexes used by adapters, dataLists, loaders and loadedFlags: 0 is the
     * station and project list, while 1 and 2 are StationStudents lists.
     */
    private String[] tabTitles = {"考站", "考官", "考生",};
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private MySwipeRefreshLayout refreshLayout;

    /**
     * Index of the visible tab. loadData and loadCurrentTab read it, so it must be set before they
     * run.
     */
    private int currentTab = 0;

    private List<View> pageViews;
    private List<RecyclerView> recyclerViews;
    /**
     * Parallel arrays sized to tabTitles.length. Each dataLists entry is the list given to that
     * tab's adapter at construction and handed to its loader, and each search starts filtering
     * from it.
     */
    private BaseQuickAdapter[] adapters;
    private List<?>[] dataLists;
    private BaseCallback[] loaders;
    /**
     * 标记各页数据的加载情况
     * -1：还没有加载过，切换到该页时需要加载
     * 0：已经开始加载
     */
    private int[] loadedFlags = {-1, -1, -1};

    private String examId;
    private String examName;
    private String groupId;
    /**
     * Bit flags from the launcher, of which only bit 8 is tested here. The default 10 has that bit
     * set (10 = 8 + 2), so item clicks are enabled unless the caller passes a value without it.
     */
    private int typeFlags;

    /**
     * Filtered lists for tabs 1 and 2. After a search, the adapter shows these lists and the click
     * handlers index into them.
     */
    private List<StationStudents> students;
    private List<StationStudents> students2;
    private CombinatorialSearch searchBar;
    private CombinatorialSearch searchBar2;

    public static void start(Context context, String id, String groupId, String name, int typeFlag) {
        Intent intent = new Intent(context, SkillYear4AdminActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        intent.putExtra("groupId", groupId);
        intent.putExtra("type", typeFlag);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple);
        // initViews reads the extras and finds viewPager, tabStrip and refreshLayout, all of which
        // setupTabPages needs before it loads the first tab.
        initViews();
        setupTabPages();
    }

    protected void initViews() {
        examId = getIntent().getStringExtra("id");
        examName = getIntent().getStringExtra("name");
        groupId = getIntent().getStringExtra("groupId");
        typeFlags = getIntent().getIntExtra("type", 10);
        setTitleBar(examName, null, -1, -1, 0, 4);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerSlidingTabStrip);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.swipe);
        refreshLayout.setupRefreshStyle();
        refreshLayout.setOnRefreshListener(this);
        viewPager.addOnPageChangeListener(new PageScrollListener(refreshLayout));
        loadingDialog.show();
    }


    private void setupTabPages() {
        pageViews = new ArrayList<>();
        recyclerViews = new ArrayList<>();
        adapters = new BaseQuickAdapter[tabTitles.length];
        dataLists = new List[tabTitles.length];
        loaders = new BaseCallback[tabTitles.length];
        // Item click listeners are attached only when bit 8 of the type flag is set; without it,
        // all three lists are display-only.
        boolean isChoose = (typeFlags & 8) > 0;
        {
            View pageView = View.inflate(this, R.layout.item_viewpager_simple, null);
            RecyclerView recyclerView = (RecyclerView) pageView.findViewById(R.id.recycler);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            ArrayList<com.chad.library.adapter.base.entity.MultiItemEntity> projects = new ArrayList<>();
            SkillStationAdminAdapter stationAdapter = new SkillStationAdminAdapter(projects);
            stationAdapter.setEmptyView(createNoDataView(R.mipmap.null_icon01, getString(R.string.text4), ""));
            if (isChoose) {
                stationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        com.chad.library.adapter.base.entity.MultiItemEntity item = (com.chad.library.adapter.base.entity.MultiItemEntity) adapter.getItem(position);
                        // Only entries of item type 1 are projects, and clicks on other entries do
                        // nothing.
                        if (item.getItemType() == 1) {
                            SkillStationAdmin.Project project = ((SkillStationAdmin.Project) item);
                            SkillYear4ProjectActivity.launch(SkillYear4AdminActivity.this, examName, examId, project.getProjectid() + "", project.getTitleid() + "");
                        }
                    }
                });
            }
            recyclerView.setAdapter(stationAdapter);
            recyclerViews.add(recyclerView);
            pageViews.add(pageView);

            dataLists[0] = projects;
            adapters[0] = stationAdapter;
        }
        {
            View pageView = View.inflate(this, R.layout.item_viewpager_simple_search, null);
            RecyclerView recyclerView = (RecyclerView) pageView.findViewById(R.id.recycler);
            searchBar = (CombinatorialSearch) pageView.findViewById(R.id.search);
            searchBar.setmActivity(this);
            searchBar.setOrderVisibility(android.view.View.GONE);
            searchBar.setBaseType(1);
            searchBar.setOnChangeListener(new CombinatorialSearch.OnSearchChangeListener() {
                @Override
                public void onSearchChanged(String name, String deptId, String cpdType, String orderType) {
                    if (dataLists[1] != null) {
                        students.clear();
                        for (int i = 0; i < dataLists[1].size(); i++) {
                            boolean isEqual = true;
                            StationStudents student = (StationStudents) dataLists[1].get(i);
                            if (!("-1".equals(deptId)) && !com.selvabex.osce.util.StringUtils.isEmpty(deptId)) {
                                isEqual = deptId.equals((student).getDeptid());
                            }
                            boolean isEqual2 = true;
                            if (!com.selvabex.osce.util.StringUtils.isEmpty(name)) {
                                isEqual2 = (student.getName() + student.getGonghao()).contains(name);
                            }
                            if (isEqual && isEqual2) {
                                students.add(student);
                            }
                            // Sorting, the optional reversal for orderType 1 and setNewData run
                            // after every student inside the loop, so the adapter holds the
                            // complete filtered list once the loop ends. An empty loaded list
                            // skips them and leaves the adapter showing what it showed before.
                            Collections.sort(students);
                            if ("1".equals(orderType)) {
                                Collections.reverse(students);
                            }
                            adapters[1].setNewData(students);
                        }
                    }
                }
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            ArrayList<StationStudents> datas = new ArrayList<>();
            students = new ArrayList<>();
            StationStudentsAdapter studentsAdapter = new StationStudentsAdapter(R.layout.item_skill_year_students, datas, 1);
            studentsAdapter.setEmptyView(createNoDataView(R.mipmap.null_icon01, getString(R.string.text4), ""));
            if (isChoose) {
                studentsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Log.i("SkillYear4AdminActivity", "onItemClick: " + position);
                        // Indexes students rather than the adapter's initial list, because the
                        // search hands students to the adapter through setNewData; the loader's
                        // handleData calls triggerSearch after each load so that list is current.
                        StationStudents students = (StationStudents) SkillYear4AdminActivity.this.students.get(position);
                        SkillYearStudentsActivity.startActivity(SkillYear4AdminActivity.this, examName, "", examId, "", students.getId() + "", 5, null, false);
                        playEnterAnimation();
                    }
                });
            }
            recyclerView.setAdapter(studentsAdapter);
            recyclerViews.add(recyclerView);
            pageViews.add(pageView);
            dataLists[1] = datas;
            adapters[1] = studentsAdapter;
        }
        {
            View pageView = View.inflate(this, R.layout.item_viewpager_simple_search, null);
            RecyclerView recyclerView = (RecyclerView) pageView.findViewById(R.id.recycler);
            searchBar2 = (CombinatorialSearch) pageView.findViewById(R.id.search);
            searchBar2.setmActivity(this);
            searchBar2.setOnChangeListener(new CombinatorialSearch.OnSearchChangeListener() {
                @Override
                public void onSearchChanged(String name, String deptId, String cpdType, String orderType) {
                    if (dataLists[2] != null) {
                        students2.clear();
                        for (int i = 0; i < dataLists[2].size(); i++) {
                            boolean isEqual = true;
                            StationStudents student = (StationStudents) dataLists[2].get(i);
                            if (!("-1".equals(deptId)) && !com.selvabex.osce.util.StringUtils.isEmpty(deptId)) {
                                isEqual = deptId.equals((student).getDeptid());
                            }
                            boolean isEqual2 = true;
                            if (!com.selvabex.osce.util.StringUtils.isEmpty(name)) {
                                isEqual2 = (student.getName() + student.getGonghao()).contains(name);
                            }
                            if (isEqual && isEqual2) {
                                students2.add(student);
                            }
                            Collections.sort(students2);
                            if ("1".equals(orderType)) {
                                Collections.reverse(students2);
                            }
                            adapters[2].setNewData(students2);
                        }
                    }
                }
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            ArrayList<StationStudents> datas = new ArrayList<>();
            students2 = new ArrayList<>();
            StationStudentsAdapter studentsAdapter = new StationStudentsAdapter(R.layout.item_skill_year_students, datas);
            studentsAdapter.setEmptyView(createNoDataView(R.mipmap.null_icon01, getString(R.string.text4), ""));
            if (isChoose) {
                studentsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Log.i("SkillYear4AdminActivity", "onItemClick: " + position);
                        // Mirrors tab 1's handler over students2 and passes a different mode
                        // argument.
                        StationStudents students = (StationStudents) SkillYear4AdminActivity.this.students2.get(position);
                        SkillYearStudentsActivity.startActivity(SkillYear4AdminActivity.this, examName, "", examId, "", students.getId() + "", 6, null, false);
                        playEnterAnimation();
                    }
                });
            }
            recyclerView.setAdapter(studentsAdapter);
            recyclerViews.add(recyclerView);
            pageViews.add(pageView);
            dataLists[2] = datas;
            adapters[2] = studentsAdapter;
        }

        // Pages and titles are added in the same order, so page i matches tabTitles[i]. The
        // loadCurrentTab call below loads tab 0 because currentTab starts at 0.
        TabViewPagerAdpater adpater = new TabViewPagerAdpater(pageViews, tabTitles);
        viewPager.setAdapter(adpater);
        tabStrip.setTextColor(getResources().getColor(R.color.TextColor));
        tabStrip.setViewPager(viewPager);
        tabStrip.setListener(new TabListener());
        loadCurrentTab();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh() {
        loadData(true);
    }

    /**
     * A refresh always reloads the current tab. A plain tab switch loads only while that tab's
     * flag is still -1, then sets the flag to 0 so later visits keep the loaded data.
     */
    private void loadData(boolean isRefresh) {
        if (isRefresh) {
            loadCurrentTab();
        } else {
            if (loadedFlags[currentTab] == -1) {
                loadCurrentTab();
                loadedFlags[currentTab] = 0;
            }
        }
    }


    private void loadCurrentTab() {
        // Each tab's loader is created on first use with that tab's list, adapter and refresh
        // layout, then reused; every call starts a new request for groupId and examId.
        switch (currentTab) {
            case 0:
                if (null == loaders[currentTab]) {
                    loaders[currentTab] = new SkillStationAdminCallback(this, (List<com.chad.library.adapter.base.entity.MultiItemEntity>) dataLists[currentTab], adapters[currentTab], refreshLayout);
                }
                ((SkillStationAdminCallback) loaders[currentTab]).updateStation(groupId, examId);
                break;
            case 1:
                if (null == loaders[currentTab]) {
                    loaders[currentTab] = new StationStudentsCallBack(this, adapters[currentTab], (List<StationStudents>) dataLists[currentTab], refreshLayout) {
                        // After the list is filled, the search runs again and copies the new data
                        // into students, so the adapter shows it with the current filter applied.
                        @Override
                        public void handleData(BaseListBean<StationStudents> object) {
                            super.handleData(object);
                            searchBar.triggerSearch();
                        }
                    };
                }
                ((StationStudentsCallBack) loaders[currentTab]).refresh(groupId, examId,"");
                break;
            case 2:
                if (null == loaders[currentTab]) {
                    loaders[currentTab] = new StationStudentsCallBack(this, adapters[currentTab], (List<StationStudents>) dataLists[currentTab], refreshLayout) {
                        @Override
                        public void handleData(BaseListBean<StationStudents> object) {
                            super.handleData(object);
                            searchBar2.triggerSearch();
                        }
                    };
                }
                ((StationStudentsCallBack) loaders[currentTab]).refresh(groupId, examId);
                break;
        }
    }

    class TabListener implements PagerSlidingTabStrip.MyTabBack {
        @Override
        public void back(int position) {
            // currentTab is updated before loadData because loading reads it, and the refresh
            // indicator is cleared on every tab switch.
            currentTab = position;
            refreshLayout.setRefreshing(false);
            viewPager.setCurrentItem(position);
            loadData(false);
        }
    }
}
