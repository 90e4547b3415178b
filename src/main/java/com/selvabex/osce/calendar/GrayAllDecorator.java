/*
 * Paints every calendar day with a filled round gray background and the normal text color. It
 * needs no data map.
 */
package com.selvabex.osce.calendar;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.style.ForegroundColorSpan;

import com.selvabex.osce.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

public class GrayAllDecorator implements DayViewDecorator {

    private final GradientDrawable dayBackground;
    private Context context;

    public GrayAllDecorator(Context context) {
        this.context = context;
        dayBackground = new GradientDrawable();
        dayBackground.setCornerRadius(1000f);
        dayBackground.setColor(this.context.getResources().getColor(R.color.icon_gray));
    }

    /**
     * Returning true unconditionally means every day the calendar asks about gets this background.
     */
    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return true;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.TextColor)));
        view.setBackgroundDrawable(dayBackground);
    }
}
