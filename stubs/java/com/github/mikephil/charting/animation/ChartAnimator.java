/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.animation.ChartAnimator): runs
 * the x and y phases (0..1) the renderers scale the data with, and redraws on every step.
 */
package com.github.mikephil.charting.animation;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;

public class ChartAnimator {

    private final ValueAnimator.AnimatorUpdateListener mListener;
    private float mPhaseX = 1f;
    private float mPhaseY = 1f;

    public ChartAnimator(ValueAnimator.AnimatorUpdateListener listener) {
        mListener = listener;
    }

    public float getPhaseX() {
        return mPhaseX;
    }

    public float getPhaseY() {
        return mPhaseY;
    }

    public void setPhaseX(float phase) {
        mPhaseX = phase;
    }

    public void setPhaseY(float phase) {
        mPhaseY = phase;
    }

    public void animateX(int durationMillis, Easing.EasingOption easing) {
        start("phaseX", durationMillis, easing);
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        start("phaseY", durationMillis, easing);
    }

    public void animateXY(int durationMillisX, int durationMillisY, Easing.EasingOption easingX, Easing.EasingOption easingY) {
        ObjectAnimator x = create("phaseX", durationMillisX, easingX);
        ObjectAnimator y = create("phaseY", durationMillisY, easingY);
        // one listener is enough to redraw; the longer animation drives it
        (durationMillisX > durationMillisY ? x : y).addUpdateListener(mListener);
        x.start();
        y.start();
    }

    private void start(String property, int durationMillis, Easing.EasingOption easing) {
        ObjectAnimator animator = create(property, durationMillis, easing);
        animator.addUpdateListener(mListener);
        animator.start();
    }

    private ObjectAnimator create(String property, int durationMillis, Easing.EasingOption easing) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, property, 0f, 1f);
        animator.setDuration(durationMillis);
        if (easing != null) {
            TimeInterpolator interpolator = Easing.getInterpolator(easing);
            animator.setInterpolator(interpolator);
        }
        return animator;
    }
}
