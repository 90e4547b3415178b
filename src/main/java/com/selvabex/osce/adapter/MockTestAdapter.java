/*
 * Binds each mock test attempt (score, time used, date, name) to a row and, on every bind, writes
 * the best score across the adapter's whole data list into a summary view supplied by the caller.
 * Time used, given in seconds, is shown as mm:ss.
 */
package com.selvabex.osce.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvabex.osce.Beans.MockTestListBean;
import com.selvabex.osce.R;
import com.selvabex.osce.util.DateUtils;

import java.util.List;

public class MockTestAdapter extends BaseQuickAdapter<MockTestListBean.MockTest, BaseViewHolder> {

    /**
     * Summary view outside the list, supplied by the caller and rewritten from convert.
     */
    private TextView scoreView;

    /**
     * Recomputed from zero on each bind, so it holds the best score of the current data list after
     * any row binds.
     */
    private float maxScore;

    public MockTestAdapter(int layoutResId, List<MockTestListBean.MockTest> data, TextView scoreView) {
        super(layoutResId, data);
        this.scoreView = scoreView;
    }


    @Override
    protected void convert(BaseViewHolder helper, MockTestListBean.MockTest item) {
        helper.setText(R.id.score, item.getScore() + "分").setText(R.id.usetime, formatUseTime(item.getUsetime())).setText(R.id.time, DateUtils.formatTimestamp(item.getTime() + "")).setText(R.id.name, item.getTestname() + "");
        // The best score is gathered over the whole current data list each time a row binds.
        maxScore = 0;
        for (MockTestListBean.MockTest test : mData) {
            if (test.getScore() > maxScore) {
                maxScore = test.getScore();
            }
        }
        // The summary text is written whenever a list item is bound.
        scoreView.setText("您的历史最高成绩" + maxScore + "分");
    }

    /**
     * Pads minutes and seconds to two digits each: 65 gives 01:05 and 600 gives 10:00; 100 minutes
     * or more keep three minute digits.
     */
    private String formatUseTime(int seconds) {
        String useTime = "";
        int minutes = seconds / 60;
        if (minutes == 0) {
            useTime = "" + "00:";
        } else if (minutes < 10) {
            useTime = "0" + minutes + ":";
        } else {
            useTime = minutes + ":";
        }
        int seconds1 = seconds % 60;
        if (seconds1 == 0) {
            useTime += "00";
        } else if (seconds1 < 10) {
            useTime += "0" + seconds1;
        } else {
            useTime += seconds1;
        }
        return useTime;
    }
}
