/*
 * Turns one month's attendance response into per-day entries in a map shared with the calendar
 * view, then shows the selected day's records in a list. Each map value collects that day's
 * records and a bit mask of what happened on it. After the map is rebuilt, the calendar decorators
 * are invalidated so they re-read it. Leave records are spread over every day they cover within
 * the month. loadAttendance sends the request, and the response comes back to handleData.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.Attendance;
import com.selvabex.osce.Beans.AttendanceForDay;
import com.selvabex.osce.Beans.AttendanceListBean;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.api.Api;
import com.selvabex.osce.util.StringUtils;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AttendanceCalendarCallback extends BaseCallback<AttendanceListBean> {
    private Map<String,AttendanceForDay> attendanceMap;
    private int year,month,day;
    private MaterialCalendarView calendarView;
    private BaseQuickAdapter dayAdapter;
    private TextView emptyView;
    /**
     * Year, month and day are fixed here and used for the request, the leave keys and the final
     * lookup; there are no setters, so another month needs a new callback.
     */
    public AttendanceCalendarCallback(Context context, Map<String,AttendanceForDay> attendanceMap,
                                      int year,int month,int day,
                                      MaterialCalendarView calendarView,BaseQuickAdapter dayAdapter,TextView emptyView) {
        super(context);
        this.attendanceMap = attendanceMap;
        this.year = year;
        this.month = month;
        this.day = day;
        this.calendarView = calendarView;
        this.dayAdapter = dayAdapter;
        this.emptyView = emptyView;
    }

    @Override
    public void handleData(AttendanceListBean bean) {
        // Cleared first, so a null or empty response leaves the shared map empty.
        attendanceMap.clear();
        if(bean != null){
            List<Attendance> data = bean.getData();
            if(data != null){
                for(Attendance attendance : data){
                    // Records without a time are skipped and mark no day.
                    if(StringUtils.isEmpty(attendance.getTime())) continue;
                    String key = attendance.getKey();
                    AttendanceForDay attendanceForDay = attendanceMap.get(key);
                    if(attendanceForDay == null){
                        attendanceForDay = new AttendanceForDay();
                        attendanceMap.put(key,attendanceForDay);
                    }
                    attendanceForDay.getData().add(attendance);
                    //当天的类型按位累加
                    int type = attendanceForDay.getType();
                    // Type 1 sets bit 1 and any other type sets bit 2, so a day with one of each
                    // ends with 3.
                    type |= (attendance.getType() == 1 ? 1 : 2);
                    attendanceForDay.setType(type);
                }
            }
            List<Attendance> leavelist = bean.getLeavelist();
            if(leavelist != null){
                for(Attendance attendance : leavelist){
                    if(StringUtils.isEmpty(attendance.getStarttime()) || StringUtils.isEmpty(attendance.getEndtime())) continue;
                    int[] leaveDay = attendance.getLeaveDay(month,year);
                    // The returned pair is used as the inclusive first and last day of the leave
                    // within this month, and the same record is added to each of those days.
                    for(int i = leaveDay[0];i <= leaveDay[1];i++){
                        // The key joins year, month and day as decimals with no padding or
                        // separator, so month 3 and day 9 end in "39"; the lookup below builds its
                        // key the same way.
                        String key = "" + year + "" + month + "" + i;
                        AttendanceForDay attendanceForDay = attendanceMap.get(key);
                        if(attendanceForDay == null){
                            attendanceForDay = new AttendanceForDay();
                            attendanceMap.put(key,attendanceForDay);
                        }
                        attendanceForDay.getData().add(attendance);
                        // Reason "11" adds bit 8 and any other leave adds bit 4, on top of any
                        // attendance bits already set for the day.
                        if(attendance.getReason().equals("11")){
                            attendanceForDay.setType(attendanceForDay.getType() | 8);
                        }else{
                            attendanceForDay.setType(attendanceForDay.getType() | 4);
                        }
                    }
                }
            }
        }
        // Called only after the map is complete, so the decorators read its final state.
        calendarView.invalidateDecorators();
        AttendanceForDay attendanceForDay = attendanceMap.get("" + year + "" + month + "" + day);
        if(attendanceForDay != null){
            dayAdapter.setNewData(attendanceForDay.getData());
            emptyView.setVisibility(View.VISIBLE);
        }else {
            dayAdapter.setNewData(new ArrayList<Attendance>());
            emptyView.setVisibility(View.GONE);
        }
    }

    public void loadAttendance() {
        // Year and month are sent as decimal strings along with the current user's id.
        Api.loadAttendance(MyApplication.getInstance().getUID(),year + "",month + "",this);
    }
}
