/*
 * Binds CPD evaluation tasks into rows and starts the evaluation screen from each row's button.
 * The item's status drives the button: 1 shows "评价" to evaluate, 2 shows "详情" to open an earlier
 * evaluation, and any other value shows "过期", with a gray background only for status 3. Clicks
 * build an EvaluateParams from the item and open Evaluate2Activity for a result with request code
 * 300. The adapter's context must be a BaseActivity, because the click handler casts mContext to
 * it.
 */
package com.selvabex.osce.adapter;

import android.app.Activity;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.CPDEvaluate;
import com.selvabex.osce.Beans.EvaluateParams;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.Evaluate2Activity;

import java.util.List;

public class CPDEvaluateAdapter extends BaseQuickAdapter<CPDEvaluate, BaseViewHolder> {

    public CPDEvaluateAdapter(int layoutResId, List<CPDEvaluate> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final CPDEvaluate item) {
        helper.setText(R.id.name, item.getName())
                .setText(R.id.date, item.getStarttime() + "~" + item.getEndtime())
                .setText(R.id.credit, "" + item.getScore())
                .setText(R.id.score, item.getEvaluatescore() > -1 ? item.getEvaluatescore() + "分" : "--")
                .setText(R.id.evaluator, item.getEvaluator())
                .setText(R.id.beevaluators, item.getBeevaluators())
                .setText(R.id.evaluate, item.getStatus() == 1 ? "评价" : item.getStatus() == 2 ? "详情" : "过期")
                .setBackgroundRes(R.id.evaluate, item.getStatus() == 3 ? R.drawable.circle_gray3 : R.drawable.circle_blue2);

        helper.getView(R.id.evaluate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A task without an evaluation form id stops here with a toast, before the expired
                // check runs.
                if(item.getModelid() <= 0) {
                    ((BaseActivity)mContext).showToast("未指定评价表");
                    return;
                }

                if(item.getStatus() == 3) return; //已过期

                EvaluateParams params = new EvaluateParams(""+item.getTrainid(), ""+item.getModelid(), item.getModelpath(), item.getModelsize(), item.getCk(), ""+item.getBeevaluatorsid(), item.getType(), 3);
                // Status 2 reopens an existing evaluation, so the event id and action 1 are added
                // to the same parameters.
                if(item.getStatus() == 2) {
                    params.setEventId("" + item.getId());
                    params.setAction(1);
                }
                Evaluate2Activity.startEvaluateForResult((Activity)mContext, 300, params);
            }
        });

    }
}
