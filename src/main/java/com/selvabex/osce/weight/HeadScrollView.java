/*
 * A scroll view that shows the header matching the content section scrolled past, by reading child
 * positions in contentView and telling the head layout which header index to display. setmHead and
 * setmContentView must be called before any scroll, since both are dereferenced here.
 */
package com.selvabex.osce.weight;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

public class HeadScrollView extends NestedScrollView {
    private HeadLinearLayout head;
    private ExcelView contentView;

    public ExcelView getmContentView() {
        return contentView;
    }

    public void setmContentView(ExcelView contentView) {
        this.contentView = contentView;
    }

    public HeadLinearLayout getmHead() {
        return head;
    }

    public void setmHead(HeadLinearLayout head) {
        this.head = head;
    }

    public HeadScrollView(Context context) {
        this(context, null);
    }

    public HeadScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Scrolling down picks the last child whose top is at or above t. Example: tops 0, 500,
        // 1000 and t 600 to 700 give index 1. Scrolling up from 600 to 450 stops at top 500 and
        // gives 0. If no up-scroll break or t is unchanged, -2 keeps the current head.
        int length = Math.min(head.getHeadCount(), contentView.getChildCount());
        int[] nums = new int[length];
        int index = -2;
        for(int i = 0; i < length; i++){
            nums[i] = contentView.getChildAt(i).getTop() + contentView.getTop();
            if(oldt < t){
                if(t < nums[i]){
                    break;
                }
                index = i;
            } else if(oldt > t){
                if(t <= nums[i]){
                    index = i - 1;
                    break;
                }
            }

        }
        head.showHead(index);
    }
}
