/*
 * Fills the live-stream home screen from one LiveApi.loadHome response. It clears the hot and
 * history lists, writes the number of streams open for booking into countView with the number in
 * green, hands any current streams to onCurrentVideoLoaded, and refills the two lists. Both
 * adapters are notified even when the response has no data.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.LiveRecord;
import com.selvabex.osce.Beans.LiveRecordHome;
import com.selvabex.osce.R;
import com.selvabex.osce.api.LiveApi;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.List;

/**
 * 在线直播首页
 */
public class LiveHomeCallback extends BaseCallback<LiveRecordHome> {

    private BaseQuickAdapter hotAdapter;
    private BaseQuickAdapter historyAdapter;

    private List<LiveRecord> hotList;
    private List<LiveRecord> historyList;

    private TextView countView;

    /**
     * The response arrives in onSuccess through the base callback chain.
     */
    public void loadHome() {
        LiveApi.loadHome(this);
    }

    public LiveHomeCallback(Context context, List<LiveRecord> hotList, BaseQuickAdapter hotAdapter,
                            List<LiveRecord> historyList, BaseQuickAdapter historyAdapter,
                            TextView countView, MySwipeRefreshLayout swipeRefreshLayout) {
        super(context, swipeRefreshLayout);
        this.hotList = hotList;
        this.hotAdapter = hotAdapter;
        this.historyAdapter = historyAdapter;
        this.historyList = historyList;
        this.countView = countView;
    }

    @Override
    public void onSuccess(LiveRecordHome liveRecordHome) {
        // Clearing first means a null response or null data leaves both lists empty, and the
        // adapters are still notified below.
        hotList.clear();
        historyList.clear();
        //直播
        if (liveRecordHome != null && liveRecordHome.getData() != null) {
            // 设置预约数量
            String count = "" + liveRecordHome.getData().getCanorder();
            String text = "有" + count + "场直播等待你的预约";
            SpannableString ss = new SpannableString(text);
            // The span starts at index 1, just after the single leading character, and covers the
            // digits: a count of 12 gives "12", colored from index 1 to 3.
            ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.green)), 1, 1+count.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            countView.setText(ss);
            // 正在直播
            if (liveRecordHome.getData().getCurrentvideo() != null) onCurrentVideoLoaded(liveRecordHome.getData().getCurrentvideo());
            // 热门直播
            if (liveRecordHome.getData().getHotvideo() != null) hotList.addAll(liveRecordHome.getData().getHotvideo());
            // 历史直播
            if (liveRecordHome.getData().getHistoryvideo() != null) historyList.addAll(liveRecordHome.getData().getHistoryvideo());
        }
        // 刷新两个列表
        hotAdapter.notifyDataSetChanged();
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * Receives the current streams only when the response includes them; the default does nothing,
     * so subclasses override it to show them.
     */
    protected void onCurrentVideoLoaded(List<LiveRecord> list){

    }
}
