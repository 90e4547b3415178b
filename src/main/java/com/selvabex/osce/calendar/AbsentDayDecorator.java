/*
 * Marks calendar days whose attendance record has the 4 bit set in its type. Those days get a
 * filled round red background with white text. The map is held by reference, so entries the caller
 * adds later are seen by later `shouldDecorate` calls.
 */
package com.selvabex.osce.calendar;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.style.ForegroundColorSpan;

import com.selvabex.osce.Beans.AttendanceForDay;
import com.selvabex.osce.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Map;

/**
 * 缺勤显示为红色
 */
public class AbsentDayDecorator implements DayViewDecorator {

    private Map<String, AttendanceForDay> attendanceMap;
    private GradientDrawable dayBackground;
    private Context context;

    public AbsentDayDecorator(Map<String, AttendanceForDay> map, Context context) {
        this.attendanceMap = map;
        this.context = context;
        dayBackground = new GradientDrawable();
        // The large corner radius rounds any cell size into a circle or pill.
        dayBackground.setCornerRadius(1000f);
        dayBackground.setColor(this.context.getResources().getColor(R.color.icon_red));
    }

    /**
     * The key joins the year, one-based month and day, e.g. year 2017, `getMonth()` 2, day 5 gives
     * "201735". Days without an entry are never marked.
     */
    @Override
    public boolean shouldDecorate(CalendarDay day) {
        String until = day.getYear() + "" + (day.getMonth() + 1) + "" + day.getDay();
        AttendanceForDay attendanceForDay = attendanceMap.get(until);
        if (attendanceForDay != null) {
            // For example, type 5 gives 5 & 4 = 4, which is marked; type 3 gives 0, which is not.
            return (attendanceForDay.getType() & 4) > 0;
        }
        return false;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.WHITE)));
        view.setBackgroundDrawable(dayBackground);
    }
}
