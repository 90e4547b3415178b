/*
 * Shows two swipeable lists of people, one per tab, filtered by a shared set of selected
 * departments and a selected year and month. Tab clicks and page swipes set currentPage. Every
 * load goes through loadPageList, which builds the department filter string and hands it to that
 * page's Person1Callback, made on first use; the callback fills that page's list and adapter. The
 * department and month strips reload the current page when tapped. A bottom select-all bar slides
 * open or shut as the current page's adapter enters or leaves checkbox mode. Because the filters
 * are shared, switching pages reloads the new page with whatever is selected.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.android.adapter.TabViewPagerAdpater;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.Person1;
import com.selvabex.osce.Beans.SimpleBean;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.AppointTeacherAdapter;
import com.selvabex.osce.api.DeviceApi;
import com.selvabex.osce.network.callback.BaseCallback;
import com.selvabex.osce.network.callback.Person1Callback;
import com.selvabex.osce.util.PageScrollListener;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.util.ViewAnimUtils;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DesignationPersonActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Its length fixes the page count, and every per-page array in setupPagesAndFilters is sized
     * from it. Index 0 is the student page and index 1 the teacher page.
     */
    private String[] tabTitles = {"学生列表", "老师列表"};

    private ImageView iconView;
    private TextView countView;
    private LinearLayout selectAllBar;
    private TextView titleRightText2;
    private int currentPage;
    private MySwipeRefreshLayout refreshLayout;
    private ViewPager viewPager;
    private List<View> pageViews;
    /**
     * The per-page arrays are indexed by currentPage. Each slot holds the list that the page's
     * adapter and loader share, so a loader writing into it changes what the adapter shows.
     */
    private List<Person1>[] studentLists;
    private RecyclerView[] pageRecyclers;
    private AppointTeacherAdapter[] pageAdapters;
    /**
     * Filled lazily by loadPageList, one loader per page.
     */
    private Person1Callback[] loaders;
    /**
     * Per-page load state: -1 means the page has never been requested and 0 means a request was
     * made. ensureLoaded reads it so the first load is not repeated.
     */
    private int[] loadedStates = new int[]{-1, -1};
    private RecyclerView departmentList;
    private RecyclerView monthList;
    private List<SimpleBean> departments;
    private TextView studentTab;
    private TextView teacherTab;
    /**
     * Year and month of the month filter as plain decimal strings, for example "3" for March with
     * no padding. They start at today's date and are compared with the month items' id and name.
     */
    private String selectedYear;
    private String selectedMonth;
    /**
     * Per-page selection lists, each handed to that page's adapter along with its people list.
     */
    private ArrayList<Person1>[] pageSelections;
    private BaseQuickAdapter departmentAdapter;
    private List<SimpleBean> selectedDepartments;
    private BaseQuickAdapter monthAdapter;
    private List<SimpleBean> months;

    /**
     * The "index" extra picks the page shown first: 0 for students, 1 for teachers.
     * setupPagesAndFilters reads it.
     */
    public static void start(Context context, int index) {
        Intent starter = new Intent(context, DesignationPersonActivity.class);
        starter.putExtra("index", index);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_designation_person);
        // setupViews must run first because setupPagesAndFilters uses viewPager and the tab views
        // it looks up.
        setupViews();
        setupPagesAndFilters();
    }

    private void setupViews() {
        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.swipe);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        departmentList = (RecyclerView) findViewById(R.id.departments);
        monthList = (RecyclerView) findViewById(R.id.months);
        refreshLayout.setupRefreshStyle();
        loadingDialog.show();
        viewPager.addOnPageChangeListener(new PageScrollListener(refreshLayout) {
            @Override
            public void onPageSelected(int position) {
                //退出勾选模式，收起底部的bar
                if (selectAllExpanded) {
                    toggleSelectMode();
                }
                currentPage = position;
                // The tab for the other page gets the rounded white background and white text,
                // while the selected tab turns transparent with green text.
                if (currentPage == 0) {//学生列表
                    teacherTab.setBackground(getResources().getDrawable(R.drawable.circle_white_right));
                    teacherTab.setTextColor(getResources().getColor(R.color.white));
                    studentTab.setBackgroundColor(getResources().getColor(R.color.transparent));
                    studentTab.setTextColor(getResources().getColor(R.color.green));
                    titleRightText2.setVisibility(View.INVISIBLE);
                } else {
                    studentTab.setBackground(getResources().getDrawable(R.drawable.circle_white_left));
                    studentTab.setTextColor(getResources().getColor(R.color.white));
                    teacherTab.setBackgroundColor(getResources().getColor(R.color.transparent));
                    teacherTab.setTextColor(getResources().getColor(R.color.green));
                    titleRightText2.setVisibility(View.INVISIBLE);
                }
                //每页加载数据
                ensureLoaded(true);
            }
        });
        refreshLayout.setOnRefreshListener(this);

        LinearLayout content = (LinearLayout) findViewById(R.id.content);
        iconView = (ImageView) findViewById(R.id.icon);
        countView = (TextView) findViewById(R.id.count);
        selectAllBar = (LinearLayout) findViewById(R.id.selectall);
        titleRightText2 = (TextView) findViewById(R.id.title_right_text);
        iconView.setOnClickListener(this);
        findViewById(R.id.text).setOnClickListener(this);
        findViewById(R.id.evaluate).setOnClickListener(this);
        findViewById(R.id.title_left).setOnClickListener(this);
        titleRightText2.setOnClickListener(this);
        titleRightText2.setVisibility(View.INVISIBLE);
        //tab切换
        View tabView = LayoutInflater.from(this).inflate(R.layout.item_exercise_title, null);
        studentTab = (TextView) tabView.findViewById(R.id.left);
        teacherTab = (TextView) tabView.findViewById(R.id.right);
        studentTab.setText("按学员");
        teacherTab.setText("按老师");
        content.addView(tabView);
        studentTab.setOnClickListener(this);
        teacherTab.setOnClickListener(this);
    }

    private int selectAllHeight;
    private boolean selectAllExpanded;

    private void setupPagesAndFilters() {
        pageViews = new ArrayList<>();
        departments = new ArrayList<>();
        selectedDepartments = new ArrayList<>();
        months = new ArrayList<>();
        studentLists = new List[tabTitles.length];
        pageRecyclers = new RecyclerView[tabTitles.length];
        pageAdapters = new AppointTeacherAdapter[tabTitles.length];
        pageSelections = new ArrayList[tabTitles.length];
        loaders = new Person1Callback[tabTitles.length];
        // Each page gets its own inflated view, recycler, people list, selection list and adapter.
        // These are stored by index so the page's loader and adapter work on the same lists.
        for (int i = 0; i < tabTitles.length; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_viewpager_simple, null);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            ArrayList<Person1> people = new ArrayList<>();
            ArrayList<Person1> selections = new ArrayList<>();
            AppointTeacherAdapter adapter = new AppointTeacherAdapter(R.layout.item_mystudentdetail, people, selections);
            adapter.setEmptyView(createNoDataView(-1, null, null));
            recyclerView.setAdapter(adapter);
            pageViews.add(view);

            pageRecyclers[i] = recyclerView;
            pageAdapters[i] = adapter;
            studentLists[i] = people;
            pageSelections[i] = selections;
        }
        viewPager.setAdapter(new TabViewPagerAdpater(pageViews, tabTitles));

        //科室列表初始化
        departmentList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        departmentAdapter = new BaseQuickAdapter<SimpleBean, BaseViewHolder>(R.layout.item_simple_textview1, departments) {
            @Override
            protected void convert(BaseViewHolder helper, SimpleBean item) {
                helper.setText(R.id.text, item.getName()).setVisible(R.id.line, false);
                // The same selectedDepartments list drives this highlight and the filter string
                // built in loadPageList.
                if (selectedDepartments.contains(item)) {
                    helper.setBackgroundColor(R.id.text, mContext.getResources().getColor(R.color.type2))
                            .setTextColor(R.id.text, mContext.getResources().getColor(R.color.white));
                } else {
                    helper.setBackgroundColor(R.id.text, mContext.getResources().getColor(R.color.white))
                            .setTextColor(R.id.text, mContext.getResources().getColor(R.color.HintColor));
                }
            }
        };
        departmentList.setAdapter(departmentAdapter);
        departmentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SimpleBean item = (SimpleBean) adapter.getData().get(position);
                // Tapping toggles membership, so a second tap removes the department from the
                // filter. The current page is then reloaded from its first page.
                if (selectedDepartments.contains(item)) {
                    selectedDepartments.remove(item);
                } else {
                    selectedDepartments.add(item);
                }
                loadPageList(true);
                departmentAdapter.notifyItemChanged(position);
            }
        });

        //月份列表初始化
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);//年
        int month = calendar.get(Calendar.MONTH) + 1;//月
        selectedYear = year + "";
        selectedMonth = month + "";
        // If this changes the current item, onPageSelected may fire and load that page.
        // ensureLoaded(false) at the end then finds the page already marked as requested and does
        // not load it twice.
        viewPager.setCurrentItem(getIntent().getIntExtra("index", 0));//跳转到哪一页
        // The strip holds 12 months starting three months before the current one, with loMonth
        // counting months from January of the previous year. For month 3, loMonth starts at 12
        // (December of the previous year), then 13 is January of this year, up to 23 for November.
        int loYear = year - 1;//开始日期year
        int loMonth = month + 9;//开始日期month
        for (int i = 0; i < 12; i++) {
            // (loMonth - 1) / 12 carries into the next year after month 12: loMonth 12 adds 11/12
            // = 0 years and loMonth 13 adds 1. The modulo gives 0 for multiples of 12, which the
            // next check turns into 12.
            int dYear = loYear + (loMonth - 1) / 12;
            int dMonth = loMonth % 12;
            if (dMonth == 0) {
                dMonth = 12;
            }
            // The year goes into the item's id and the month into its name, matching the checks in
            // the month adapter's convert.
            months.add(new SimpleBean(dYear + "", dMonth + "", ""));
            loMonth += 1;
        }
        monthList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        monthAdapter = new BaseQuickAdapter<SimpleBean, BaseViewHolder>(R.layout.item_simple_textview1, months) {
            @Override
            protected void convert(BaseViewHolder helper, SimpleBean item) {
                helper.setText(R.id.text, item.getName() + "月");
                if (item.getId().equals(selectedYear) && item.getName().equals(selectedMonth)) {
                    helper.setBackgroundColor(R.id.text, mContext.getResources().getColor(R.color.type2))
                            .setTextColor(R.id.text, mContext.getResources().getColor(R.color.white));
                } else {
                    helper.setBackgroundColor(R.id.text, mContext.getResources().getColor(R.color.white))
                            .setTextColor(R.id.text, mContext.getResources().getColor(R.color.TextColor));
                }
            }
        };
        monthList.setAdapter(monthAdapter);
        monthAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SimpleBean item = (SimpleBean) adapter.getData().get(position);
                selectedYear = item.getId();
                selectedMonth = item.getName();
                loadPageList(true);
                // The whole strip is redrawn because the position of the previously highlighted
                // month is not tracked.
                monthAdapter.notifyDataSetChanged();
            }
        });

        //请求数据
        ensureLoaded(false);
        loadDepartments();
    }

    @Override
    public void onRefresh() {
        //加载数据
        loadPageList(true);
    }

    /**
     * With true, the current page is reloaded unconditionally; with false, it is loaded only while
     * its state is still -1. Both paths set the state to 0 before requesting.
     */
    private void ensureLoaded(boolean refresh) {
        //每页请求数据
        if (refresh) {
            loadedStates[currentPage] = 0;
            loadPageList(true);
        } else {
            if (loadedStates[currentPage] == -1) {//未请求
                loadedStates[currentPage] = 0;
                loadPageList(true);
            }
        }
    }

    /**
     * Requests the current page with the shared filters: selected year, month, department ids and
     * the page index as a string ("0" or "1"). refresh is true for a first-page reload and false
     * when load-more asks for the next page.
     */
    private void loadPageList(boolean refresh) {
        if (loaders[currentPage] == null) {
            loaders[currentPage] = new Person1Callback(this, pageAdapters[currentPage], studentLists[currentPage], refreshLayout);
        }
        //科室es
        String s = "";
        // Joins the department ids with commas and drops the trailing comma, so ids 3 and 7 give
        // "3,7". With no department selected, "-1" is sent instead.
        for (SimpleBean bean : selectedDepartments) {
            s += bean.getId() + ",";
        }
        if (s.length() > 0) {
            s = s.substring(0, s.length() - 1);
        } else {
            s = "-1";
        }
        loaders[currentPage].load(refresh, selectedYear, selectedMonth, s, currentPage + "");
    }

    private void loadDepartments() {

        //请求科室筛选数据
        DeviceApi.loadDeptList(new BaseCallback<BaseListBean<SimpleBean>>(this) {
            @Override
            public void onSuccess(BaseListBean<SimpleBean> listBean) {
                // Fetched departments are appended to the list the adapter was built on.
                // setNewData then hands that same list back so the strip redraws.
                if (StringUtils.hasData(listBean)) {
                    departments.addAll(listBean.getData());
                }
                departmentAdapter.setNewData(departments);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left:
                viewPager.setCurrentItem(0);
                break;
            case R.id.right:
                viewPager.setCurrentItem(1);
                break;
            case R.id.icon:
            case R.id.text:
                // Passes the negation of the current page adapter's isAllScored() result to
                // selectAll.
                pageAdapters[currentPage].selectAll(!pageAdapters[currentPage].isAllScored());
                break;
            case R.id.title_left:
                finishWithSlideBack();
                break;
            case R.id.evaluate:
                pageAdapters[currentPage].showDesignateDialog();
                break;
            case R.id.title_right:
                toggleSelectMode();
                break;
        }
    }

    /**
     * Flips the current page adapter's checkbox mode, giving it the icon, recycler and count views
     * to update. It then slides the bar open or shut to match.
     */
    private void toggleSelectMode() {
        pageAdapters[currentPage].toggleSelectMode(iconView, pageRecyclers[currentPage], countView);//勾选框模式
        toggleSelectAllBar();
    }

    /**
     * The bar starts gone. Its first use measures its natural height, collapses it to height 0 and
     * makes it visible, so every later toggle only animates the height between 0 and that stored
     * value.
     */
    private void toggleSelectAllBar() {
        //首次显示前测量底部bar的高度
        if (selectAllBar.getVisibility() == View.GONE) {
            int measureWidth = 0;
            // A spec of 0 is UNSPECIFIED with size 0, so both width and height measure to the
            // content.
            int measureHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            selectAllBar.measure(measureWidth, measureHeight);
            selectAllHeight = selectAllBar.getMeasuredHeight();
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) selectAllBar.getLayoutParams();
            params.height = 0;
            selectAllBar.setLayoutParams(params);
            selectAllBar.setVisibility(View.VISIBLE);
        }
        int s = 0;
        int e = 0;
        // Expanding animates from 0 to the measured height and collapsing does the reverse.
        // selectAllExpanded is flipped before the animation starts, so onPageSelected sees the new
        // state.
        if (!selectAllExpanded) {
            e = selectAllHeight;
            selectAllExpanded = true;
        } else {
            s = selectAllHeight;
            selectAllExpanded = false;
        }
        ViewAnimUtils.animateHeight(selectAllBar, s, e, 500);
    }

    @Override
    public void onLoadMoreRequested() {
        //加载更多
        loadPageList(false);
    }

    /**
     * Public entry point that shows the refresh spinner and reloads the current page from the
     * start with the current filters.
     */
    public void reloadPageList() {
        refreshLayout.setRefreshing(true);
        loadPageList(true);
    }
}
