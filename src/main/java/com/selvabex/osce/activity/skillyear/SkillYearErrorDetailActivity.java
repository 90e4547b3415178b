/*
 * Shows one request to clear an exam score, identified by a long errorId, and lets the handler
 * approve or reject it. The detail is fetched with Api.queryCode and written into text views, and
 * pull-to-refresh repeats the fetch. The approve and reject buttons appear only while the
 * request's result is 0. Approving sends result 1 through Api.queryTripleB and, on success, sets
 * result code 200 for a caller that used startForResult. Rejecting hands over to
 * ApproveRejectActivity and closes this screen.
 */
package com.selvabex.osce.activity.skillyear;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.Beans.ExamError;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.teachingactivitys.ApproveRejectActivity;
import com.selvabex.osce.util.DateUtils;
import com.selvabex.osce.network.callback.BaseCallback;
import com.selvabex.osce.network.callback.MessageFinishCallback;
import com.selvabex.osce.api.Api;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

public class SkillYearErrorDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private long errorId;
    private MySwipeRefreshLayout refreshLayout;
    private BaseCallback loader;
    private TextView applicantNameView;
    private TextView examNameView, studentNameView;
    private TextView titleNameView;
    private TextView scoreView;
    private TextView evaluateTimeView;
    private TextView addressView;
    private TextView reasonView;
    private TextView resultView;
    private TextView fixNameView;
    private TextView fixTimeView;
    private LinearLayout approveLayout;
    private TextView passView;
    private TextView rejectView;
    private BaseCallback approveTask;

    /**
     * Use this variant when the caller needs the result code 200 that a successful approval sets.
     */
    public static void startForResult(Activity context, int requestCode, long errorId) {
        Intent starter = new Intent(context, SkillYearErrorDetailActivity.class);
        starter.putExtra("errorid", errorId);
        context.startActivityForResult(starter, requestCode);
    }

    public static void start(Context context, long errorId) {
        Intent starter = new Intent(context, SkillYearErrorDetailActivity.class);
        starter.putExtra("errorid", errorId);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skill_year_error_detail);
        initViews();
        initData();
    }

    private void initViews() {
        Intent in = getIntent();
        // Falls back to -1 when the extra is missing, and that value is then sent as the id.
        errorId = in.getLongExtra("errorid", -1);
        refreshLayout = findViewById(R.id.refresh);
        setTitleBar("请求考核分数清除处理", null, -1, -1, 0, 4);
        applicantNameView = findViewById(R.id.applicant_name);
        examNameView = findViewById(R.id.exam_name);
        titleNameView = findViewById(R.id.title_name);
        scoreView = findViewById(R.id.score);
        evaluateTimeView = findViewById(R.id.evaluate_time);
        addressView = findViewById(R.id.address);
        reasonView = findViewById(R.id.reason);
        resultView = findViewById(R.id.result);
        fixNameView = findViewById(R.id.fix_name);
        fixTimeView = findViewById(R.id.fix_time);
        passView = findViewById(R.id.pass);
        rejectView = findViewById(R.id.reject);
        studentNameView = findViewById(R.id.student_name);
        approveLayout = findViewById(R.id.approve);
        passView.setOnClickListener(this);
        rejectView.setOnClickListener(this);

        loadingDialog.show();
    }

    private void initData() {
        refreshLayout.setupRefreshStyle();
        refreshLayout.setOnRefreshListener(this);

        loadErrorDetail();
    }

    private void loadErrorDetail() {
        if (loader == null) {
            // Created once, so refreshes reuse this handler and its bound views.
            loader = new BaseCallback<ExamError>(this, refreshLayout) {
                @Override
                public void onSuccess(ExamError data) {
                    if (data != null) {
                        applicantNameView.setText(data.getApplicantname());
                        examNameView.setText(data.getExamname());
                        titleNameView.setText(data.getTitlename());
                        // Appends a unit suffix to the score. For example, a score of 8 is shown
                        // as "8" plus the suffix.
                        scoreView.setText("" + data.getScore() + "分");
                        evaluateTimeView.setText(DateUtils.formatDateTime(data.getEvaluatetime()));
                        addressView.setText(data.getExamaddress());
                        reasonView.setText(data.getApplyreason());
                        // Builds the name with the employee id and department in parentheses,
                        // separated by two spaces. The handler line below joins its id and
                        // department with no separator.
                        studentNameView.setText(data.getStuname() + "(" + data.getStugonghao() + "  " + data.getStudept() + ")");
                        // 0 shows the pending label and 1 the agreed label; any other value shows
                        // the rejected label.
                        resultView.setText(data.getResult() == 0 ? "未处理" : (data.getResult() == 1 ? "同意" : "拒绝"));
                        fixNameView.setText(data.getFixname() + "(" + data.getFixgonghao() + data.getFixdept() + ")");
                        fixTimeView.setText(DateUtils.formatDateTime(data.getFixtime()));
                        // Only the pending state makes the approve and reject row visible; this
                        // code never hides it again.
                        if (data.getResult() == 0) {
                            approveLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            };
        }
        // The long id is sent as a string.
        Api.queryCode(loader,errorId+"");
    }

    @Override
    public void onRefresh() {
        loadErrorDetail();
    }

    @Override
    public void onClick(View view) {
        // Reject maps to 2 and pass maps to 1, and submitApproval branches on that value.
        switch (view.getId()) {
            case R.id.reject:
                submitApproval(2);
                break;
            case R.id.pass:
                submitApproval(1);
                break;
            default:
                break;

        }
    }

    private void submitApproval(int result) {
        if (approveTask == null) {
            // The result code is set before the base success handling runs.
            approveTask = new MessageFinishCallback(this, true, true) {
                @Override
                public void onSuccess(BaseBean data) {
                    SkillYearErrorDetailActivity.this.setResult(200);
                    super.onSuccess(data);
                }
            };
        }
        // Only result 1 makes a network call here. Any other value opens the reject screen, so the
        // 2 itself is never sent from this class.
        if (result == 1) {
            // The done flag blocks a second approval while one is in flight; repeated taps only
            // show the try-again message.
            if (approveTask.isDone()) {
                approveTask.setDone(false);
                Api.queryTripleB(approveTask, errorId + "", result + "", "");
            } else {
                showToast(getString(R.string.try_after));
            }
        } else {
            // The title is read from its view, so it is whatever the last successful load
            // displayed.
            ApproveRejectActivity.start(this, "" + errorId, titleNameView.getText().toString(), 3);
            // This screen closes right after the reject screen opens, so it sets no result code
            // for a rejection.
            finishWithSlideBack();
        }
    }
}
