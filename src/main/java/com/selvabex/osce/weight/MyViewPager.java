/*
 * ViewPager that keeps a linked SwipeRefreshLayout disabled while pages are dragging or settling
 * and re-enables it when paging goes idle. The link is made or dropped through setSwipe_container,
 * and the page listener drives setSwipeEnabled.
 */
package com.selvabex.osce.weight;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private SwipeRefreshLayout swipeContainer;

    private OnPageChangeListener pageChangeListener = new OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {//滑动状态改变
            // State 0 is ViewPager.SCROLL_STATE_IDLE; dragging and settling both turn refresh off.
            setSwipeEnabled(state == 0);//在0状态时就是滑动结束了，这里以此控制着SwipeRefreshLayout的智能响应性。
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }
    };


    public void setSwipe_container(SwipeRefreshLayout swipeContainer) {
        // Passing null only detaches the listener; the stored container is kept but no longer
        // updated.
        if(swipeContainer == null){
            removeOnPageChangeListener(pageChangeListener);
        }else{
            this.swipeContainer = swipeContainer;
            addOnPageChangeListener(pageChangeListener);
        }
    }

    protected void setSwipeEnabled(boolean state) {
        if(swipeContainer!=null) {
            // Calls the plain setEnabled(boolean); on a MySwipeRefreshLayout this bypasses its
            // keyed flags until the next keyed call.
            swipeContainer.setEnabled(state);
        }
    }
}
