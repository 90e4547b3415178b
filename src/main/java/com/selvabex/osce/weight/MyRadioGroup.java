package com.selvabex.osce.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class MyRadioGroup extends RadioGroup {

    public MyRadioGroup(Context context) {
        super(context);
    }

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * RadioButtons one level inside a wrapper are moved into this group, and the wrapper itself is
     * never added. Any child that is neither a RadioButton nor a ViewGroup throws
     * ClassCastException.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof RadioButton) {
            super.addView(child, index, params);
        } else {
            ViewGroup linearLayout = (ViewGroup) child;
            int childCount = linearLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = linearLayout.getChildAt(i);
                if (childAt instanceof RadioButton) {
                    linearLayout.removeView(childAt);
                    // Each button is appended at the current end, so the buttons keep their order.
                    super.addView(childAt, getChildCount(),
                            childAt.getLayoutParams());
                    // 移除后后面的子View前移一位
                    i--;
                    childCount--;
                }
            }
        }
    }
}
