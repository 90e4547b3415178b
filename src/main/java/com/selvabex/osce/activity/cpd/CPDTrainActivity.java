/*
 * Lists training sign-ups in two `ViewPager` tabs, signed-up and not yet signed-up, filtered by a
 * horizontal strip of selectable majors. Each tab owns a list, an adapter and a lazily created
 * `CpdTrainListCallback`. A load sends the tab index as a string, the plan and module ids, and the
 * selected major ids joined by commas. `tabLoadState` records which tabs have loaded since the
 * last filter change, so switching tabs and `onResume` load only unloaded tabs, while
 * pull-to-refresh always reloads. `handleTrainClick` leads to a cancellation prompt, to a calendar
 * of dates and time slots, or to a direct sign-up prompt. The ids stored for the prompt go to
 * `CpdClient.applyForTraining`, and a successful reply reloads tab 0.
 */
package com.selvabex.osce.activity.cpd;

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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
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
import com.selvabex.osce.adapter.DividerItemDecoration;
import com.selvabex.osce.calendar.CpdDoneDecorator;
import com.selvabex.osce.calendar.CpdMissedDecorator;
import com.selvabex.osce.calendar.CpdStrokeDecorator;
import com.selvabex.osce.calendar.GrayAllDecorator;
import com.selvabex.osce.api.CpdClient;
import com.selvabex.osce.network.callback.CpdTimesCalendarCallback;
import com.selvabex.osce.network.callback.CpdTrainListCallback;
import com.selvabex.osce.network.callback.MessageFinishCallback;
import com.selvabex.osce.util.DateUtils;
import com.selvabex.osce.util.PageScrollListener;
import com.selvabex.osce.weight.ConfirmDialog;
import com.selvabex.osce.weight.MySwipeRefreshLayout;
import com.selvabex.osce.weight.SelectHospitalDialog;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The month-change and date-select listeners serve the calendar dialog built in `showCalendar`,
 * not the tab lists.
 */
