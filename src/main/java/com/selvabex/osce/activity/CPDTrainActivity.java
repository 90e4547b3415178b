/*
 * Shows training sign-up lists on two ViewPager tabs, filtered by the majors picked in a
 * horizontal strip; each tab has its own RecyclerView, adapter, backing list and lazily built
 * TrainListLoader. Loading goes through loadData and loadTrains, and loadedTabs records which tabs
 * have fetched since the filter last changed. Tapping a train reaches handleTrainClick, which
 * opens a cancellation or sign-up confirm dialog, or first a calendar dialog and a time-slot
 * picker that lead to the same confirm dialog. Confirming sends the stored action through
 * CpdRequest.submitApply, and a status of 0 reloads the first tab.
 */
package com.selvabex.osce.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.a.a.a.a.c.b_2;
import com.a.a.a.a.c_2;
import com.a.a.a.a.d_2;
import com.android.adapter.TabViewPagerAdpater;
import com.android.view.PagerSlidingTabStrip;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.Beans.CPDTimes;
import com.selvabex.osce.Beans.CPDTimesForDay;
import com.selvabex.osce.Beans.CPDTrainList;
import com.selvabex.osce.Beans.SimpleBean;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.CPDTrainAdapter;
import com.selvabex.osce.adapter.ItemDividerDecoration;
import com.selvabex.osce.decorator.CalendarDisabledDecorator;
import com.selvabex.osce.decorator.CalendarHighlighter;
import com.selvabex.osce.decorator.CalendarSelectedDecorator;
import com.selvabex.osce.decorator.CalendarTodayDecorator;
import com.selvabex.osce.http.CpdRequest;
import com.selvabex.osce.http.callback.ApplyCallback;
import com.selvabex.osce.http.callback.CalendarLoader;
import com.selvabex.osce.http.callback.TrainListLoader;
import com.selvabex.osce.utils.DateUtils;
import com.selvabex.osce.utils.PageChangeRefresher;
import com.selvabex.osce.weight.ConfirmDialog;
import com.selvabex.osce.weight.MySwipeRefreshLayout;
import com.selvabex.osce.weight.PickerDialog;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.m;
import com.prolificinteractive.materialcalendarview.n;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CPDTrainActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, c_2.a_2, m, n {

    /**
     * Read from the intent extras in initViews and passed unchanged to every train list request.
     */
    private String planId;
    private String moduleId;

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private MySwipeRefreshLayout refreshLayout;
    /**
     * The tab count sizes pageAdapters, trainLists and trainLoaders, and each tab's index is also
     * the tab value sent in its requests.
     */
    private String[] tabTitles = {"已报名", "待报名"};
    private List<View> pageViews;
    private List<RecyclerView> pageRecyclers;
    private c_2[] pageAdapters;
    /**
     * Index of the visible tab; only TabBackListener changes it, and every load uses it to pick
     * the adapter, list and loader.
     */
    private int currentTab = 0;
    /**
     * Per-tab load state: -1 means not fetched yet, so loadData(false) will fetch it; 0 means
     * fetched. Both start at -1, so the first onResume loads tab 0.
     */
    private int[] loadedTabs = new int[]{-1, -1};

    /**
     * Both ids travel as the extras "planid" and "moduleid", which initViews reads back.
     */
    public static void start(Context context, String planId, String moduleId) {
        Intent starter = new Intent(context, CPDTrainActivity.class);
        starter.putExtra("planid", planId);
        starter.putExtra("moduleid", moduleId);
        context.startActivity(starter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpd_train);
        // initViews must run first, because initAdapters uses the viewPager, tabStrip and
        // majorsView found there.
        initViews();
        initAdapters();
    }

    private void initViews() {
        Intent intent = getIntent();
        // Without an intent, both ids stay null.
        if (null != intent) {
            planId = intent.getStringExtra("planid");
            moduleId = intent.getStringExtra("moduleid");
        }
        setupTitleBar("培训报名", "", -1, -1, 0, 4);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerSlidingTabStrip);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        majorsView = (RecyclerView) findViewById(R.id.majors);

        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.pull_refresh_scrollview);
        refreshLayout.init();
        refreshLayout.setOnRefreshListener(this);
        viewPager.addOnPageChangeListener(new PageChangeRefresher(refreshLayout));
        loadingDialog.show();
    }

    private RecyclerView majorsView;
    private List<SimpleBean> simpleItems;
    /**
     * Majors picked as the filter; membership decides each chip's colours and the comma-joined ids
     * built in loadTrains. A tap removes an item already present, so taps never add a duplicate.
     */
    private List<SimpleBean> selectedItems;    // 选中的条件

    private void initAdapters() {
        pageViews = new ArrayList<>();
        pageRecyclers = new ArrayList<>();
        pageAdapters = new c_2[tabTitles.length];
        // Generic arrays cannot be created, so a raw List array is used; each slot gets the same
        // list instance its adapter displays, so the loader built in loadTrains works on the
        // adapter's own data.
        trainLists = new List[tabTitles.length];
        trainLoaders = new TrainListLoader[tabTitles.length];
        simpleItems = new ArrayList<>();
        selectedItems = new ArrayList<>();

        for (int i = 0; i < tabTitles.length; i++) {
            View pageView = getLayoutInflater().inflate(R.layout.item_viewpager_simple, null);
            RecyclerView pageRecycler = (RecyclerView) pageView.findViewById(R.id.recycler);
            pageRecycler.setLayoutManager(new LinearLayoutManager(this));
            pageRecycler.addItemDecoration(new ItemDividerDecoration(this, LinearLayoutManager.VERTICAL));

            List<CPDTrainList.CPDTrain> trainList = new ArrayList<>();
            CPDTrainAdapter pageAdapter = new CPDTrainAdapter(R.layout.item_cpd_train, trainList);
            // Each tab gets its own empty view: index 0 shows the no-sign-ups message, index 1 the
            // no-open-items message.
            pageAdapter.d(createEmptyView(R.mipmap.null_icon01, i == 0 ? "您还未参加培训报名" : "您还未有培训报名项目", ""));
            pageRecycler.setAdapter(pageAdapter);

            pageRecyclers.add(pageRecycler);
            pageViews.add(pageView);
            pageAdapters[i] = pageAdapter;
            trainLists[i] = trainList;
        }

        TabViewPagerAdpater adapter = new TabViewPagerAdpater(pageViews, tabTitles);
        viewPager.setAdapter(adapter);
        tabStrip.setTextColor(getResources().getColor(R.color.TextColor));
        tabStrip.setViewPager(viewPager);
        // Tab taps reach TabBackListener, the only place currentTab changes.
        tabStrip.setListener(new TabBackListener());

        // 专业筛选
        majorsView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        simpleAdapter = new c_2<SimpleBean, d_2>(R.layout.item_simple_textview1, simpleItems) {
            @Override
            protected void a(d_2 viewHolder, SimpleBean item) {
                viewHolder.a(R.id.text, item.getName())
                        .a(R.id.line, false);
                // Selected majors get the type2/white colour pair and others white/HintColor, so a
                // chip shows its new state after notifyItemChanged.
                if (selectedItems.contains(item)) {
                    viewHolder.b(R.id.text, k_2.getResources().getColor(R.color.type2))
                            .d(R.id.text, k_2.getResources().getColor(R.color.white));
                } else {
                    viewHolder.b(R.id.text, k_2.getResources().getColor(R.color.white))
                            .d(R.id.text, k_2.getResources().getColor(R.color.HintColor));
                }
            }
        };
        majorsView.setAdapter(simpleAdapter);
        majorsView.addOnItemTouchListener(new b_2() {
            @Override
            public void e(c_2 adapter, View view, int position) {
                SimpleBean simpleBean = (SimpleBean) adapter.f().get(position);
                // Tapping a major toggles it in the filter and reloads only the current tab as a
                // refresh. The other tab is marked unloaded, so it reloads when next shown.
                if (selectedItems.contains(simpleBean)) {
                    selectedItems.remove(simpleBean);
                } else {
                    selectedItems.add(simpleBean);
                }
                loadTrains(true, currentTab);
                for (int i = 0; i < loadedTabs.length; i++) {
                    // With currentTab 1 this leaves loadedTabs as {-1, 0}, so switching to tab 0
                    // later fetches it with the new filter.
                    loadedTabs[i] = (i == currentTab) ? 0 : -1;
                }
                // Only the tapped row is rebound, since only its selection changed.
                simpleAdapter.notifyItemChanged(position);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-refresh load, so returning to the screen fetches only a tab still marked -1; the
        // first resume fetches tab 0.
        loadData(false);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always refetches the current tab, whatever loadedTabs says, and leaves
        // loadedTabs unchanged.
        loadData(true);
    }

    // Tab switch: show the page and load its data
    class TabBackListener implements PagerSlidingTabStrip.MyTabBack {
        @Override
        public void back(int index) {
            currentTab = index;
            // Stops any pull-to-refresh spinner left over from the previous tab before switching.
            refreshLayout.setRefreshing(false);
            viewPager.setCurrentItem(index);
            loadData(false);
        }
    }

    /**
     * isRefresh true forces a fetch of currentTab. False fetches only while that tab is still -1,
     * then marks it 0 so later resumes and tab switches skip it.
     */
    private void loadData(boolean isRefresh) {
        if (isRefresh) {
            loadTrains(true, currentTab);
        } else {
            if (loadedTabs[currentTab] == -1) {
                loadTrains(true, currentTab);
                loadedTabs[currentTab] = 0;
            }
        }
    }

    private List<CPDTrainList.CPDTrain>[] trainLists;
    private TrainListLoader[] trainLoaders;
    private c_2 simpleAdapter;

    private void loadTrains(boolean isRefresh, int current) {
        // Each tab's loader is built once, on first use, bound to that tab's list and adapter plus
        // the shared refreshLayout and simpleAdapter.
        if (null == trainLoaders[current]) {
            trainLoaders[current] = new TrainListLoader(this, trainLists[current], pageAdapters[current], refreshLayout, simpleAdapter);
        }
        // Joins the selected major ids with commas: ids 3 and 7 give "3,7" once the trailing comma
        // is cut, and an empty selection sends "-1".
        String ids = "";
        for (SimpleBean majorBean : selectedItems) {
            ids += majorBean.getId() + ",";
        }
        ids = ids.length() > 0 ? ids.substring(0, ids.length() - 1) : "-1";
        // The tab index goes as a string, so tab 0 sends "0" and tab 1 sends "1".
        trainLoaders[current].load(isRefresh, current + "", planId, moduleId, ids);
    }

    @Override
    public void a() {
        // Loads the current tab like loadData does, but with isRefresh false, unlike every other
        // call here.
        loadTrains(false, currentTab);
    }



    // 确认弹窗
    private ConfirmDialog.ConfirmDialogBuilder confirmDialogBuilder;
    private ConfirmDialog confirmDialog;

    /**
     * The pending action, copied in on each showConfirmDialog call so the single click listener,
     * built once, reads the values for the dialog now showing.
     */
    private int actionCode;
    private String actionTrainId;
    private String actionRecordId;
    private String actionStudentId;
    private String actionType;

    private ApplyCallback applyCallback;

    private void showConfirmDialog(String msg, int pic, int code, String trainid, String recordid, String studentid, String type) {
        if (null == confirmDialogBuilder) {
            // The callback and builder are created on the first call only and reused for every
            // later dialog.
            applyCallback = new ApplyCallback(this, true) {
                @Override
                public void onResponse(BaseBean baseBean) {
                    super.onResponse(baseBean);
                    // On status 0 the first tab is reloaded as a refresh, regardless of
                    // currentTab.
                    if (baseBean.getStatus() == 0) {
                        loadTrains(true, 0);
                    }
                }
            };
            confirmDialogBuilder = new ConfirmDialog.ConfirmDialogBuilder(this);
            confirmDialogBuilder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                    switch (v.getId()) {
                        case R.id.confirm:
                            // Code 4 is the no-cancellations-left notice from handleTrainClick, so
                            // confirming it sends nothing.
                            if (actionCode != 4) {
                                CpdRequest.submitApply(actionTrainId, actionRecordId, actionStudentId, actionType, applyCallback);
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        actionCode = code;
        actionTrainId = trainid;
        actionRecordId = recordid;
        actionStudentId = studentid;
        actionType = type;
        confirmDialog = confirmDialogBuilder.create();
        confirmDialogBuilder.setMessage(msg);
        confirmDialogBuilder.setConfirmText("确认");
        confirmDialogBuilder.setCancelText("取消");
        confirmDialogBuilder.setImageType(pic);
        confirmDialog.show();
    }

    // 日期选时
    private AlertDialog calendarDialog;
    private MaterialCalendarView calendarView;
    private TextView titleView;
    private PickerDialog timeSlotPopup;
    private c_2 timeSlotAdapter;

    /**
     * The same map is handed to three decorators and to calendarLoader, so clearing it here
     * affects all of them.
     */
    private Map<String, CPDTimesForDay> dayTimes;  // 日期 -> 当天时间段

    private CalendarLoader calendarLoader;
    private String dateKey;
    private String trainId;

    private void showCalendarDialog(String id) {
        // The dialog, calendar, decorators and loader are built on the first call only; later
        // calls reuse them.
        if (null == calendarDialog) {
            dayTimes = new HashMap<>();
            calendarDialog = new AlertDialog.Builder(this, R.style.Theme_dialog).create();
            calendarDialog.setCanceledOnTouchOutside(true);
            // The dialog is shown before its window's content view is set, and the calendar views
            // are then looked up from that window.
            calendarDialog.show();
            Window window = calendarDialog.getWindow();
            window.setContentView(R.layout.dialog_calendar);

            calendarView = (MaterialCalendarView) window.findViewById(R.id.calendarView);
            titleView = (TextView) window.findViewById(R.id.title);
            calendarView.setWeekDayLabels(new CharSequence[]{"日", "一", "二", "三", "四", "五", "六",});
            calendarView.setTopbarVisible(false);
            calendarView.setWeekDayBG(R.color.BgColor);
            calendarView.setSelectionMode(1);
            calendarView.setOnMonthChangedListener(this);
            calendarView.setOnDateChangedListener(this);

            calendarView.a(new CalendarHighlighter(this));
            calendarView.a(new CalendarSelectedDecorator(dayTimes, this));
            calendarView.a(new CalendarTodayDecorator(dayTimes, this));
            calendarView.a(new CalendarDisabledDecorator(dayTimes, this));

            calendarLoader = new CalendarLoader(this, dayTimes, calendarView);
            CalendarDay calendarDay = calendarView.getCurrentDate();
            titleView.setText(calendarDay.b() + "年" + (calendarDay.c() + 1) + "月");
        }
        // Drops the previous train's days before loading the days for the new id.
        dayTimes.clear();
        calendarView.g();
        trainId = id;
        calendarLoader.load(id);
        // The first call already showed the dialog above, so this shows it only on later calls
        // that find it hidden.
        if (!calendarDialog.isShowing()) {
            calendarDialog.show();
        }
    }

    @Override
    public void a(MaterialCalendarView widget, CalendarDay calendarDay) {
        String month = calendarDay.b() + "年" + (calendarDay.c() + 1) + "月";
        if (null != titleView) {
            titleView.setText(month);
        }
    }

    @Override
    public void a(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        if (selected) {
            // The key joins the three date parts with no padding or separator, so a day is found
            // only if dayTimes was keyed the same way.
            dateKey = "" + date.b() + (date.c() + 1) + date.d();
            CPDTimesForDay dayTimesForDay = dayTimes.get(dateKey);
            if (null != dayTimesForDay) {
                // The calendar closes before the time-slot picker opens; a day with no entry keeps
                // the calendar open and only shows a toast.
                if (calendarDialog.isShowing()) {
                    calendarDialog.dismiss();
                }
                showTimeSlots(dayTimesForDay.getData());
            } else {
                showToast("无记录");
            }
        }
    }

    private void showTimeSlots(List<CPDTimes> data) {
        // The adapter and PickerDialog are built once: the first list seeds the adapter, and every
        // call then passes in its own list before showing.
        if (null == timeSlotPopup) {
            timeSlotAdapter = new c_2<CPDTimes, d_2>(R.layout.item_textview, data) {
                @Override
                protected void a(d_2 viewHolder, CPDTimes item) {
                    CharSequence timeSlot = item.getStarthour() + ":" + item.getStartmin() + "--" + item.getEndhour() + ":" + item.getEndmin()
                            + "(剩余" + item.getResidual() + (item.getIsselect() > 0 ? "人)(已报名)" : "人)");
                    viewHolder.a(R.id.text1, timeSlot)
                            .d(R.id.text1, item.getResidual() <= 0 || item.getIsselect() > 0 ? getResources().getColor(R.color.HintColor) : getResources().getColor(R.color.textColor));
                    TextView text = (TextView) viewHolder.a(R.id.text1);
                    text.setGravity(Gravity.CENTER_HORIZONTAL);
                }
            };
            timeSlotPopup = new PickerDialog(this, new b_2() {
                @Override
                public void e(c_2 adapter, View view, int position) {
                    CPDTimes cpdTime = (CPDTimes) timeSlotPopup.getAdapter().f().get(position);
                    // Same test as the greying: only slots with places left and not yet chosen
                    // open a confirm dialog, with code 1, type "1", the stored trainId, the slot's
                    // record id and an empty student id.
                    if (cpdTime.getResidual() > 0 && cpdTime.getIsselect() <= 0) {
                        showConfirmDialog(DateUtils.formatDate(cpdTime.getDate()) +
                                        "    " + cpdTime.getStarthour() + ":" + cpdTime.getStartmin() + "--" + cpdTime.getEndhour() + ":" + cpdTime.getEndmin() + "\r\n确认报名?",
                                0,
                                1,
                                trainId,
                                cpdTime.getRecordid() + "",
                                "",
                                "1");
                        // The picker closes only on a valid pick, so tapping a greyed row leaves
                        // it open.
                        timeSlotPopup.dismiss();
                    }
                }
            }, "请选择时间段", timeSlotAdapter, null, createEmptyView(-1, "", ""));
        }
        timeSlotAdapter.a(data);
        timeSlotPopup.showDialog(false);
    }

    /**
     * isapply 0 takes the cancellation path. Any other value takes the sign-up path: through the
     * calendar when a start time is set, otherwise straight to a confirm dialog.
     */
    public void handleTrainClick(CPDTrainList.CPDTrain cpdTrain) {
        if (cpdTrain.getIsapply() == 0) {
            // Cancellations left: 3 allowed and 1 used leaves 2, giving a code 3 confirm; 3
            // allowed and 3 used leaves 0, giving a code 4 notice whose confirm sends nothing.
            int count = cpdTrain.getCanclecount() - cpdTrain.getCancleusecount();
            if (count > 0) {
                // Record and student ids are sent only when positive; zero or below becomes an
                // empty string, here and in the two calls below.
                showConfirmDialog("每年最多" + cpdTrain.getCanclecount() + "次取消资格,您已使用" + cpdTrain.getCancleusecount() + "次,剩余" + count + "次,\r\n确定取消报名吗?",
                        0,
                        3,
                        cpdTrain.getId() + "",
                        cpdTrain.getRecordid() > 0 ? cpdTrain.getRecordid() + "" : "",
                        cpdTrain.getTimestudentid() > 0 ? cpdTrain.getTimestudentid() + "" : "",
                        "2");
            } else {
                showConfirmDialog("每年最多" + cpdTrain.getCanclecount() + "次取消资格,您已用完全部次数,无法取消报名!",
                        4,
                        4,
                        cpdTrain.getId() + "",
                        cpdTrain.getRecordid() > 0 ? cpdTrain.getRecordid() + "" : "",
                        cpdTrain.getTimestudentid() > 0 ? cpdTrain.getTimestudentid() + "" : "",
                        "2");
            }
        } else {
            if (DateUtils.isTimeSet(cpdTrain.getStarttime())) {
                showCalendarDialog(cpdTrain.getId() + "");
            } else {
                showConfirmDialog("本次培训没有设置开始时间,报名后请等待线下通知\r\n确定报名该项目吗?",
                        0,
                        2,
                        cpdTrain.getId() + "",
                        cpdTrain.getRecordid() > 0 ? cpdTrain.getRecordid() + "" : "",
                        cpdTrain.getTimestudentid() > 0 ? cpdTrain.getTimestudentid() + "" : "",
                        "1");
            }
        }
    }

}
