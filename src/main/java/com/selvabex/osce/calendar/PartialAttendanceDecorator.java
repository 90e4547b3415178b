/*
 * Marks calendar days whose attendance record has exactly one of the two low type bits set. These
 * days get a 1 dp green ring instead of a fill, with the normal text color. The map is shared by
 * reference with the caller.
 */
package com.selvabex.osce.calendar;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.style.ForegroundColorSpan;

import com.android.utils.DensityUtil;
import com.selvabex.osce.Beans.AttendanceForDay;
import com.selvabex.osce.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Map;

public class PartialAttendanceDecorator implements DayViewDecorator {

    private Map<String, AttendanceForDay> attendanceMap;
    private GradientDrawable dayBackground;
    private Context context;

    public PartialAttendanceDecorator(Map<String, AttendanceForDay> map, Context context) {
        this.context = context;
        this.attendanceMap = map;
        dayBackground = new GradientDrawable();
        dayBackground.setCornerRadius(1000f);
        // The stroke width goes through `DensityUtil` to convert 1 dp to pixels. Only a ring is
        // drawn, with no fill color.
        dayBackground.setStroke(DensityUtil.DipToPixels(this.context, 1), this.context.getResources().getColor(R.color.icon_green));
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Key is getYear(), getMonth() plus one and getDay() joined without separators, matching the other
        // decorators.
        String until = day.getYear() + "" + (day.getMonth() + 1) + "" + day.getDay();
        AttendanceForDay attendanceForDay = attendanceMap.get(until);
        // A masked value of 1 or 2 qualifies, e.g. type 5 gives 5 & 3 = 1. A value of 3, the fully
        // attended case, is excluded, and 0 is excluded, e.g. type 4.
        if (attendanceForDay != null) {
            return (attendanceForDay.getType() & 3) > 0 && (attendanceForDay.getType() & 3) != 3;
        }
        return false;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.TextColor)));
        view.setBackgroundDrawable(dayBackground);
    }
}
