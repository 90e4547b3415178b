/*
 * Slides a row's content left to uncover its delete button, and snaps it fully open or shut once a
 * drag passes a threshold. offsetX tracks the slide, stays between minus the delete width and 0,
 * and carries over between gestures on the same listener. A release after an opening drag is
 * consumed, so it does not also count as a click.
 */
package com.selvabex.osce.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvabex.osce.R;

public class SwipeDeleteTouchListener implements View.OnTouchListener {


    /**
     * downX is the last x seen. It is updated on every move, so each step uses only the change
     * since the previous event.
     */
    private int downX, offsetX;
    private boolean opened = false;

    /**
     * A fraction of the delete width: dragging left past 20% snaps open, and dragging right to
     * under 80% snaps shut.
     */
    private float openThreshold = 0.2f;
    private float openOffsetRatio = 1f;

    private TextView deleteView;
    private LinearLayout parentLayout;
    /**
     * Read on each touch-down, because the width is known only after layout.
     */
    private int deleteWidth = -1;


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int countX;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //touch down
                opened = false;//reset initial flag
                downX = (int) event.getX();
                deleteView = (TextView) v.findViewById(R.id.delete);
                parentLayout = (LinearLayout) v.findViewById(R.id.parent);

                deleteWidth = deleteView.getWidth();

                break;
            // Returning true once the drag went past 20 pixels keeps the release from firing the
            // row's click.
            case MotionEvent.ACTION_UP:
                //touch up
                return opened;
            case MotionEvent.ACTION_MOVE:
                //touch move
                countX = (int) event.getX() - downX;
                downX = (int) event.getX();

                //offset
                int delta;
                // Clamps delta so offsetX never rises above 0 or drops below minus the delete
                // width.
                if (countX > 0) {//向右

                    if (offsetX < 0 && offsetX + countX > 0) {//将delete滚出显示
                        delta = 0 - offsetX;
                    } else if (offsetX >= 0) {
                        delta = 0;
                    } else
                        delta = countX;
                } else if (countX < 0) {//向左

                    if (offsetX > -deleteWidth && offsetX + countX < -deleteWidth) {
                        delta = -deleteWidth - offsetX;
                    } else if (offsetX <= -deleteWidth) {
                        delta = 0;
                    } else {
                        delta = countX;
                    }

                } else {
                    delta = 0;
                }
                offsetX += delta;

                //adjust item offset
                if (-offsetX > deleteWidth * openThreshold && -offsetX < deleteWidth && delta < 0) {//If offsetX to beyond the delete bigger than deleteWidth*openThreshold and smaller than delete
                    // Scrolls from the distance already moved to the full width. With width 200, a
                    // prior offset of -30 and delta -20, offsetX is -50, so scrollBy(170) brings
                    // the total to 200 and offsetX becomes -200.
                    parentLayout.scrollBy(deleteWidth + offsetX - delta, 0);
                    offsetX = (int) (-deleteWidth * openOffsetRatio);
                } else if (-offsetX < deleteWidth * (1 - openThreshold) && offsetX - delta < 0 && delta > 0) {//If offsetX to right the delete smaller than deleteWidth*(1-openThreshold) and bigger than 0(final flag)
                    // Scrolls back by the whole prior offset to close. With width 200, a prior
                    // offset of -200 and delta 50, offsetX is -150, which is under 160, so
                    // scrollBy(-200) returns to 0.
                    parentLayout.scrollBy(offsetX - delta, 0);
                    offsetX = 0;
                } else if (parentLayout != null) {
                    parentLayout.scrollBy(-delta, 0);
                }

                if (offsetX < -20)
                    opened = true;
                break;

        }

        // Down and move events return false, so the view still gets them for its own handling.
        return false;
    }
}
