/*
 * Lists exams in four status tabs over a ViewPager. The integer examType from the intent decides
 * the title, the loading request and where an item tap leads. Each tab owns one slot in the
 * parallel arrays adapters, examLists, presenters and loadStates, and currentIndex picks the slot.
 * The tab listener, pull-to-refresh and the initial load all act on that slot. A tapped exam
 * either reopens this activity for its sub-exams, with bit 1 set in the type and the sub-exam list
 * passed in, or goes to a detail screen chosen from the odd type. In that case the pages are
 * filled from the passed beans grouped by status.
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
import com.selvabex.osce.Beans.SkillExamBean;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.skillyear.SkillYear4AdminActivity;
import com.selvabex.osce.activity.skillyear.SkillYear4AdminFixErrorActivity;
import com.selvabex.osce.activity.skillyear.SkillYear4AdminStatisticsActivity;
import com.selvabex.osce.activity.skillyear.SkillYear4StudentStatisticsActivity;
import com.selvabex.osce.activity.skillyear.SkillYear4TeacherActivity;
import com.selvabex.osce.activity.skillyear.SkillYearStudentsActivity;
import com.selvabex.osce.adapter.SkillExamAdapter;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.network.callback.SkillExamCallback;
import com.selvabex.osce.util.Methods;
import com.selvabex.osce.util.PageScrollListener;
import com.selvabex.osce.util.TidUtil;
import com.selvabex.osce.weight.MySwipeRefreshLayout;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.ArrayList;
import java.util.List;

public class MySkillExamActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private MySwipeRefreshLayout refreshLayout;
    private BaseQuickAdapter[] adapters;
    private ViewPager viewPager;
    private int examType;
    private int currentIndex = 0; //当前选中的标签序号
    private List<View> pageViews;
    private List<RecyclerView> recyclerViews;
    /**
     * One list per tab, with index i matching titles[i]. After setupExamPages every slot holds a
     * list shared with that tab's adapter and callback.
     */
    private List<SkillExamBean>[] examLists;
    private ArrayList<SkillExamBean> beans;
    private PagerSlidingTabStrip tabStrip;
    /**
     * The number of titles fixes the size of every per-tab array built in setupExamPages.
     */
    private String[] titles = {" 全  部 ", "未开始", "进行中", "已结束"};
    /**
     * -1 marks a tab not yet loaded through the lazy tab-switch path; loadData sets it to 0 after
     * that first load.
     */
    private int[] loadStates = new int[]{-1, -1, -1, -1};
    private SkillExamCallback[] presenters;
    /**
     * Set by openWithBeans to the parent bean's eid. openAdminYear sends "-1" when it is null.
     */
    private String groupId;

    /**
     * Opens the list without preloaded beans, so name and groupId are null and examType alone
     * picks the title.
     */
    public static void start(Context context, int type) {
        startWithBeans(context, type, null, null, null);
    }

    public static void startWithBeans(Context context, int type, ArrayList<SkillExamBean> beans, String name, String groupId) {
        Intent intent = new Intent(context, MySkillExamActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("name", name);
        intent.putExtra("beans", beans);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple);
        // Order matters: initViews reads examType and beans, which setupExamPages needs to
        // fill the pages.
        initViews();
        setupExamPages();
    }

    protected void initViews() {
        // A missing extra gives 0, which falls to the default branch below.
        examType = getIntent().getIntExtra("type", 0);
        beans = getIntent().getParcelableArrayListExtra("beans");
        groupId = getIntent().getStringExtra("groupId");
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerSlidingTabStrip);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.swipe);
        refreshLayout.setupRefreshStyle();
        refreshLayout.setOnRefreshListener(this);
        // Types 8, 10, 12, 16 and 18 get fixed titles and a PageScrollListener on the pager. Any
        // other type takes its title from the "name" extra and has pull-to-refresh disabled. For
        // example, openWithBeans from type 8 starts type 9, which lands in default.
        switch (examType) {
            case 8:
                setTitleBar("技能考核", null, -2, -1, 0, 4);
                viewPager.addOnPageChangeListener(new PageScrollListener(refreshLayout));
                // Only type 8 with one of these tid roles shows the right-hand "报错处理" button.
                // onClick sends it to SkillYear4AdminFixErrorActivity because 8 & 2 is 0.
                if (TidUtil.isTid1() || TidUtil.isTid6Or8()) {
                    titleRightText.setBackgroundResource(R.drawable.circle_gray);
                    titleRightText.setText("报错处理");
                    titleRightText.setVisibility(View.VISIBLE);
                    titleRightButton.setVisibility(View.VISIBLE);
                }
                break;
            case 10:
                setTitleBar("技能考核", "我的", -2, -1, 0, 0);
                viewPager.addOnPageChangeListener(new PageScrollListener(refreshLayout));
                break;
            case 12:
                setTitleBar("年度考分析", null, -1, -1, 0, 4);
                viewPager.addOnPageChangeListener(new PageScrollListener(refreshLayout));
                break;
            case 16:
                setTitleBar("OSCE考试", null, -1, -1, 0, 4);
                viewPager.addOnPageChangeListener(new PageScrollListener(refreshLayout));
                break;
            case 18:
                setTitleBar("OSCE考试", "我的", -2, -1, 0, 0);
                viewPager.addOnPageChangeListener(new PageScrollListener(refreshLayout));
                break;
            default:
                setTitleBar(getIntent().getStringExtra("name"), null, -1, -1, 0, 4);
                refreshLayout.setEnabled(false);
                break;
        }
        // The click listener is attached for every type, including those whose right button was
        // not made visible here.
        titleRightButton.setOnClickListener(this);
    }

    private void setupExamPages() {
        pageViews = new ArrayList<>();
        recyclerViews = new ArrayList<>();
        adapters = new BaseQuickAdapter[titles.length];
        examLists = new List[titles.length];
        presenters = new SkillExamCallback[titles.length];
        if (beans != null) {
            // 按状态分组，第 0 页为全部
            examLists[0] = new ArrayList<SkillExamBean>();
            for (SkillExamBean bean : beans) {
                // The status value is used directly as the tab index, so it must fall within the
                // four tabs. Status 2, for example, goes to examLists[2] as well as to
                // examLists[0].
                int tag = bean.getStatus();
                if (examLists[tag] == null) {
                    examLists[tag] = new ArrayList<SkillExamBean>();
                }
                examLists[0].add(bean);
                examLists[tag].add(bean);
            }
        }
        for (int i = 0; i < titles.length; i++) {
            // Each tab gets its own inflated page, recycler and adapter.
            View pageView = View.inflate(this, R.layout.item_viewpager_exam_notstart, null);
            RecyclerView recyclerView = (RecyclerView) pageView.findViewById(R.id.recycler);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            List<SkillExamBean> list = examLists[i];
            // Tabs that received no beans, or every tab when no beans were passed, start with a
            // fresh empty list for the callback to fill.
            if (list == null) {
                list = new ArrayList<>();
            }
            // The boolean is true only for odd types, which are the screens opened with a bean
            // list. For example, 9 & 1 = 1 gives true and 8 & 1 = 0 gives false.
            final SkillExamAdapter adapter = new SkillExamAdapter(R.layout.item_skill_year_exam, list, (examType & 1) > 0);
            adapter.setEmptyView(createNoDataView(R.mipmap.null_icon01, getString(R.string.text4), ""));
            // The index is captured per iteration so each listener reads its own tab's list.
            final int index = i;
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The list is read at click time; by then the assignment after this listener
                    // has stored the very list the adapter displays.
                    SkillExamBean bean = examLists[index].get(position);
                    // Even types 8, 10, 16 and 18 go through dispatchOpen. Odd types 9, 11 and 13
                    // dispatch directly. Type 12 depends on the role, and 17 and 19 open directly.
                    // Example: type 12 with isTid2, on a bean without sub-exams, becomes 12 | 1 =
                    // 13 and opens student statistics.
                    switch (examType) {
                        case 8:
                        case 10:
                            dispatchOpen(bean);
                            break;
                        case 9:
                        case 13:
                        case 11:
                            dispatchByType(bean, examType);
                            break;
                        case 12:
                            if (TidUtil.isTid1() || TidUtil.isTid6Or8()) {
                                openAdminStatistics(bean);
                            } else if (TidUtil.isTid2()) {
                                dispatchOpen(bean);
                            }
                            break;
                        case 18:
                        case 16:
                            dispatchOpen(bean);
                            break;
                        case 17:
                            openDetail(bean);
                            break;
                        case 19:
                            openAdminYear(bean);
                            break;
                    }
                }
            });
            recyclerView.setAdapter(adapter);
            // Written back so no slot of examLists is null once the loop ends.
            examLists[i] = list;
            recyclerViews.add(recyclerView);
            pageViews.add(pageView);
            adapters[i] = adapter;
        }
        viewPager.setAdapter(new TabViewPagerAdpater(pageViews, titles));
        tabStrip.setTextColor(getResources().getColor(R.color.TextColor));
        tabStrip.setViewPager(viewPager);
        tabStrip.setListener(new PagerTabListener());
        // Only the tab at currentIndex (0 at this point) is fetched now; other tabs load when
        // first selected.
        this.loadCurrentPage();
    }

    /**
     * Sets currentIndex before anything else because loadData and loadCurrentPage read it. It also
     * stops any refresh spinner left running from the previous tab.
     */
    class PagerTabListener implements PagerSlidingTabStrip.MyTabBack {

        @Override
        public void back(int index) {
            currentIndex = index;
            refreshLayout.setRefreshing(false);
            viewPager.setCurrentItem(index);
            loadData(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        BuglyLog.i(getClass().getSimpleName(), "onResume");

    }

    /**
     * Teachers see the station detail for the whole bean; everyone else gets the exam detail,
     * looked up by eid and status.
     */
    private void openDetail(SkillExamBean bean) {
        if (TidUtil.isTeacher()) {
            StationDetailActivity.start(this, bean);
        } else {
            SkillExamDetailActivity.start(this, bean.getEid(), bean.getStatus());
        }
        playEnterAnimation();
    }

    private void openYearExam(SkillExamBean bean) {
        if (TidUtil.isTeacher()) {
            SkillYear4TeacherActivity.start(this, bean.getName(), bean.getEid());
        } else {
            // The student path adds the current user's id from MyApplication to the exam's name
            // and eid.
            SkillYearStudentsActivity.startActivity(this, bean.getName(), "", bean.getEid(), "", MyApplication.getInstance().getUID(), 1, null, false);
        }
        playEnterAnimation();
    }

    private void openAdminYear(SkillExamBean bean) {
        // Passes the current examType on, so the target sees whether it came from type 11 or 19.
        SkillYear4AdminActivity.start(this, bean.getEid(), groupId == null ? "-1" : groupId, bean.getName(), examType);
        playEnterAnimation();
    }

    private void openStudentStatistics(SkillExamBean bean) {
        SkillYear4StudentStatisticsActivity.launch(this, bean.getEid(), bean.getName());
        playEnterAnimation();
    }

    private void openAdminStatistics(SkillExamBean bean) {
        SkillYear4AdminStatisticsActivity.start(this, bean.getEid(), bean.getName());
        playEnterAnimation();
    }

    private void openWithBeans(SkillExamBean bean) {
        // Reopens this activity with bit 1 set, for example 8 → 9, 10 → 11, 16 → 17 and 18 → 19.
        // The bean's sub-exams fill the tabs, and its eid becomes the child's groupId.
        MySkillExamActivity.startWithBeans(this, examType | 1, bean.getArrexam(), bean.getName(), bean.getEid());
    }

    /**
     * With no sub-exams the bean is handled at once as the odd type: 8 → openYearExam, 10 →
     * openAdminYear, 16 → openDetail, 18 → openAdminYear. Otherwise a nested list of its sub-exams
     * is shown.
     */
    private void dispatchOpen(SkillExamBean bean) {
        if (Methods.isArrayListNull(bean.getArrexam())) {
            dispatchByType(bean, examType | 1);
        } else {
            openWithBeans(bean);
        }
    }

    private void dispatchByType(SkillExamBean bean, int type) {
        // Only these odd values lead anywhere; any other type makes a tap do nothing.
        switch (type) {
            case 9:
                openYearExam(bean);
                break;
            case 11:
                openAdminYear(bean);
                break;
            case 13:
                openStudentStatistics(bean);
                break;
            case 17:
                openDetail(bean);
                break;
            case 19:
                openAdminYear(bean);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Always refetches the current tab, whatever loadStates says.
        loadData(true);
    }

    @Override
    public void onClick(View v) {
        // Bit 2 set means a "我的" variant, which switches to the matching type with bits 1 and 2
        // cleared by the mask 0x1d. For example, 10 & 0x1d = 8 and 18 & 0x1d = 16. Types without
        // bit 2 open the error-handling screen instead.
        if ((examType & 2) > 0) {
            MySkillExamActivity.start(this, examType & 0x1d);
        } else {
            SkillYear4AdminFixErrorActivity.start(this);
        }
    }

    // 非刷新时每页只在首次切换时加载
    private void loadData(boolean reload) {
        // A reload leaves loadStates alone. Tab 0, loaded during setup, still shows -1, so the
        // first tab-strip selection of tab 0 loads it again.
        if (reload) {
            this.loadCurrentPage();
        } else {
            if (loadStates[currentIndex] == -1) {
                this.loadCurrentPage();
                loadStates[currentIndex] = 0;
            }
        }
    }

    private void loadCurrentPage() {
        // Created once per tab and bound to that tab's adapter and list, so results always land in
        // the right page.
        if (presenters[currentIndex] == null) {
            presenters[currentIndex] = new SkillExamCallback(this, adapters[currentIndex], examLists[currentIndex], refreshLayout);
        }
        // The tab index goes as the first string, for example tab 2 → "2", and the number of empty
        // extra arguments varies by type. Types without a case here, including every odd type,
        // send no request, so their tabs show only the passed beans.
        switch (examType) {
            case 8:
                presenters[currentIndex].refresh(currentIndex + "", "");
                break;
            case 10:
            case 12:
                presenters[currentIndex].refresh(currentIndex + "", "", "");
                break;
            case 16:
                presenters[currentIndex].refresh(currentIndex + "");
                break;
            case 18:
                presenters[currentIndex].refresh(currentIndex + "", "", "", "");
                break;
        }
    }
}
