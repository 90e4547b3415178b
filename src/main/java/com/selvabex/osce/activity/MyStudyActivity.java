/*
 * Shows the user's teaching application status, profile picture, file completeness and a list of
 * study plans, and lets the user apply or withdraw. onCreate binds the views, sets up the plan
 * list and requests the teacher info. The success callback hands that info to showInfo, which
 * stores it in teacherInfo and redraws the status, the button and the list. An apply-button click
 * reads teacherInfo's state to choose between applying and withdrawing, asks for confirmation in a
 * dialog, sends the request and then reloads the info. Clicks do nothing while teacherInfo is
 * null.
 */
package com.selvabex.osce.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.android.view.ChamferImageView;
import com.android.view.F_IOS_Dialog;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.Beans.CPDStudyPlan;
import com.selvabex.osce.Beans.TeacherInfo;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.CPDStudyPlanAdapter;
import com.selvabex.osce.api.TeacherApi;
import com.selvabex.osce.network.callback.BaseCallback;
import com.selvabex.osce.network.callback.MessageFinishCallback;
import com.selvabex.osce.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyStudyActivity extends BaseActivity implements View.OnClickListener {

    private TextView statusView;
    private ChamferImageView picView;
    private TextView progressView;
    private TextView applyView;
    private RelativeLayout infoLayout;
    private RecyclerView studyPlanList;
    private BaseQuickAdapter adapter;
    /**
     * Backs the adapter. showInfo replaces it with the server's list, and the item click reads
     * this field, so the click and the adapter always use the same list.
     */
    private List<CPDStudyPlan> plans;

    /**
     * Both callbacks are created on first use and reused for every later request of their kind.
     */
    private BaseCallback loadTask;
    private BaseCallback applyTask;

    /**
     * Holds the last info from the server. It is null before the first load and while an apply or
     * withdraw request is pending, and onClick ignores taps while it is null.
     */
    private TeacherInfo teacherInfo;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyStudyActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mystudy);
        initViews();
        initData();
    }

    /**
     * Binds the views and shows the loading dialog. It must run before initData, which
     * uses studyPlanList.
     */
    private void initViews() {
        setTitleBar("师资管理", "", -1, -1, 0, 4);
        picView = findViewById(R.id.pic);
        statusView = findViewById(R.id.status);
        progressView = findViewById(R.id.progress);
        applyView = findViewById(R.id.apply);
        studyPlanList = findViewById(R.id.studyplan);
        infoLayout = findViewById(R.id.info);
        infoLayout.setOnClickListener(this);
        applyView.setOnClickListener(this);
        loadingDialog.show();
    }

    private void initData() {
        plans = new ArrayList<>();
        studyPlanList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CPDStudyPlanAdapter(R.layout.item_studyplan, plans);
        // The empty view appears whenever plans holds no rows, including before the first load
        // returns.
        adapter.setEmptyView(createNoDataView(R.mipmap.not_available, "", ""));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the plans field at click time, after showInfo may have reassigned it, so
                // the position indexes the list currently shown.
                StudyPlanDetailActivity.start(MyStudyActivity.this, plans.get(position));
            }
        });
        studyPlanList.setAdapter(adapter);

        loadTeacherInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.info:
                // The info row opens the approval screen only when the state is above 0. For
                // example, state 1 opens it and state 0 does nothing.
                if (teacherInfo == null || teacherInfo.getState() <= 0) return;
                ApproveActivity.start(this);
                break;
            case R.id.apply:
                if (teacherInfo == null) return;
                // States 0, 6 and 7 lead to a new application, and any other state, such as 2,
                // leads to withdrawing. State 5 makes the button INVISIBLE in showInfo, so it
                // receives no taps then.
                final boolean isApply = teacherInfo.getState() == 0 || teacherInfo.getState() == 6
                        || teacherInfo.getState() == 7;
                confirmApply(isApply);
                break;
        }
    }

    private void loadTeacherInfo() {
        if (loadTask == null) {
            loadTask = new BaseCallback<TeacherInfo>(this) {
                @Override
                public void onSuccess(TeacherInfo data) {
                    showInfo(data);
                }
            };
        }
        // Each call sends a fresh request through the same callback, whose onSuccess passes the
        // result to showInfo.
        TeacherApi.getMyInfo(loadTask);
    }

    /**
     * Picks the message text from apply. Only the BUTTON_NEGATIVE result goes on to applyOrCancel;
     * BUTTON_POSITIVE just dismisses the dialog.
     */
    private void confirmApply(final boolean apply) {
        F_IOS_Dialog.showAlertDialogChoose(this, "提示", apply ? "确认申请带教?" : "确认撤销?", "否",
                "是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int position) {
                        switch (position) {
                            case DialogInterface.BUTTON_POSITIVE:
                                dialogInterface.dismiss();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                dialogInterface.dismiss();
                                applyOrCancel(apply);
                                break;
                        }
                    }
                }, -1, -1, -1, -1);
    }

    private void applyOrCancel(boolean apply) {
        // Cleared before sending, so onClick ignores taps until the reload stores fresh info. This
        // stops a second request from being built on the old state.
        teacherInfo = null;
        if (applyTask == null) {
            applyTask = new MessageFinishCallback(this, true) {
                @Override
                public void onSuccess(BaseBean data) {
                    super.onSuccess(data);
                    // Reloads whatever the server reports, and also after a failed request (onError),
                    // so the status and button redraw from fresh data and teacherInfo is set again.
                    loadTeacherInfo();
                }

                @Override
                protected void onError() {
                    super.onError();
                    loadTeacherInfo();
                }
            };
        }
        // apply picks the endpoint, and both endpoints report to the shared applyTask.
        if (apply) TeacherApi.applyForTeacher(applyTask);
        else TeacherApi.cancelApply(applyTask);
    }

    /**
     * Sets teacherInfo first so clicks work again. Then it fills the picture, the completeness
     * text (a value of 80 gives "(档案完整度80%)"), the plan list, and the status and button chosen by
     * getState().
     */
    private void showInfo(TeacherInfo info) {
        teacherInfo = info;
        ImageLoader.loadImageSimple(info.getPic(), picView, true);
        progressView.setText("(档案完整度" + info.getComplete() + "%)");
        plans = info.getData();
        adapter.setNewData(plans);
        // A state outside 0 to 7 matches no case, so the status text and button keep whatever they
        // showed before.
        switch (info.getState()) {
            case 0:
                statusView.setText("未申请");
                applyView.setText("申请带教");
                applyView.setVisibility(View.VISIBLE);
                // getCondition() == 1 makes the apply button active with buttonbg. Any other value
                // greys it with gray3 and disables it. States 6 and 7 repeat the same rule.
                applyView.setBackgroundResource(info.getCondition() == 1 ? R.color.buttonbg
                        : R.color.gray3);
                applyView.setEnabled(info.getCondition() == 1);
                break;
            case 1:
                // States 1 to 4 all show the withdraw button with buttonbg, and only the status
                // text differs between them.
                statusView.setText("已申请");
                applyView.setText("撤回");
                applyView.setVisibility(View.VISIBLE);
                applyView.setBackgroundResource(R.color.buttonbg);
                break;
            case 2:
                statusView.setText("科室已审批");
                applyView.setText("撤回");
                applyView.setVisibility(View.VISIBLE);
                applyView.setBackgroundResource(R.color.buttonbg);
                break;
            case 3:
                statusView.setText("专业基地已审批");
                applyView.setText("撤回");
                applyView.setVisibility(View.VISIBLE);
                applyView.setBackgroundResource(R.color.buttonbg);
                break;
            case 4:
                statusView.setText("培训基地已审批");
                applyView.setText("撤回");
                applyView.setVisibility(View.VISIBLE);
                applyView.setBackgroundResource(R.color.buttonbg);
                break;
            case 5:
                // State 5 hides the button with INVISIBLE, which keeps its space in the layout.
                statusView.setText("上岗证已领");
                applyView.setText("");
                applyView.setVisibility(View.INVISIBLE);
                break;
            case 6:
                statusView.setText("已撤销");
                applyView.setText("申请带教");
                applyView.setVisibility(View.VISIBLE);
                applyView.setBackgroundResource(info.getCondition() == 1 ? R.color.buttonbg
                        : R.color.gray3);
                applyView.setEnabled(info.getCondition() == 1);
                break;
            case 7:
                statusView.setText("已拒绝");
                applyView.setText("申请带教");
                applyView.setVisibility(View.VISIBLE);
                applyView.setBackgroundResource(info.getCondition() == 1 ? R.color.buttonbg
                        : R.color.gray3);
                applyView.setEnabled(info.getCondition() == 1);
                break;
        }
    }
}
