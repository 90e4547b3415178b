/*
 * Shows one rotation cycle's details and its case-type list. The cycle comes from a TurnSubject
 * extra; when there is none, or its plan and cycle ids are both 0, the current cycle is requested.
 * showDetail fills the text views and overwrites planId, cycleId, year, month, status and
 * monthType from the server, so later refreshes use the resolved cycle. When no teacher is set, a
 * dialog leads to SelectPersonActivity. A result of 1 for request 100 reloads both the detail and
 * the case types. The title's right button opens the rotation records for the stored year and
 * month.
 */
package com.selvabex.osce.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.CaseTypeListBean;
import com.selvabex.osce.Beans.Turn;
import com.selvabex.osce.Beans.TurnDetail;
import com.selvabex.osce.Beans.TurnSubject;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.CaseTypeAdapter;
import com.selvabex.osce.adapter.DividerItemDecoration;
import com.selvabex.osce.api.ApiRequests;
import com.selvabex.osce.network.callback.BaseCallback;
import com.selvabex.osce.network.callback.CaseTypeListCallback;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮转详情
 */
public class TurnDetailActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener {

    /**
     * The flag passed to showDetail: MONTH for a specific cycle, and MONTH_CURRENT for the
     * server's current cycle, which always prompts for a teacher when none is set.
     */
    private static final int MONTH = 0;
    private static final int MONTH_CURRENT = 1;

    /**
     * These start from the intent extra or stay 0/null, and showDetail replaces them after each
     * successful detail load.
     */
    private int planId;
    private int cycleId;
    private String year;
    private String month;
    private int status;
    private int monthType;


    private TextView subjectText;
    private TextView timeText;
    private TextView statusText;
    private TextView directorText;
    private TextView teacherText;
    private TextView secretaryText;
    private TextView headNurseText;
    private TextView goTeachingText;
    private TextView teachingScoreText;
    private TextView scoreText;
    private TextView assessText;


    private RecyclerView turnList;
    private MySwipeRefreshLayout refreshLayout;

    private List<CaseTypeListBean.CaseType> turns;
    private CaseTypeListCallback turnLoader;
    private CaseTypeAdapter turnAdapter;

