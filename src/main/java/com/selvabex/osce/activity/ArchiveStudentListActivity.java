/*
 * Shows two swipeable lists, students on page 0 and teachers on page 1, and each page has its own
 * row list, adapter and lazily created JoinStudentsCallBack loader. A page is loaded with reset
 * when the pages are built, on pull-to-refresh and on every page selection, while load-more
 * requests append to the page shown. The ViewPager listener updates currentPage, and every load
 * call uses it to pick the matching set of per-page arrays. For page 0 the loader rewrites each
 * response so that each run of equal grades starts with a header row. When appending, it looks
 * back at the rows already shown.
 */
package com.selvabex.osce.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.android.adapter.TabViewPagerAdpater;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.JoinStudents;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.JoinStudentsAdapter2;
import com.selvabex.osce.adapter.JoinStudentsAdapter3;
import com.selvabex.osce.network.callback.JoinStudentsCallBack;
import com.selvabex.osce.util.PageScrollListener;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.util.TidUtil;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ArchiveStudentListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {


    private MySwipeRefreshLayout swipeRefresh;
    private ViewPager viewPager;
    private TextView studentTab;
    private TextView teacherTab;
    private List<View> pageViews;
    /**
     * Its length sizes every per-page array built in setupStudentPages, and the titles also go to
     * the pager adapter. pageLoaded and pageAppending are fixed at two entries, so they must keep
     * the same length.
     */
    private String[] titles = new String[]{"学生列表", "老师列表"};
    private List<JoinStudents>[] pageData;
    private RecyclerView[] pageLists;
    private BaseQuickAdapter[] pageAdapters;
    private JoinStudentsCallBack[] pageLoaders;
    /**
     * Per page, -1 until a request has been made for it, then 0. Only the non-forced branch of
     * loadIfNeeded reads it.
     */
    private int[] pageLoaded = new int[]{-1, -1};
    /**
     * One entry per page: true while the latest request of that page appends to the rows shown.
     */
    private boolean[] pageAppending = new boolean[]{false, false};
    /**
     * Starts at 0 and only onPageSelected changes it, so loads issued before any page change go to
     * the student page.
     */
    private int currentPage;


    /**
     * setupStudentPages reads the tag as the page to open, and 1 opens the teacher page.
     */
    public static void start(Context context, int tag) {
        Intent intent = new Intent(context, ArchiveStudentListActivity.class);
        intent.putExtra("index", tag);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_list);
        initLayout();

        // Must run after initLayout, which assigns viewPager.
        setupStudentPages();
    }

    /**
     * 初始化布局
     */
    private void initLayout() {
        swipeRefresh = (MySwipeRefreshLayout) findViewById(R.id.swipe);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        swipeRefresh.setupRefreshStyle();

        // Keeps currentPage in step with the pager, restyles the two tabs when they exist and
        // forces a reload of the newly selected page, so every switch issues a fresh request.
        viewPager.addOnPageChangeListener(new PageScrollListener(swipeRefresh) {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                if (studentTab == null || teacherTab == null) {
                    // No tab switcher for this tid, so there is nothing to restyle.
                } else if (currentPage == 0) {
                    // On page 0 the teacher tab gets the rounded white background and white text,
                    // and the student tab is cleared to transparent with green text. The other
                    // branch mirrors this.
                    teacherTab.setBackground(getResources().getDrawable(R.drawable.circle_white_right));
                    teacherTab.setTextColor(getResources().getColor(R.color.white));
                    studentTab.setBackgroundColor(getResources().getColor(R.color.transparent));
                    studentTab.setTextColor(getResources().getColor(R.color.green));
                } else {
                    studentTab.setBackground(getResources().getDrawable(R.drawable.circle_white_left));
                    studentTab.setTextColor(getResources().getColor(R.color.white));
                    teacherTab.setBackgroundColor(getResources().getColor(R.color.transparent));
                    teacherTab.setTextColor(getResources().getColor(R.color.green));
                }
                loadIfNeeded(true);
            }


        });
        swipeRefresh.setOnRefreshListener(this);

        LinearLayout ll = (LinearLayout) findViewById(R.id.content);
        findViewById(R.id.title_left).setOnClickListener(this);
        findViewById(R.id.title_left).setVisibility(View.VISIBLE);
        findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
        // Only these tid cases get the two clickable tabs. In every other case studentTab and
        // teacherTab stay null, which the page listener checks, and a plain title is shown
        // instead.
        if (TidUtil.isTid6Or8() || TidUtil.isTid1()) {
            View via = LayoutInflater.from(this).inflate(R.layout.item_exercise_title, null);
            studentTab = (TextView) via.findViewById(R.id.left);
            teacherTab = (TextView) via.findViewById(R.id.right);
            studentTab.setText("按学员");
            teacherTab.setText("按老师");
            ll.addView(via);
            studentTab.setOnClickListener(this);
            teacherTab.setOnClickListener(this);
        } else {
            TextView tv = new TextView(this);
            tv.setText("学生列表");
            tv.setTextSize(16);
            tv.setTextColor(getResources().getColor(R.color.white));
            ll.addView(tv);
            viewPager.setEnabled(false);
        }


    }

    /**
     * 初始化各页列表并加载数据
     */
    private void setupStudentPages() {
        // Each pass stores one page's list view, adapter and row list at the same index.
        // pageData[i] is the very list that adapter i displays, and the loaders change it in
        // place.
        pageViews = new ArrayList<>();
        pageData = new List[titles.length];
        pageLists = new RecyclerView[titles.length];
        pageAdapters = new BaseQuickAdapter[titles.length];
        pageLoaders = new JoinStudentsCallBack[titles.length];
        for (int i = 0; i < titles.length; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_viewpager_simple, null);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            List<JoinStudents> studentList = new ArrayList<>();
            BaseQuickAdapter studentAdapter;
            if (i == 0) {
                studentAdapter = new JoinStudentsAdapter3(studentList);
            } else {
                studentAdapter = new JoinStudentsAdapter2(R.layout.item_archive_teacher, studentList);
            }


            studentAdapter.setEmptyView(createNoDataView(-1, null, null));
            recyclerView.setAdapter(studentAdapter);
            pageViews.add(view);
            pageLists[i] = recyclerView;
            pageAdapters[i] = studentAdapter;
            pageData[i] = studentList;
        }

        viewPager.setAdapter(new TabViewPagerAdpater(pageViews, titles));
        // This loads page 0, because currentPage is still 0 here. Selecting the intent's page
        // afterwards fires onPageSelected only when that page differs from the current item, and
        // the listener then loads it.
        loadPageData(true);
        viewPager.setCurrentItem(getIntent().getIntExtra("index", 0));
    }


    @Override
    public void onRefresh() {
        loadPageData(true);
    }

    /**
     * @param reload 是否需要必要触发
     */
    private void loadIfNeeded(boolean reload) {
        if (reload) {
            // A forced reload marks the page as requested and always loads. Otherwise the page
            // loads only the first time, while its flag is still -1.
            pageLoaded[currentPage] = 0;
            loadPageData(true);
        } else {
            if (pageLoaded[currentPage] == -1) {
                pageLoaded[currentPage] = 0;
                loadPageData(true);
            }
        }
    }

    private void loadPageData(boolean reset) {
        if (pageLoaders[currentPage] == null) {
            // The page index is copied into a final local because currentPage changes when the
            // user swipes. This loader must keep grouping rows only for the page it was created
            // for.
            final int page = currentPage;
            pageLoaders[currentPage] = new JoinStudentsCallBack(this, pageData[currentPage], pageAdapters[currentPage], swipeRefresh) {
                @Override
                public void handleData(BaseListBean<JoinStudents> data) {
                    // 学员页按年级分组，每组前插入一条年级标题项
                    if (page == 0 && StringUtils.hasData(data)) {
                        List<JoinStudents> list = data.getData();
                        List<JoinStudents> result = new ArrayList<>();
                        for (JoinStudents js : list) {
                            // The previous row is the last one built from this response. For the
                            // first item of an appended page it falls back to the last row already
                            // shown, so a grade that continues across pages gets no second header.
                            JoinStudents last = null;
                            if (!StringUtils.isEmpty(result)) {
                                last = result.get(result.size() - 1);
                            } else if (pageAppending[page] && !StringUtils.isEmpty(pageData[page])) {
                                last = pageData[page].get(pageData[page].size() - 1);
                            }
                            // A header goes before the first row of a fresh list and wherever the
                            // grade changes, and a previous row with a null grade never triggers
                            // one. For grades A, A, B on a reset load the result is header A, A,
                            // A, header B, B.
                            if (last == null || (last.getGrade() != null && !last.getGrade().equals(js.getGrade()))) {
                                JoinStudents headJs = new JoinStudents();
                                headJs.setGrade(js.getGrade());
                                // Status 0 marks a header row and status 1 a student row.
                                headJs.setStatus(0);
                                result.add(headJs);
                            }
                            js.setStatus(1);
                            result.add(js);
                        }

                        // The grouped list replaces the response body before the base handler
                        // applies it to the page's rows.
                        data.setData(result);
                    }
                    super.handleData(data);
                }
            };
        }
        // This is set before load so that handleData, when the response arrives, can tell whether
        // the request appends.
        pageAppending[currentPage] = !reset;
        // The page index is sent as a string, 0 for students and 1 for teachers.
        pageLoaders[currentPage].load(reset, currentPage + "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finishWithSlideBack();
                break;
            case R.id.left:
                viewPager.setCurrentItem(0);
                break;
            case R.id.right:
                viewPager.setCurrentItem(1);
                break;

            default:
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Appends the next batch to the page currently shown, without a reset.
        loadPageData(false);
    }
}