public class CPDTrainActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener,
        OnMonthChangedListener, OnDateSelectedListener {

    /**
     * The position in this array is the tab index: 0 is the signed-up tab and 1 the
     * not-yet-signed-up tab. The index is also what each load sends as a string.
     */
    private String[] tabTitles = new String[]{"已报名", "待报名"};
    /**
     * `trainAdapters`, `trainLists` and `presenters` are parallel arrays indexed by tab, each
     * sized to `tabTitles.length`.
     */
    private BaseQuickAdapter[] trainAdapters;
    private List<CPDTrainList.CPDTrain>[] trainLists;
    private CpdTrainListCallback[] presenters;

    private RecyclerView majorList;
    private List<SimpleBean> majorItems;
    /**
     * Selection is tested with `contains` and `remove`, so it depends on `SimpleBean` equality.
     */
    private List<SimpleBean> selectedMajors;
    private BaseQuickAdapter majorAdapter;

    private ConfirmDialog confirmDialog;
    private ConfirmDialog.Builder confirmDialogBuilder;

    private AlertDialog calendarDialog;
    private MaterialCalendarView calendarView;
    private TextView titleView;
    private SelectHospitalDialog timeSlotDialog;
    private BaseQuickAdapter<CPDTimes, BaseViewHolder> timeSlotAdapter;
    /**
     * Keys are year, one-based month and day joined with no separator; for example, month index 2
     * and day 15 give the year followed by `"315"`.
     */
    private Map<String, CPDTimesForDay> timesByDay;
    private CpdTimesCalendarCallback calendarPresenter;
    private MessageFinishCallback signUpCallback;
    private String selectedDateKey;
    /**
     * `actionType` holds the purpose of the open confirm dialog. Its values are 1 for slot
     * sign-up, 2 for sign-up with no start time, 3 for cancelling, and 4 for the notice that no
     * cancellations remain, which sends nothing.
     */
    private int actionType;
    private String planId;
    private String moduleId;
    private String selectedTrainId;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private int tabIndex = 0;
    /**
     * Per-tab flag: -1 means not loaded since the last filter change and 0 means a load was
     * requested.
     */
    private int[] tabLoadState ={-1,-1};
    private MySwipeRefreshLayout refreshLayout;
    private List<View> pageViews;
    private List<RecyclerView> pageRecyclerViews;

    public static void start(Context context, String title,String planid,String moduleId) {
        Intent intent = new Intent(context, CPDTrainActivity.class);
        intent.putExtra("name", title);
        intent.putExtra("planid",planid);
        intent.putExtra("moduleid",moduleId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpd_train);
        initLayout();
        setupTrainPages();
    }

    private void initLayout() {
        Intent intent = getIntent();
        if (intent != null) {
            planId = intent.getStringExtra("planid");
            moduleId = intent.getStringExtra("moduleid");
        }

        setTitleBar(getIntent().getStringExtra("name"), null, -1, -1, 0, 4);

        tabStrip = findViewById(R.id.pagerSlidingTabStrip);
        viewPager = findViewById(R.id.viewPager);
        majorList = findViewById(R.id.majors);
        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.pull_refresh_scrollview);
        refreshLayout.setupRefreshStyle();
        refreshLayout.setOnRefreshListener(this);
        viewPager.addOnPageChangeListener(new PageScrollListener(refreshLayout));
        loadingDialog.show();
    }

    private void setupTrainPages() {
        pageViews = new ArrayList<>();
        pageRecyclerViews = new ArrayList<>();
        trainAdapters = new BaseQuickAdapter[tabTitles.length];
        trainLists = new List[tabTitles.length];
        presenters = new CpdTrainListCallback[tabTitles.length];
        majorItems = new ArrayList<>();
        selectedMajors = new ArrayList<>();

        // One inflated page, list and adapter is built per tab, added in tab order so the pager
        // and the arrays line up.
        for (int i = 0; i < tabTitles.length; i++) {
            View view = getLayoutInflater().inflate(R.layout.item_viewpager_simple, null);
            RecyclerView recyclerView = view.findViewById(R.id.recycler);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
            List<CPDTrainList.CPDTrain> list = new ArrayList<>();
            CPDTrainAdapter adapter = new CPDTrainAdapter(R.layout.item_cpd_train, list);
            // Tab 0 gets the "not signed up for any training" empty text, and tab 1 gets the "no
            // training to sign up for" text.
            adapter.setEmptyView(createNoDataView(R.mipmap.null_icon01, (i == 0) ? "您还未参加培训报名" : "您还未有培训报名项目", ""));
            recyclerView.setAdapter(adapter);

            pageRecyclerViews.add(recyclerView);
            pageViews.add(view);
            trainAdapters[i] = adapter;
            trainLists[i] = list;
        }

        TabViewPagerAdpater pagerAdpater = new TabViewPagerAdpater(pageViews, tabTitles);
        viewPager.setAdapter(pagerAdpater);

        tabStrip.setTextColor(getResources().getColor(R.color.TextColor));
        tabStrip.setViewPager(viewPager);
        // Tab taps go to `TabBackListener`, which switches the page and loads it if needed.
        tabStrip.setListener(new TabBackListener());


        majorList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        //专业选择适配器
        majorAdapter = new BaseQuickAdapter<SimpleBean, BaseViewHolder>(R.layout.item_simple_textview1, majorItems) {
            @Override
            protected void convert(BaseViewHolder helper, SimpleBean item) {
                helper.setText(R.id.text, item.getName()).setVisible(R.id.line, false);
                // Selected majors are drawn with a colored background and white text, and the
                // others with a white background and hint-colored text.
                if (selectedMajors.contains(item)) {
                    helper.setBackgroundColor(R.id.text, mContext.getResources().getColor(R.color.type2)).setTextColor(R.id.text, mContext.getResources().getColor(R.color.white));
                } else {
                    helper.setBackgroundColor(R.id.text, mContext.getResources().getColor(R.color.white)).setTextColor(R.id.text, mContext.getResources().getColor(R.color.HintColor));
                }
            }
        };
        majorList.setAdapter(majorAdapter);
        majorAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SimpleBean item = (SimpleBean) adapter.getData().get(position);
                // Tapping a major toggles it in the filter.
                if (selectedMajors.contains(item)) {
                    selectedMajors.remove(item);
                } else {
                    selectedMajors.add(item);
                }
                // The current tab reloads from the first page with the new filter. Only that tab
                // is then marked loaded, so the other tab reloads when it is next shown.
                loadTrainsForTab(true,tabIndex);
                for (int i = 0; i < tabLoadState.length; i++) {
                    tabLoadState[i] = (i == tabIndex) ? 0 : -1;
                }
                // Only the tapped row is rebound, to update its highlight.
                majorAdapter.notifyItemChanged(position);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // After `onCreate`, `tabLoadState[0]` is still -1, so the first resume loads tab 0. Later
        // resumes do nothing for tabs already loaded.
        loadCurrentTab(false);
    }

    @Override
    public void onRefresh() {
        loadCurrentTab(true);
    }

    @Override
    public void onLoadMoreRequested() {
        // Load-more continues the current tab without resetting it, as `fromPull` is false.
        loadTrainsForTab(false,tabIndex);
    }


    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
        // `CalendarDay` months are zero-based, hence the +1 in the header text.
        String title =date.getYear() + "年" + (date.getMonth() + 1) + "月" ;
        if(titleView != null) titleView.setText(title);
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date,
                               boolean selected) {
        if (selected) {
            // This builds the same year-month-day key format described for `timesByDay`, so the
            // lookup finds a day's slots only if they were stored under this key.
            selectedDateKey = "" + date.getYear() + "" + (date.getMonth() + 1) + "" + date.getDay();
            CPDTimesForDay timesForDay = timesByDay.get(selectedDateKey);
            // A day with data closes the calendar and opens its slot list; a day without data
            // shows the toast "no record".
            if (timesForDay != null) {
                if (calendarDialog.isShowing()) {
                    calendarDialog.dismiss();
                }
                showTimeSlots(timesForDay.getData());
            }else {
                showToast("无记录");
            }
        }
    }

    private void  loadCurrentTab(boolean fromPull){
        // Pull-to-refresh always reloads; otherwise the tab loads only while its flag is still -1,
        // and the flag is then set to 0.
        if (fromPull) {
            loadTrainsForTab(true, tabIndex);
        }else if (tabLoadState[tabIndex] == -1) {
            loadTrainsForTab(true, tabIndex);
            tabLoadState[tabIndex] = 0;
        }
    }

    private void loadTrainsForTab(boolean fromPull,int index){
        // Each tab's callback is created on its first load and keeps that tab's list and adapter.
        if (presenters[index] == null) {
            presenters[index] = new CpdTrainListCallback(this, trainLists[index], trainAdapters[index], refreshLayout, majorAdapter);
        }

        // For example, selected majors with ids 3 and 7 build `"3,7,"`, and the trailing comma is
        // cut to give `"3,7"`. With none selected, `"-1"` is sent.
        String majorIds = "";
        for(SimpleBean bean : selectedMajors){
            majorIds += (bean.getId() + ",");
        }
        majorIds = majorIds.length() > 0 ? majorIds.substring(0,majorIds.length() - 1) : "-1";
        presenters[index].load(fromPull,""+index,planId,moduleId,majorIds);
    }

    /**
     * These fields carry the pending request's ids from `showConfirmDialog` to the confirm click.
     * Each call overwrites them.
     */
    private String signUpTrainId;
    private String recordId;
    private String timeStudentId;
    private String operationType;

    private void showConfirmDialog(String content, int cancel, int type, String trainId, String recId, String timeStId, String opType) {
        // The builder, its click listener and the sign-up callback are created once. The listener
        // reads the fields set below on every call rather than capturing arguments.
        if (confirmDialogBuilder == null) {
            signUpCallback = new MessageFinishCallback(this,true){
                @Override
                public void onSuccess(BaseBean response) {
                    super.onSuccess(response);
                    // A successful sign-up or cancel reloads tab 0, the signed-up list, from the
                    // first page.
                    if (response.isSuccess()) {
                        loadTrainsForTab(true,0);
                    }
                }
            };
            confirmDialogBuilder = new ConfirmDialog.Builder(this);
            confirmDialogBuilder.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                    // Any button dismisses the dialog. Only the confirm button sends a request,
                    // and not for type 4, which is just a notice.
                    if (v.getId() == R.id.confirm && actionType != 4) {
                        CpdClient.applyForTraining(signUpTrainId, recordId, timeStudentId, operationType, signUpCallback);
                    }
                }
            });
        }
        actionType = type;
        signUpTrainId = trainId;
        recordId = recId;
        timeStudentId = timeStId;
        operationType = opType;

        confirmDialog = confirmDialogBuilder.create();
        confirmDialogBuilder.setContent(content);
        confirmDialogBuilder.setConfirmText("确认");
        confirmDialogBuilder.setCancelText("取消");
        // `cancel` is used as a view visibility: 0 (`View.VISIBLE`) shows the cancel button, and 4
        // (`View.INVISIBLE`) hides it, as in the exhausted-cancellations notice.
        confirmDialogBuilder.setCancelVisibility(cancel);
        confirmDialog.show();
    }


    private void showCalendar(String trainId) {
        // The dialog, calendar, decorators and times callback are built on the first call and
        // reused afterwards. The dialog is shown here before its window content is set.
        if (calendarDialog == null) {
            timesByDay = new HashMap<>();

            calendarDialog = new AlertDialog.Builder(this, R.style.Theme_dialog).create();
            calendarDialog.setCanceledOnTouchOutside(true);
            calendarDialog.show();

            Window window = calendarDialog.getWindow();
            window.setContentView(R.layout.dialog_calendar);
            calendarView = (MaterialCalendarView) window.findViewById(R.id.calendarView);
            titleView = (TextView) window.findViewById(R.id.title);
            calendarView.setWeekDayLabels(new CharSequence[]{"日", "一", "二", "三", "四", "五", "六"});
            calendarView.setTopbarVisible(false);
            calendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
            calendarView.setOnMonthChangedListener(this);
            calendarView.setOnDateChangedListener(this);
            // The three CPD decorators read the shared `timesByDay` map, so changing the map and
            // invalidating the decorators restyles the days.
            calendarView.addDecorator(new GrayAllDecorator(this));
            calendarView.addDecorator(new CpdMissedDecorator(timesByDay, this));
            calendarView.addDecorator(new CpdDoneDecorator(timesByDay,  this));
            calendarView.addDecorator(new CpdStrokeDecorator(timesByDay, this));
            calendarPresenter = new CpdTimesCalendarCallback(this,timesByDay, calendarView);
            CalendarDay current =  calendarView.getCurrentDate();
            String title = current.getYear() + "年" + (current.getMonth() + 1) + "月" ;
            titleView.setText(title);
        }

        // Days from a previously viewed training are cleared and the decorators redrawn before the
        // new training's times are requested.
        timesByDay.clear();
        calendarView.invalidateDecorators();
        // The training id is kept so a slot chosen later can be signed up for that training.
        selectedTrainId = trainId;

        calendarPresenter.loadTimes(trainId);
        //show
        if (!calendarDialog.isShowing()) calendarDialog.show();
    }


    private void showTimeSlots(List<CPDTimes> timesList) {
        if (timeSlotDialog == null) {
            // The slot adapter is built once with the first list; later calls swap the data via
            // `setNewData`.
            timeSlotAdapter = new BaseQuickAdapter<CPDTimes, BaseViewHolder>(R.layout.item_textview, timesList) {
                @Override
                protected void convert(BaseViewHolder helper, CPDTimes item) {
                    // Minutes are not padded. For example, 9, 0, 10 and 30 with 5 seats remaining
                    // give `"9:0--10:30(剩余5人)"`, with `"(已报名)"` added when `isselect` is above 0.
                    helper.setText(R.id.text1, item.getStarthour() + ":" + item.getStartmin() + "--" + item.getEndhour() + ":" + item.getEndmin() + "(剩余" + item.getResidual() + (item.getIsselect() > 0 ? "人)(已报名)":"人)"));
                    // The normal text color marks a selectable slot, meaning seats remain and it
                    // is not already chosen; this is the same test the click handler applies.
                    helper.setTextColor(R.id.text1,(item.getResidual() > 0 && item.getIsselect() <= 0 ) ? getResources().getColor(R.color.textColor) : getResources().getColor(R.color.HintColor));
                    TextView textView = (TextView) helper.getView(R.id.text1);
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                }
            };


            timeSlotDialog = new SelectHospitalDialog(this, new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    CPDTimes timesForDay = (CPDTimes) timeSlotDialog.getAdapter().getData().get(position);
                    // Full or already-chosen slots ignore taps. Others open a type 1 confirmation
                    // with operation `"1"`, the slot's record id and an empty time-student id.
                    if (timesForDay.getResidual() > 0 && timesForDay.getIsselect() <= 0) {
                        String content = DateUtils.formatDate(timesForDay.getDate()) + "    " + timesForDay.getStarthour() + ":" + timesForDay.getStartmin() + "--" + timesForDay.getEndhour() + ":" + timesForDay.getEndmin() + "\r\n确认报名?";
                        showConfirmDialog(content, 0, 1, selectedTrainId, timesForDay.getRecordid() + "", "", "1");
                        timeSlotDialog.dismiss();
                    }
                }
            }, "请选择时间段", timeSlotAdapter, null, createNoDataView(-1, null, null));
        }

        timeSlotAdapter.setNewData(timesList);
        timeSlotDialog.showAndLoad(false);
    }


    public void handleTrainClick(CPDTrainList.CPDTrain item) {
        // An `isapply` of 0 leads to the cancellation path; any other value leads to sign-up.
        if (item.getIsapply() == 0) {//取消
            // This counts the remaining cancellations. For example, `canclecount` 3 and
            // `cancleusecount` 1 leave 2, which allows a type 3 prompt; 0 or less gives the type 4
            // notice with the cancel button hidden.
            int sys = item.getCanclecount() - item.getCancleusecount();
            if (sys > 0) {//可以
                String content = "每年最多" + item.getCanclecount() + "次取消资格," + "您已使用" + item.getCancleusecount() + "次,剩余" + sys + "次,\r\n确定取消报名吗?";
                // Record and time-student ids are sent as empty strings unless positive; operation
                // `"2"` means cancel, and `"1"` is used for sign-up.
                showConfirmDialog(content, 0, 3, item.getId() + "", item.getRecordid() > 0 ? item.getRecordid() + "" : "", item.getTimestudentid() > 0 ? item.getTimestudentid() + "" : "", "2");
            } else {//不可以
                String content = "每年最多" + item.getCanclecount() + "次取消资格,您已用完全部次数,无法取消报名!";
                showConfirmDialog(content, 4, 4, item.getId() + "", item.getRecordid() > 0 ? item.getRecordid() + "" : "", item.getTimestudentid() > 0 ? item.getTimestudentid() + "" : "", "2");
            }
        } else {//立即报名
            // When DateUtils.isTimeSet accepts the start time, the user picks a date and slot in the
            // calendar. Otherwise sign-up is confirmed directly, without a slot.
            if (DateUtils.isTimeSet(item.getStarttime())) {
                String trainId = item.getId() + "";
                showCalendar(trainId);
            } else {
                String content = "本次培训没有设置开始时间,报名后请等待线下通知\r\n确定报名该项目吗?";
                showConfirmDialog(content, 0, 2, item.getId() + "", item.getRecordid() > 0 ? item.getRecordid() + "" : "", item.getTimestudentid() > 0 ? item.getTimestudentid() + "" : "", "1");
            }
        }
    }



    /**
     * Tab taps store the new index first, because `loadCurrentTab` reads `tabIndex`. They also
     * stop any refresh spinner before the page switch and the load-if-needed.
     */
    class TabBackListener implements PagerSlidingTabStrip.MyTabBack {
        @Override
        public void back(int position) {
            tabIndex = position;
            refreshLayout.setRefreshing(false);
            viewPager.setCurrentItem(position);
            loadCurrentTab(false);
        }
    }
}
