/*
 * Collects a free-text reason and sends it as an approval or rejection for one item, then reports
 * the outcome back to the screen that opened it. The caller supplies the item id, a display name
 * and a type through the intent extras. On confirm, the type picks one of three request methods,
 * and all three share one lazily built callback. On a successful response the callback broadcasts
 * "action_approve_success", sets result code 200 and closes the screen.
 */
package com.selvabex.osce.activity.teachingactivitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.R;
import com.selvabex.osce.api.ActivityRequests;
import com.selvabex.osce.api.Api;
import com.selvabex.osce.api.ApiRequests;
import com.selvabex.osce.network.callback.MessageFinishCallback;

/**
 * 审批/驳回
 */
public class ApproveRejectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Chooses the request in submitRejection: 1 calls ActivityRequests.approveActivityResult, 2
     * calls ApiRequests.approvePractice and 3 calls Api.queryTripleB. It defaults to 1 when the
     * intent has no "type" extra.
     */
    private int approvalType;
    private String itemId, itemName;
    private EditText reasonEdit;
    private TextView confirmButton;
    private MessageFinishCallback approveCallback;

    /**
     * Opens the screen for a result with request code 450, so the caller's onActivityResult
     * receives result code 200 after a successful submission.
     */
    public static void start(Activity activity, String id, String name, int type) {
        Intent intent = new Intent(activity, ApproveRejectActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, 450);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approve_reject);

        initViews();
        initData();
    }

    private void initViews() {
        itemId = getIntent().getStringExtra("id");
        itemName = getIntent().getStringExtra("name");
        approvalType = getIntent().getIntExtra("type", 1);
        setTitleBar(itemName, null, -1, -1, 0, 4);

        reasonEdit = (EditText) findViewById(R.id.other);
        confirmButton = (TextView) findViewById(R.id.confirm);
        confirmButton.setText("确认 ");
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        submitRejection();
    }

    private void submitRejection() {
        if (approveCallback == null) {
            // The callback is built once and reused, so its done flag carries over between taps
            // and serves as the guard against sending twice.
            approveCallback = new MessageFinishCallback(this, true) {
                @Override
                public void onSuccess(BaseBean data) {
                    super.onSuccess(data);
                    // Only a response whose isSuccess() is true broadcasts
                    // "action_approve_success", sets result 200 and finishes. RoundsActivity
                    // listens for that action and refetches its list when it arrives.
                    if (data.isSuccess()) {
                        Intent intent = new Intent("action_approve_success");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        ApproveRejectActivity.this.setResult(200);
                        ApproveRejectActivity.this.finishWithSlideBack();
                    }
                }
            };
        }
        String reason = reasonEdit.getText().toString();
        // The flag is cleared before the request goes out, so a second tap while it is false shows
        // the try-later toast instead of sending again.
        if (approveCallback.isDone()) {
            approveCallback.setDone(false);
            // 审批
            switch (approvalType) {
                // The fixed arguments differ by type: type 1 passes false, type 2 passes "1" and
                // type 3 passes "2", each alongside the id and the typed reason.
                case 1:
                    ActivityRequests.approveActivityResult(approveCallback, itemId, false, reason);
                    break;
                case 2:
                    ApiRequests.approvePractice("1", itemId, reason, approveCallback);
                    break;
                case 3:
                    Api.queryTripleB(approveCallback, itemId, "2", reason);
                    break;
                default:
                    break;
            }
        } else {
            showToast(getString(R.string.try_after));
        }
    }

    private void initData() {

    }
}
