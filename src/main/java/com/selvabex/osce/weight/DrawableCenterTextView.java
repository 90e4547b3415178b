/*
 * Centers a left compound drawable together with the text horizontally by recomputing equal left
 * and right padding just before each draw. Views without a left drawable draw unchanged.
 */
package com.selvabex.osce.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class DrawableCenterTextView extends TextView {
    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            Drawable drawableLeft = drawables[0];
            if (drawableLeft != null) {
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth = 0;
                drawableWidth = drawableLeft.getIntrinsicWidth();
                int bodyWidth = (int) textWidth + drawableWidth + drawablePadding;
                // Example: width 300, text 100, drawable 24 and drawable padding 8 give a body of
                // 132, so each side gets (300 - 132) / 2 = 84.
                setPadding((getWidth() - bodyWidth) / 2, getPaddingTop(), (getWidth() - bodyWidth) / 2, getPaddingBottom());

            }
        }
        super.onDraw(canvas);
    }
}
