/*
 * Marks calendar days whose CPD record has the 1 bit set in its type. Those days get a filled
 * round green background with white text. The map is keyed by year, one-based month and day joined
 * together, and is held by reference from the caller.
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
 * cpd已修完学时
 */
public class CpdDoneDecorator implements DayViewDecorator {

    private final GradientDrawable dayBackground;
    private Map<String, CPDTimesForDay> cpdMap;
    private Context context;

    public CpdDoneDecorator(Map<String, CPDTimesForDay> cpdMap, Context context) {
        this.cpdMap = cpdMap;
        this.context = context;
        dayBackground = new GradientDrawable();
        dayBackground.setCornerRadius(1000f);
        dayBackground.setColor(this.context.getResources().getColor(R.color.icon_green));
    }

    /**
     * For example, 2017 with `getMonth()` 2 and day 5 looks up "201735". Type 3 gives 3 & 1 = 1,
     * so it is marked, while type 2 or 4 gives 0. A missing entry is never marked.
     */
    @Override
    public boolean shouldDecorate(CalendarDay day) {
        String until = day.getYear() + "" + (day.getMonth() + 1) + "" + day.getDay();
        CPDTimesForDay cpdTimesForDay = cpdMap.get(until);
        if (cpdTimesForDay != null) {
            return (cpdTimesForDay.getType() & 1) > 0;
        }
        return false;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.WHITE)));
        view.setBackgroundDrawable(dayBackground);
    }
}
