/*
 * Marks calendar days whose CPD record has the 2 bit set in its type. Those days get a filled
 * round red background with white text. Lookups join the year, one-based month and day into a key,
 * in a map held by reference from the caller.
 */
package com.selvabex.osce.calendar;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.style.ForegroundColorSpan;

import com.selvabex.osce.Beans.CPDTimesForDay;
import com.selvabex.osce.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Map;

/**
 * cpd已错过计划时间
 */
public class CpdMissedDecorator implements DayViewDecorator {

    private Map<String, CPDTimesForDay> cpdMap;
    private GradientDrawable dayBackground;
    private Context context;

    public CpdMissedDecorator(Map<String, CPDTimesForDay> cpdMap, Context context) {
        this.cpdMap = cpdMap;
        this.context = context;
        dayBackground = new GradientDrawable();
        dayBackground.setCornerRadius(1000f);
        dayBackground.setColor(this.context.getResources().getColor(R.color.icon_red));
    }

    /**
     * For example, type 2 or 6 gives a nonzero value and is marked, while type 1 or 4 gives 0.
     * Type 3 also matches the 1-bit check used for the green filled days.
     */
    @Override
    public boolean shouldDecorate(CalendarDay day) {
        String until = day.getYear() + "" + (day.getMonth() + 1) + "" + day.getDay();
        CPDTimesForDay cpdTimesForDay = cpdMap.get(until);
        if (cpdTimesForDay != null) {
            return (cpdTimesForDay.getType() & 2) > 0;
        }
        return false;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.WHITE)));
        view.setBackgroundDrawable(dayBackground);
    }
}
