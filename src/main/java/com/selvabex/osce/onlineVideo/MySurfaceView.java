/*
 * A SurfaceView that adjusts the height it passes on to its own measurement.
 */
package com.selvabex.osce.onlineVideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class MySurfaceView extends SurfaceView  {
	
	public MySurfaceView(Context context) {
		super(context);
	}

	public MySurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MySurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = widthMeasureSpec;
		int height = heightMeasureSpec;
		// The raw spec values are compared as numbers: 500 and 800 give 0.625, so 500 is passed
		// for both. A zero height divides to infinity and leaves both unchanged.
		if ((float) width / (float) height <1.0f) {
			height = (int) ((float) widthMeasureSpec / 1f);
		}
		super.onMeasure(width, height);
	}
	
	
}
