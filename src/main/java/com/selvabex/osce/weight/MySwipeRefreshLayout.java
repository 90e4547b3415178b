/*
 * SwipeRefreshLayout with a fixed spinner style and a keyed way to enable it. Each caller records
 * its own flag under a key through setEnabled(Object, boolean). updateEnabledState then enables
 * the layout only while every recorded flag is true.
 */
package com.selvabex.osce.weight;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.selvabex.osce.R;

import java.util.HashMap;
import java.util.Map;

public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * Created on the first keyed call; reusing a key overwrites that key's earlier flag.
     */
    private Map<Object,Boolean> enabledStates;

    public MySwipeRefreshLayout(Context context) {
        super(context);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupRefreshStyle(){
        //刷新的进度条颜色
        setColorSchemeResources(R.color.BlueColor, R.color.BlueColor2, R.color.colorAccent, R.color.colorPrimary);
        //刷新的进度条大小 0
        setSize(SwipeRefreshLayout.LARGE);
        //进度条背景色
        setProgressBackgroundColorSchemeResource(R.color.BgColor);
        setProgressViewEndTarget(true, 100);
        // The spinner starts at offset 0 and ends 24dp down, converted to pixels for the screen
        // density.
        setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));
    }

    public void setEnabled(Object key,boolean enabled) {
        if(enabledStates == null){
            enabledStates = new HashMap<>();
        }
        enabledStates.put(key,enabled);
        updateEnabledState();
    }

    /**
     * Example: {pager=false, list=true} disables the layout; once pager turns true, both are true
     * and it is enabled again. The inherited setEnabled(boolean) changes the state without
     * touching this map, and the next keyed call overrides it.
     */
    private void updateEnabledState(){
        if(enabledStates!=null) {
            Log.i("MySwipeRefreshLayout", "setEnabled: "+enabledStates.size());
            boolean flag = true;
            for(Boolean v:enabledStates.values()){
                Log.i("MySwipeRefreshLayout", "setEnabled: "+v);
                if(v == false){
                    flag = false;
                    break;
                }
            }
            if(flag == false){
                super.setEnabled(false);
            }else{
                super.setEnabled(true);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Passes the event straight to SwipeRefreshLayout with no change.
        return super.onInterceptTouchEvent(ev);
    }
}
