/*
 * A ViewPager that catches IllegalArgumentException from its touch handling and reports the event
 * as unhandled instead of letting it propagate.
 */
package com.android.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 多点触控（图片缩放）时 ViewPager 会抛 pointerIndex out of range，这里吞掉该异常
 */
public class MutipleTouchViewPager extends ViewPager {

    public MutipleTouchViewPager(Context context) {
        super(context);
    }

    public MutipleTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // When super throws, returning false means the pager does not intercept, so the child
            // view keeps the gesture.
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false drops only this event for the pager; later events go through super
            // again.
            return false;
        }
    }
}