    /**
     * The TurnSubject is passed as a Parcelable under the key "bean", which initDetailData reads
     * back.
     */
    public static void start(Context context, TurnSubject turnSubject) {
        Intent intent = new Intent(context, TurnDetailActivity.class);
        intent.putExtra("bean", turnSubject);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_turn);
        initDetailViews();
        initDetailData();
    }

    private void showSelectTeacherDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this,R.style.Theme_dialog).create();
        dialog.setCanceledOnTouchOutside(true);
        // On API 17 and above the dialog is not shown once the activity is destroyed, because
        // showing a window for a dead activity fails. Older APIs skip this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
            return;
        }
        dialog.show();

        Window window = dialog.getWindow();
        // The layout is set after show(), because AlertDialog builds its own content when first
        // shown and would replace a view set earlier.
        window.setContentView(R.layout.dialog_select_teacher);

        window.findViewById(R.id.select_teacher).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the cycle values as they stand after showDetail, and uses request code
                // 100, which onActivityResult checks.
                Bundle bundle=new Bundle();
                bundle.putString("year",year);
                bundle.putString("month",month);
                bundle.putInt("planid",planId);
                bundle.putInt("cycleid",cycleId);
                SelectPersonActivity.startWithParams(TurnDetailActivity.this,1,100,bundle);
                playEnterAnimation();
                dialog.dismiss();
            }
        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result of 1 from the teacher picker reloads; cancelling leaves the screen as it
        // is.
        if (requestCode == 100&&resultCode==1) {
            loadCaseTypes();
            loadTurnDetail();
        }
    }


    private void initDetailViews() {
        setTitleBar("轮转详情", "", R.mipmap.lun_icon_chalander, -1, 0, 0);

        turnList = (RecyclerView) findViewById(R.id.turnlist);
        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.pull_refresh_scrollview);
        refreshLayout.setupRefreshStyle();
        refreshLayout.setOnRefreshListener(this);

        subjectText = (TextView) findViewById(R.id.subject);
        timeText = (TextView) findViewById(R.id.time);
        statusText = (TextView) findViewById(R.id.status);
        directorText = (TextView) findViewById(R.id.director);
        teacherText = (TextView) findViewById(R.id.teacher);
        secretaryText = (TextView) findViewById(R.id.secretary);
        headNurseText = (TextView) findViewById(R.id.headnurse);
        goTeachingText = (TextView) findViewById(R.id.goteaching);
        teachingScoreText = (TextView) findViewById(R.id.teachingscore);
        scoreText = (TextView) findViewById(R.id.score);
        assessText = (TextView) findViewById(R.id.assess);

        goTeachingText.setOnClickListener(this);
        titleRightButton.setOnClickListener(this);
    }

    private void initDetailData() {
        Intent data = getIntent();
        // If the extra is missing, planId and cycleId stay 0, which sends loadTurnDetail to the
        // current-cycle request.
        TurnSubject subject = (TurnSubject) data.getParcelableExtra("bean");
        if (subject != null) {
            planId = subject.getPlanid();
            cycleId = subject.getCycleid();
            year = subject.getCycleyear();
            month = subject.getCyclemonth();
            status = subject.getStatus();
            monthType=subject.getMonthtype();

        }
        turnList.setLayoutManager(new LinearLayoutManager(this));
        turnList.addItemDecoration(new DividerItemDecoration(this, 1));
        turns = new ArrayList<CaseTypeListBean.CaseType>();
        // planId and cycleId are copied into the adapter by value here, so later updates from
        // showDetail do not reach it.
        turnAdapter = new CaseTypeAdapter(turns,planId,cycleId);
        turnList.setAdapter(turnAdapter);
        // The case types are requested with the ids from the intent, which are still 0 when no
        // subject was given.
        loadCaseTypes();
        loadTurnDetail();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goteaching:
                MyEvaluateActivity.startWithTeaching(this,true);
                playEnterAnimation();
                break;
            case R.id.btn_title_right:
                TurnRecordActivity.start(this,year,month);
                playEnterAnimation();
                break;

        }
    }

    private void loadCaseTypes() {
        if (turnLoader == null) {
            // The loader is built once around the shared list, adapter and refresh layout, then
            // reused for every reload.
            turnLoader = new CaseTypeListCallback(this, turns, turnAdapter, refreshLayout);
        }
        turnLoader.loadTypes(planId,cycleId);
    }

    @Override
    public void onRefresh() {
        // Both requests start together; neither waits for the other's result.
        loadTurnDetail();
        loadCaseTypes();
    }


    private void loadTurnDetail() {
        // A launch without ids (0 and 0) asks for the current cycle; any non-zero id asks for that
        // plan and cycle with the stored year, month and monthType.
        if (planId == 0 && cycleId == 0) {

            ApiRequests.loadCurrentCycleDetail(new BaseCallback<TurnDetail>(this){

                @Override
                public void onSuccess(TurnDetail turnDetail) {
                    // A null response is ignored silently; a response whose isSuccess is false
                    // shows its message instead of the detail.
                    if(turnDetail!=null){
                        if(turnDetail.isSuccess()){
                            showDetail(turnDetail,MONTH_CURRENT);
                        }else{
                            showToast(turnDetail.getMsg());
                        }
                    }
                }
            });

        } else {
            ApiRequests.loadCycleDetail(planId + "", cycleId + "", new BaseCallback<TurnDetail>(this) {
                @Override
                public void onSuccess(TurnDetail turnDetail) {
                    if(turnDetail!=null)
                    {
                        if(turnDetail.isSuccess()){
                            showDetail(turnDetail,MONTH);
                        }
                        else{
                            showToast(turnDetail.getMsg());
                        }
                    }
                }
            },year, month, monthType);
        }
    }

    private void showDetail(TurnDetail turnDetail,int flag) {

        if (turnDetail != null) {
            // getData is used without a null check, so a successful response must carry data.
            Turn turn = turnDetail.getData();
            subjectText.setText(StringUtils.nullToEmpty(turn.getPlanname()) + "-" + StringUtils.nullToEmpty(turn.getCyclename()));
            timeText.setText(StringUtils.nullToEmpty(turn.getYear()) + "-" + StringUtils.nullToEmpty(turn.getMonth()));
            // Status 0, 1 and 2 map to the not-rotated, in-progress and rotated labels; any other
            // value leaves the field blank.
            statusText.setText(turn.getStatus() == 0 ? "未轮转" : (turn.getStatus() == 1 ? "进行中" : (turn.getStatus() == 2 ? "已轮转" : "")));
            directorText.setText(turn.getDirectorname());
            teacherText.setText(turn.getTeachername());
            secretaryText.setText(turn.getSecretary());
            headNurseText.setText(turn.getHeadnurse());
            teachingScoreText.setText(turn.getTeachingscore()+"");
            scoreText.setText(turn.getScore()+"");
            assessText.setText(turn.getAssessstatus() == 0 ? "未发布" : "已发布");
            // Storing the server's ids makes later refreshes target the resolved cycle. For
            // example, a launch without ids that returns plan 3 and cycle 7 makes the next refresh
            // call loadCycleDetail("3", "7", ...).
            planId = turn.getPlanid();
            cycleId = turn.getCycleid();
            year = turn.getYear();
            month = turn.getMonth();
            status = turn.getStatus();
            monthType= turn.getMonthtype();
            // The teacher prompt needs an empty teacher name plus either an in-progress status (1)
            // or the current-cycle view. A finished cycle (status 2) opened by id with no teacher
            // does not prompt.
            if(StringUtils.isEmpty(turn.getTeachername())&&(status==1||flag==MONTH_CURRENT)){
                showSelectTeacherDialog();
            }
        }else{
            if(status==1){
                showSelectTeacherDialog();
            }
        }
    }



}
