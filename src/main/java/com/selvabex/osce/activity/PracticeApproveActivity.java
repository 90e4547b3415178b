/*
 * Shows one practice application passed in by the caller and, while it is unreviewed, lets the
 * reviewer pass it or reject it. showPractice reads the Practice and its list position from the
 * intent, fills the views, and maps the status code to a label and color. Status 1 alone shows the
 * apply layout, hides the other one and enables the device and opinion fields. Passing calls
 * approvePractice, and on success returns result code 210 with the position so the list can drop
 * that row. Rejecting hands over to ApproveRejectActivity and closes this screen.
 */
package com.selvabex.osce.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.Beans.Practice;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.teachingactivitys.ApproveRejectActivity;
import com.selvabex.osce.api.ApiRequests;
import com.selvabex.osce.network.callback.MessageFinishCallback;
import com.selvabex.osce.util.DateUtils;
import com.selvabex.osce.util.StringUtils;

public class PracticeApproveActivity extends BaseActivity implements View.OnClickListener {
    private Practice practice;
    /**
     * The caller's list index, -1 when missing. It is echoed back in the result without being
     * checked.
     */
    private int position;
    private TextView nameView;
    private TextView contentView3;
    private TextView applyTimeView;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView descView;
    private TextView statusView;
    private TextView approveTimeView;
    private TextView checkInTimeView;
    private TextView checkOutTimeView;
    private EditText deviceInput;
    private EditText resultInput;
    private TextView rejectButton;
    private TextView passButton;
    private LinearLayout applyLayout;
    private LinearLayout otherBlackLayout;

    /**
     * The caller gets the result under requestCode; position identifies the row to update there.
     */
    public static void start(Activity activity, Practice practice, int position, int requestCode){
        Intent intent = new Intent(activity, PracticeApproveActivity.class);
        intent.putExtra("bean", practice);
        intent.putExtra("position",position);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice_approve);
        initViews();
        // Runs after initViews because it writes into the views found there.
        showPractice();
    }

    private void initViews() {
        setTitleBar("技能练习", "",-1,-1,0,4);
        nameView = (TextView) findViewById(R.id.name);
        contentView3 = (TextView) findViewById(R.id.content);
        applyTimeView = (TextView) findViewById(R.id.applytime);
        startTimeView = (TextView) findViewById(R.id.starttime);
        endTimeView = (TextView) findViewById(R.id.endtime);
        descView = (TextView) findViewById(R.id.desc);
        statusView = (TextView) findViewById(R.id.status);
        approveTimeView = (TextView) findViewById(R.id.approvetime);
        checkInTimeView = (TextView) findViewById(R.id.checkintime);
        checkOutTimeView = (TextView) findViewById(R.id.checkoutime);
        deviceInput = (EditText) findViewById(R.id.device);
        resultInput = (EditText) findViewById(R.id.result);
        rejectButton = (TextView) findViewById(R.id.reject);
        passButton = (TextView) findViewById(R.id.pass);
        applyLayout = (LinearLayout) findViewById(R.id.apply);
        otherBlackLayout = (LinearLayout) findViewById(R.id.otherblack);
        rejectButton.setOnClickListener(this);
        passButton.setOnClickListener(this);
    }

    private void showPractice() {
        practice = getIntent().getParcelableExtra("bean");
        position = getIntent().getIntExtra("position",-1);
        // A missing Practice exits through exitOnParamError, and the return skips every field
        // access below.
        if(practice == null){
            exitOnParamError();
            return;
        }
        nameView.setText(practice.getApplyname());
        contentView3.setText(practice.getContent());
        applyTimeView.setText(DateUtils.formatTime(practice.getSqtime()));
        startTimeView.setText(DateUtils.formatTime(practice.getStarttime()));
        endTimeView.setText(DateUtils.formatTime(practice.getStoptime()));
        // An empty description shows a fixed placeholder instead of a blank field.
        descView.setText(StringUtils.isEmpty(practice.getDesc()) ? "无" : practice.getDesc());
        deviceInput.setText(practice.getDevice());
        resultInput.setText(practice.getSpinfor());
        approveTimeView.setText(DateUtils.formatTime(practice.getSptime()));
        checkInTimeView.setText(DateUtils.formatTime(practice.getCheckintime()));
        checkOutTimeView.setText(DateUtils.formatTime(practice.getCheckouttime()));
        // Status 4 and any unlisted code keep HintColor; an unlisted code also shows an empty
        // label.
        String status = "";
        int color = R.color.HintColor;
        switch (practice.getStatus()){
            case 1:
                status = "未审核";
                color = R.color.type7;
                // Only the unreviewed state shows the action layout and makes the device and
                // opinion fields editable; the other states leave the views as the layout defines
                // them.
                applyLayout.setVisibility(View.VISIBLE);
                otherBlackLayout.setVisibility(View.GONE);
                deviceInput.setEnabled(true);
                resultInput.setEnabled(true);
                resultInput.setHint("输入审核意见");
                break;
            case 2:
                status = "未开始";
                color = R.color.type2;
                break;
            case 3:
                status = "已结束";
                color = R.color.type6;
                break;
            case 4:
                status = "已撤回";
                break;
            case 5:
                status = "已拒绝";
                color = R.color.type8;
                break;
            case 6:
                status = "进行中";
                color = R.color.type1;
                break;
        }
        statusView.setText(status);
        statusView.setTextColor(getResources().getColor(color));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(final View v) {
        // A new callback is built on every click, but only the pass branch uses it.
        MessageFinishCallback approveCallback = new MessageFinishCallback(this,true){
            @Override
            public void onSuccess(BaseBean baseBean) {
                // Base handling runs first; result 210 with the position is set only on success,
                // and then the screen slides closed.
                super.onSuccess(baseBean);
                if(baseBean.isSuccess()){
                    Intent intent = new Intent();
                    intent.putExtra("position", position);
                    // Result 210 is what PracticeTeacherActivity checks, together with request
                    // code 310, before removing the row.
                    PracticeApproveActivity.this.setResult(210, intent);
                    PracticeApproveActivity.this.finishWithSlideBack();
                }
            }
        };
        // The trimmed opinion text is sent only by the pass branch; reject does not carry it over.
        String result = resultInput.getText().toString().trim();
        switch (v.getId()){
            case R.id.reject:
                // Opens the reject screen with the pid turned into a string, the applicant name
                // and 2. This screen then finishes without setting a result, so the caller gets
                // RESULT_CANCELED.
                ApproveRejectActivity.start(this,practice.getPid()+"",practice.getApplyname(),2);
                playEnterAnimation();
                finish();
                break;
            case R.id.pass:
                // The pid is sent as a string, built by concatenation, together with the
                // reviewer's opinion.
                ApiRequests.approvePractice("0", practice.getPid() + "", result, approveCallback);
                break;
        }

    }


}
