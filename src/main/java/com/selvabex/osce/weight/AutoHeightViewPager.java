/*
 * A ViewPager that, once resetHeight names a page, measures that page at its natural height and
 * takes that height exactly. This lets it sit inside scrolling or wrap-content layouts. The page
 * view comes from TabViewPagerAdpater.getPageView, so any other adapter, or a position out of
 * range, falls back to normal ViewPager measuring.
 */
package com.selvabex.osce.weight;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.android.adapter.TabViewPagerAdpater;

/**
 * 高度随页面内容变化的 ViewPager：{@link #resetHeight(int)} 后按该页内容的高度测量自己
 */
public class AutoHeightViewPager extends ViewPager {

    /**
     * -1 means no page has been chosen yet, so measuring stays the default.
     */
    private int heightPosition = -1;

    public AutoHeightViewPager(Context context) {
        super(context);
    }

    public AutoHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 以第 position 页的内容高度作为 ViewPager 的高度
     */
    public void resetHeight(int position) {
        heightPosition = position;
        // Forces onMeasure to run again with the new page. Callers typically invoke this when the
        // current page changes.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View page = findPage(heightPosition);
        if (page != null) {
            // UNSPECIFIED lets the page report its full content height, unconstrained by the
            // pager's own height.
            page.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // EXACTLY pins the pager to that page's height, e.g. a page measuring 640 px makes the
            // pager 640 px tall.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(page.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private View findPage(int position) {
        PagerAdapter adapter = getAdapter();
        if (position < 0 || !(adapter instanceof TabViewPagerAdpater) || position >= adapter.getCount()) {
            return null;
        }
        // Returns null for unfilled or unsupported cases, which leaves the default measure in
        // place.
        return ((TabViewPagerAdpater) adapter).getPageView(position);
    }
}
