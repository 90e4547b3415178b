/*
 * Contract for a view that shows progress toward a maximum, with reset, a full check, and a
 * listener told of resets and progress changes.
 */
package com.selvabex.osce.weight;

import android.view.View;

public interface ProgressWidget<T extends View> {
    void reset();

    boolean isFull();

    void setMax(float max, int totalTime, int dtMin, int dtMax);

    void setOnClickListener(ProgressListener listener);

    void setVisibility(int visibility);

    interface ProgressListener {
        void onReset();

        void onProgressChanged(float f, int totalTime, int dtMin, int dtMax);
    }
}
