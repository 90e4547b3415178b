/*
 * Vertical ScrollView with the same long-press rule as MyHorScrollVIew. A finger held nearly still
 * for 500 ms sets longPressed through a delayed Handler message. From then on, move events are not
 * intercepted, so the child under the finger keeps the gesture instead of the list scrolling.
 */
package com.selvabex.osce.weight;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    int touchSlop = 20;//判定移动像素
    float downX,downY;//记录按下的x，y
    int longPressDelay = 500;//长按事件延时
    boolean longPressed = false;//是否是长按，false不是长按，true长按

    //利用handler发布延迟消息，延迟500毫秒后发消息
    Handler longPressHandler = new Handler() {

        // Runs 500 ms after a down unless a move past the slop or the next down removes message 1
        // first.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            longPressed = true;//将是否是长按设置为true
        }

    };
    /**
    *
    * onInterceptTouchEvent
    * @despriction   ScrollView自带的拦截方法，用来拦截触摸事件。
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                longPressed = false;//进去一个新的事件，长按事件开始标记为false
                downX = event.getX();//记录按下时的X
                downY = event.getY();//记录按下时的Y
                // Drops any timer still pending from the previous gesture before starting a new
                // one.
                longPressHandler.removeMessages(1);
                longPressHandler.sendEmptyMessageDelayed(1, longPressDelay);//500毫秒之后发消息
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                // Manhattan distance from the down point: a move of 15 px across and 6 px down
                // totals 21, enough to cancel; 10 and 10 total 20, which does not.
                if (Math.abs(moveX - downX) + Math.abs(moveY - downY) > touchSlop) {
                    //移动超过设置的像素，那么取消长按消息，即认为不是长按事件
                    longPressHandler.removeMessages(1);
                }
                if(longPressed){//是长按
                    return false;//被长按  不拦截  继续往子View传递
                }
                break;
        }
        return super.onInterceptTouchEvent(event);//继续执行ScrollView自带的拦截事件
    }
}
