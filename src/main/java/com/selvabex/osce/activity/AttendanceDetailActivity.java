/*
 * Shows one day's attendance records. They come either from an AttendanceForDay passed in from the
 * calendar or, when only a CalendarDay is passed, are loaded for that date page by page.
 * initLayout reads both extras, and showDayAttendance uses the AttendanceForDay first. Only the
 * date path sets the date strings, installs the load-more listener and calls loadRecords.
 */
package com.selvabex.osce.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.Attendance;
import com.selvabex.osce.Beans.AttendanceForDay;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.AttendanceAdapter;
import com.selvabex.osce.network.callback.AttendanceCallback;
import com.selvabex.osce.util.DateUtils;
import com.selvabex.osce.util.StringUtils;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;
import java.util.List;

/**
 * 考勤详细
 * 通过日历从Activity中进入
 */
public class AttendanceDetailActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {
    private TextView timeText, statusText;
    private CalendarDay calendarDay;
    private RecyclerView recyclerView;
    private AttendanceForDay attendanceForDay;
    private List<Attendance> attendanceList;
    private AttendanceAdapter adapter;
    /**
     * Set only on the date path. The month is 1-based and none of the values are zero-padded, so a
     * date with month index 0 gives "1".
     */
    private String yearStr, monthStr, dayStr;

    /**
     * The two start overloads put their argument under different keys, so each launch through them
     * sets only one of the two extras.
     */
    public static void start(Context context, AttendanceForDay day){
        Intent intent = new Intent(context, AttendanceDetailActivity.class);
        intent.putExtra("day", day);
        context.startActivity(intent);
    }

    public static void start(Context context, CalendarDay day){
        Intent intent = new Intent(context, AttendanceDetailActivity.class);
        intent.putExtra("data", day);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_detail);
        initLayout();
        showDayAttendance();
    }

    protected void initLayout() {
        setTitleBar("考勤管理", "", -1, -1, 0, 4);
        // Either extra may be null. A launch that supplies neither leaves the list and the status
        // empty.
        attendanceForDay = getIntent().getParcelableExtra("day");
        calendarDay = getIntent().getParcelableExtra("data");
        timeText = (TextView) findViewById(R.id.time);
        statusText = (TextView) findViewById(R.id.status);
        recyclerView = (RecyclerView) findViewById(R.id.list);
    }

    private void showDayAttendance() {
       if(attendanceForDay!=null){
           attendanceList = attendanceForDay.getData();
           if(!StringUtils.isEmpty(attendanceList)){
               // The time shown is the time of the first record, when there is one.
               timeText.setText(DateUtils.formatDate(attendanceList.get(0)
                       .getTime()));
           }
           // Bit 4 takes priority over the attendance bits: type 6 gives 6 & 4 = 4 and shows the
           // leave text. Otherwise, both bits 1 and 2 set show full attendance, one of them shows
           // attended, and neither leaves the status text as the layout set it.
           if((attendanceForDay.getType() & 4) == 4){
               statusText.setText("请假");
           }else if((attendanceForDay.getType() & 3) == 3){
               statusText.setText("全勤");
           }else if((attendanceForDay.getType() & 3) > 0 && (attendanceForDay.getType() & 3 ) != 3){
               statusText.setText("出勤");
           }
           recyclerView.setLayoutManager(new LinearLayoutManager(this));
           adapter = new AttendanceAdapter(R.layout.item_attendance, attendanceList);
           recyclerView.setAdapter(adapter);
       }else if(calendarDay!=null){
           yearStr = ""+calendarDay.getYear();
           monthStr = ""+(calendarDay.getMonth()+1);
           dayStr = ""+calendarDay.getDay();
           timeText.setText(yearStr+"-"+monthStr+"-"+dayStr);
           statusText.setText("");
           attendanceList = new ArrayList<>();
           recyclerView.setLayoutManager(new LinearLayoutManager(this));
           adapter = new AttendanceAdapter(R.layout.item_attendance, attendanceList);
           // The empty view covers a date with no records; further pages come through
           // onLoadMoreRequested.
           adapter.setEmptyView(createNoDataView(-1, null, null));
           adapter.setOnLoadMoreListener(this);
           recyclerView.setAdapter(adapter);
           loadRecords(true);
       }
    }

    @Override
    public void onLoadMoreRequested() {
        loadRecords(false);
    }

    private AttendanceCallback loader;
    /**
     * The loader is made once and shares attendanceList and adapter with this screen. clear is
     * true for the first page and false when loading more.
     */
    private void loadRecords(boolean clear) {
        if (loader == null) {
            loader = new AttendanceCallback(this, attendanceList, adapter);
        }
        loader.load(clear, yearStr, monthStr, dayStr);
    }
}
