/*
 * Shows a month calendar for picking an attendance day. Each time the visible month changes, it
 * loads check counts for that month. A shared list and map, created before the decorators and the
 * loader, are handed to CheckCountDecorator and CheckCountCallback, and the loader is refreshed
 * with the current year and month. Selecting a day opens AttendanceDetailActivity for that date.
 */
package com.selvabex.osce.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.CheckCount;
import com.selvabex.osce.R;
import com.selvabex.osce.calendar.CheckCountDecorator;
import com.selvabex.osce.calendar.GrayAllDecorator;
import com.selvabex.osce.network.callback.CheckCountCallback;
import com.selvabex.osce.network.callback.PagedListCallback;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarActivity extends BaseActivity implements OnDateSelectedListener, OnMonthChangedListener {

    private MaterialCalendarView calendarView;
    private TextView dateText;
    /**
     * Year and month as strings for the header and the loader. month is 1-based, since the code
     * adds 1 to CalendarDay's month.
     */
    private String year, month;

    public static void start(Context context) {
        Intent intent = new Intent(context, CalendarActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        initViews();
    }

    protected void initViews() {
        setTitleBar("选择日期", null, -1, -1, 0, 4);
        calendarView = (MaterialCalendarView) findViewById(R.id.calendarView);
        dateText = (TextView) findViewById(R.id.date);
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
        // The list and map must exist before the decorator and the loader are built, because the
        // same instances are passed to both.
        checkCounts = new ArrayList<>();
        checkCountMap = new HashMap<>();

        calendarView.setWeekDayLabels(new CharSequence[]{"日", "一", "二", "三", "四", "五", "六"});
        calendarView.setWeekDayTextAppearance(R.style.text_yanshi);
        calendarView.setTopbarVisible(false);
        calendarView.setSelectionMode(1);
        calendarView.setOnMonthChangedListener(this);
        calendarView.setOnDateChangedListener(this);

        // The gray decorator is added first, then the count decorator built on checkCountMap.
        calendarView.addDecorator(new GrayAllDecorator(this));
        calendarView.addDecorator(new CheckCountDecorator(checkCountMap, this));
        // The calendar starts on the current month, so the first load asks for the current year
        // and month.
        CalendarDay day = CalendarDay.from(new Date());
        year = day.getYear() + "";
        month = (day.getMonth() + 1) + "";
        dateText.setText(year + "年" + month + "月");
        loadCheckCounts();
    }


    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        // Only a selection opens the detail screen; deselecting a day does nothing.
        if (selected) {
            AttendanceDetailActivity.start(this, date);
        }
    }

    @Override
    public void onMonthChanged(MaterialCalendarView view, CalendarDay date) {
        // Paging the calendar updates the header and reloads counts for the newly visible month.
        year = date.getYear() + "";
        month = (date.getMonth() + 1) + "";
        dateText.setText(year + "年" + month + "月");
        loadCheckCounts();
    }

    private PagedListCallback calendarLoader;
    private List<CheckCount> checkCounts;
    private Map<String, CheckCount> checkCountMap;

    private void loadCheckCounts() {
        // Built once with the shared list, calendar view and map, then refreshed for each month.
        if(calendarLoader == null){
            calendarLoader = new CheckCountCallback(this, null, checkCounts, calendarView, checkCountMap);
        }
        calendarLoader.refresh(year, month);
    }
}
