/*
 * Animates a view's height by writing each animated value into its layout params.
 */
package com.selvabex.osce.util;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public class ViewAnimUtils {

    /**
     * 把view的高度在duration毫秒内从start变到end
     */
    public static void animateHeight(final View view, int start, int end, int duration) {
        // Both heights are in pixels. The animator runs on the calling thread's looper, which for
        // view work is the main thread.
        ValueAnimator animator = ValueAnimator.ofInt(start, end).setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The view must already have layout params, as it does once added to a parent.
                // Re-setting them on each frame triggers a new layout at the new height.
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = (Integer) animation.getAnimatedValue();
                view.setLayoutParams(layoutParams);
            }
        });
        animator.start();
    }
}
