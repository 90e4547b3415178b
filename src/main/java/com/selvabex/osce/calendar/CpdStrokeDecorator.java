/*
 * Marks calendar days whose CPD record has the 4 bit set in its type. Instead of a fill, these
 * days get a 1 dp green ring with the normal text color. The map is keyed by year, one-based month
 * and day, and is held by reference from the caller.
 */
package com.selvabex.osce.calendar;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.style.ForegroundColorSpan;

import com.android.utils.DensityUtil;
import com.selvabex.osce.Beans.CPDTimesForDay;
import com.selvabex.osce.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Map;

/**
 * cpd有未完成的计划
 */
public class CpdStrokeDecorator implements DayViewDecorator {

    private final GradientDrawable dayBackground;
    private Map<String, CPDTimesForDay> cpdMap;
    private Context context;

    public CpdStrokeDecorator(Map<String, CPDTimesForDay> cpdMap, Context context) {
        this.cpdMap = cpdMap;
        this.context = context;
        dayBackground = new GradientDrawable();
        dayBackground.setCornerRadius(1000f);
        // The stroke width goes through `DensityUtil` so that 1 dp is converted to device pixels.
        // No fill color is set, only the ring.
        dayBackground.setStroke(DensityUtil.DipToPixels(this.context, 1), this.context.getResources().getColor(R.color.icon_green));
    }

    /**
     * For example, type 4 or 5 gives 4 & 4 = 4 and is marked, while type 1, 2 or 3 gives 0. Days
     * without an entry are skipped.
     */
    @Override
    public boolean shouldDecorate(CalendarDay day) {
        String until = day.getYear() + "" + (day.getMonth() + 1) + "" + day.getDay();
        CPDTimesForDay cpdTimesForDay = cpdMap.get(until);
        if (cpdTimesForDay != null) {
            return (cpdTimesForDay.getType() & 4) > 0;
        }
        return false;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.TextColor)));
        view.setBackgroundDrawable(dayBackground);
    }
}
