/*
 * SurfaceView whose height is always derived from its width at a 16:9 ratio, ignoring the height
 * the layout asks for.
 */
package com.selvabex.osce.weight;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class MySurfaceView  extends SurfaceView {

    public MySurfaceView(Context context) {
        super(context);
    }

    public MySurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public MySurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);

        // Integer division truncates: a width of 1080 gives 1080*9/16 = 607. The width's mode is
        // reused for the height, so an UNSPECIFIED width of size 0 gives a height of 0.
        int heightSize = size * 9 / 16;
        int heightSpec = MeasureSpec.makeMeasureSpec(heightSize, mode);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}
