/*
 * Marks calendar days that have a positive check count with a filled round green background and
 * white text. Unlike the other decorators, the map is keyed by day of month alone.
 */
package com.selvabex.osce.calendar;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.style.ForegroundColorSpan;

import com.selvabex.osce.Beans.CheckCount;
import com.selvabex.osce.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Map;

/**
 * 已打卡
 */
public class CheckCountDecorator implements DayViewDecorator {

    private Map<String, CheckCount> checkCountMap;
    private final GradientDrawable dayBackground;
    private Context context;

    public CheckCountDecorator(Map<String, CheckCount> checkCountMap, Context context) {
        this.checkCountMap = checkCountMap;
        this.context = context;
        dayBackground = new GradientDrawable();
        dayBackground.setCornerRadius(1000f);
        dayBackground.setColor(this.context.getResources().getColor(R.color.icon_green));
    }

    /**
     * The key is only the day number, e.g. the 5th looks up "5". The same entry therefore matches
     * that day in whichever month is asked about. Counts of zero or below, and missing entries,
     * are not marked.
     */
    @Override
    public boolean shouldDecorate(CalendarDay day) {
        String until = day.getDay() + "";
        CheckCount checkCount = checkCountMap.get(until);
        if (checkCount != null) {
            return checkCount.getCount() > 0;
        }
        return false;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.WHITE)));
        view.setBackgroundDrawable(dayBackground);
    }
}
