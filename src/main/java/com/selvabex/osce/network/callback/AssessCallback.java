/*
 * Loads a teacher's assessment list through the shared paging base. Before each response goes to
 * the base, it works out the scoring state from the scores. If no item has a positive score, the
 * list stays editable, the title's right button is shown and the status reads unscored. Otherwise
 * the status shows the sum of the scores.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.AssessListBean;
import com.selvabex.osce.activity.AssessActivity;
import com.selvabex.osce.adapter.AssessAdapter;
import com.selvabex.osce.api.ApiRequests;
import com.selvabex.osce.util.StringUtils;

import java.util.List;

/**
 * 老师评估列表
 *
 */
public class AssessCallback extends PagedListCallback<AssessListBean.Assess, AssessListBean> {

    public AssessCallback(Context context, List<AssessListBean.Assess> items, BaseQuickAdapter listAdapter) {
        super(context, items, listAdapter);
    }

    @Override
    protected void requestPage(String... strings) {
        // Exactly five arguments are forwarded, in order; any other count sends no request.
        if (strings.length == 5) {
            ApiRequests.loadAssessment(strings[0], strings[1], strings[2], strings[3], strings[4], this);
        }
    }

    @Override
    public void onSuccess(AssessListBean assessListBean) {
        // The context must be an AssessActivity and listAdapter an AssessAdapter, or the casts
        // below throw; an empty response leaves the display as it was.
        if (StringUtils.hasData(assessListBean)) {
            float sum = 0;
            boolean allZero = true;
            for (AssessListBean.Assess assess : assessListBean.getData()) {
                // Only positive scores count and clear allZero, so scores 3, 0 and 4.5 give a sum
                // of 7.5, shown as "7.5分".
                if (assess.getScore() > 0) {
                    allZero = false;
                    try {
                        sum += assess.getScore();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
            ((AssessAdapter) listAdapter).setEditable(allZero);
            ((BaseActivity) context).titleRightButton.setVisibility(allZero ? View.VISIBLE : View.INVISIBLE);
            ((AssessActivity) context).setStatus(allZero ? "未打分" : "已打分:");
            ((AssessActivity) context).setScore(allZero ? "" : sum + "分");
        }
        // Runs on an empty response too, so the base's list handling always happens.
        super.onSuccess(assessListBean);

    }
}
