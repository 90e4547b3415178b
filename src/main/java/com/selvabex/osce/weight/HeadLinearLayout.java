/*
 * Keeps a registered list of header views and displays at most one of them as its only child,
 * chosen by index. addHead only registers a view; showHead swaps what is shown.
 */
package com.selvabex.osce.weight;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class HeadLinearLayout extends LinearLayout {

    private static final String TAG = "HeadLinearLayout";

    private List<View> headViews;

    public HeadLinearLayout(Context context) {
        this(context, null);
    }

    public HeadLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHeads();
    }

    private void initHeads() {
        headViews = new ArrayList<>();
    }

    public int getHeadCount(){
        return headViews.size();
    }

    /**
     * Clears both the displayed child and the registered list, so indexes passed to showHead
     * afterwards refer to newly added heads.
     */
    public void clearHeads(){
        this.removeAllViews();
        headViews.clear();
    }

    public void addHead(View view){
        headViews.add(view);
    }
    /**
     * Index -2 keeps the current head and -1 removes it; 0 to size-1 shows that head. Larger
     * indexes are ignored, and since -1 and -2 are below any size they are always handled.
     */
    public void showHead(int index){
        if(index < headViews.size()){
            if(index == -2) return;
            if(index == -1){
                Log.i(TAG, "addViewShow: remove head");
                this.removeAllViews();
            } else {
                View view = headViews.get(index);
                // Swaps only when a different head is showing, so repeated scroll callbacks with
                // the same index do not re-add the view. The swap uses MATCH_PARENT width, while
                // the first show uses default parameters.
                if (this.getChildCount() > 0) {
                    if (this.getChildAt(0) != view) {
                        Log.i(TAG, "addViewShow: head change");
                        this.removeAllViews();
                        this.addView(view, new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
                    }
                } else {
                    Log.i(TAG, "addViewShow: show head");
                    this.addView(view);
                }
            }
        }
    }
}
