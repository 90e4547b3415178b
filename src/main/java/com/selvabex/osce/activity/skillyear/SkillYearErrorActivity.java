/*
 * Lets a user ask for one scored item to be cleared. It reads the exam, student and title ids from
 * extras, fetches that item's details with Api.fetchByTriple and writes them into text views, and
 * pull-to-refresh repeats the fetch. The confirm button sends the trimmed reason with the three
 * ids through Api.fetchByQuad on a reusable MessageFinishCallback. That callback's done flag keeps
 * a second submission from going out while one is pending.
 */
package com.selvabex.osce.activity.skillyear;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.SkillFinishTitle;
import com.selvabex.osce.R;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.network.callback.BaseCallback;
import com.selvabex.osce.network.callback.MessageFinishCallback;
import com.selvabex.osce.api.Api;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

public class SkillYearErrorActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private String examId, studentId, titleId;
    private MySwipeRefreshLayout refreshLayout;
    private BaseCallback loader;
    private TextView stationNameView, titleNameView, titleScoreView;
    private TextView studentNameView, baseView, scoreView, averageScoreView, employeeIdView, stationView;
    private TextView confirmButton;
    private EditText reasonInput;
    /**
     * Kept across taps so that its done flag can track whether a submission is still in flight.
     */
    private BaseCallback submitTask;

    /**
     * Extras keys "eid", "studentid" and "titleid" are the ones initViews reads.
     */
    public static void start(Context context, String examId, String studentId, String titleId) {
        Intent starter = new Intent(context, SkillYearErrorActivity.class);
        starter.putExtra("eid", examId);
        starter.putExtra("studentid", studentId);
        starter.putExtra("titleid", titleId);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skill_year_error);
        initViews();
        initData();
    }

    private void initViews() {
        Intent in = getIntent();
        // All three ids come only from the launch intent and are never changed afterwards.
        examId = in.getStringExtra("eid");
        studentId = in.getStringExtra("studentid");
        titleId = in.getStringExtra("titleid");
        refreshLayout = findViewById(R.id.refresh);
        setTitleBar("考评报错", null, -1, -1, 0, 4);
        studentNameView = findViewById(R.id.name);
        baseView = findViewById(R.id.base);
        scoreView = findViewById(R.id.score);
        averageScoreView = findViewById(R.id.avgscore);
        employeeIdView = findViewById(R.id.gonghao);
        stationView = findViewById(R.id.station);
        confirmButton = findViewById(R.id.confirm);
        reasonInput = findViewById(R.id.reason);
        stationNameView = findViewById(R.id.station_name);
        titleNameView = findViewById(R.id.title_name);
        titleScoreView = findViewById(R.id.title_score);
        confirmButton.setText("请求清除该项分数");
        confirmButton.setOnClickListener(this);

        loadingDialog.show();
    }

    private void initData() {
        refreshLayout.setupRefreshStyle();
        refreshLayout.setOnRefreshListener(this);

        loadErrorInfo();
    }

    private void loadErrorInfo() {
        // Built once and reused on every refresh, so all fetches use the ids read in
        // initViews.
        if (loader == null) {
            // Built once and tied to the refresh layout, so a pull-to-refresh reuses this same
            // success handler.
            loader = new BaseCallback<SkillFinishTitle>(this, refreshLayout) {
                @Override
                public void onSuccess(SkillFinishTitle data) {
                    if (data != null) {
                        studentNameView.setText(data.getStudentname());
                        baseView.setText(data.getBase());
                        // Numeric fields get an empty string appended so they are set as text.
                        scoreView.setText(data.getScore() + "");
                        averageScoreView.setText(data.getAverage()+"");
                        employeeIdView.setText(data.getStudentgonghao());
                        stationView.setText(data.getStationnumber());
                        stationNameView.setText(data.getStationname());
                        titleNameView.setText(data.getTitlename());
                        titleScoreView.setText(data.getTitlescore() + "");
                    }
                }
            };
        }
        // Arguments go student, exam, title, which is not the order start takes them in.
        Api.fetchByTriple(loader, studentId, examId, titleId);
    }

    @Override
    public void onRefresh() {
        loadErrorInfo();
    }

    /**
     * Only the confirm button registers this listener, so every click means submit.
     */
    @Override
    public void onClick(View view) {
        submitErrorReport();
    }

    private void submitErrorReport() {
        // Trimming makes whitespace-only input count as empty, so it is refused with a toast.
        String reason = reasonInput.getText().toString().trim();
        if (StringUtils.isEmpty(reason)) {
            showToast("请输入原因");
            return;
        }

        if (submitTask == null) {
            submitTask = new MessageFinishCallback(this, true, true);
        }
        // The flag is cleared just before sending. While it stays false, further taps only show
        // the try-again message and send nothing.
        if (submitTask.isDone()) {
            submitTask.setDone(false);
            Api.fetchByQuad(submitTask, studentId, examId, titleId, reason);
        } else {
            showToast(getString(R.string.try_after));
        }
    }
}
