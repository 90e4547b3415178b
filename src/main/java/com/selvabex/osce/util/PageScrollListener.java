/*
 * Keeps the swipe-refresh layout disabled while the ViewPager is dragged or settling, and enables
 * it again once scrolling is idle; the other page callbacks do nothing.
 */
package com.selvabex.osce.util;

import android.support.v4.view.ViewPager;

import com.selvabex.osce.weight.MySwipeRefreshLayout;

public class PageScrollListener implements ViewPager.OnPageChangeListener {

    private MySwipeRefreshLayout mSrl;

    public PageScrollListener(MySwipeRefreshLayout mSrl) {
        this.mSrl = mSrl;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // The listener passes itself as the first argument of MySwipeRefreshLayout's
            // two-argument setEnabled.
            mSrl.setEnabled(this, true);
        } else {
            mSrl.setEnabled(this, false);
        }
    }
}
