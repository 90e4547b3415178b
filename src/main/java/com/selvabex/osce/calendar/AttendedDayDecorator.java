/*
 * Marks calendar days whose attendance record has both of the two low type bits set. Those days
 * get a filled round green background with white text. Lookups use the year, one-based month and
 * day joined into one key, in a map held by reference from the caller.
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
 * 已签到
 */
public class AttendedDayDecorator implements DayViewDecorator {

    private Map<String, AttendanceForDay> attendanceMap;
    private final GradientDrawable dayBackground;
    private Context context;

    public AttendedDayDecorator(Map<String, AttendanceForDay> map, Context context) {
        this.attendanceMap = map;
        this.context = context;
        dayBackground = new GradientDrawable();
        dayBackground.setCornerRadius(1000f);
        // The large corner radius rounds any cell size into a circle or pill.
        dayBackground.setColor(this.context.getResources().getColor(R.color.icon_green));
    }

    /**
     * A missing map entry means no decoration. Both bits must be set: type 3 or 7 qualifies, while
     * type 1 or 2 gives a masked value other than 3 and is skipped.
     */
    @Override
    public boolean shouldDecorate(CalendarDay day) {
        String until = day.getYear() + "" + (day.getMonth() + 1) + "" + day.getDay();
        AttendanceForDay attendanceForDay = attendanceMap.get(until);
        if (attendanceForDay != null) {
            return (attendanceForDay.getType() & 3) == 3;
        }
        return false;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.WHITE)));
        view.setBackgroundDrawable(dayBackground);
    }
}
