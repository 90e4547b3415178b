/*
 * Shows one exam's details and, for an exam that has not started, counts down to its start using
 * the server's clock. The exam arrives either as a parcelled bean, which is shown at once, or as
 * exam and user ids, whose details loadExamDetail fetches. Only the testable path yields a bean,
 * and so the start button and the countdown. showExam fills the views and, when a bean exists,
 * calls syncServerTime, which fetches the server time and passes it to startCountdown. The
 * countdown runs on a Timer thread and reaches the views only through handler; at zero it marks
 * the exam open and calls showExam again, and onDestroy cancels the timer.
 */
package com.selvabex.osce.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.view.F_IOS_Dialog;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.OnLineExam;
import com.selvabex.osce.Beans.OutDepartmentExam;
import com.selvabex.osce.R;
import com.selvabex.osce.api.ApiRequests;
import com.selvabex.osce.api.DeviceApi;
import com.selvabex.osce.network.callback.BaseCallback;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.util.DateUtils;
import com.selvabex.osce.util.DesCipher;
import com.selvabex.osce.util.StringUtils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// 考试详情
public class OnLineExamDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The exam bean shown by this screen. It is set from the "bean" extra or by the testable
     * detail request, and stays null on the non-testable id path, which hides the start button and
     * makes onClick do nothing.
     */
    private OnLineExam exam;
    private TextView nameText;
    private TextView addressText;
    private TextView timeText;
    private TextView teacherText;
    private TextView scoreText;
    private TextView avgScoreText;
    private TextView rankText;
    private TextView confirmButton;
    private TextView studentsText;
    private LinearLayout studentLayout;
    /**
     * Taken from the "eid" extra and used only when no bean was passed; with no bean and an empty
     * examId the views are never filled.
     */
    private String examId;
    private String userId;
    /**
     * Chooses which request loadExamDetail makes. It is false when the extra is absent, so
     * startByIds always takes the arrangement request.
     */
    private boolean testable;

    /**
     * Passes a ready bean, so showExam fills the views without requesting the details.
     */
    public static void start(Context context, OnLineExam bean) {
        Intent intent = new Intent(context, OnLineExamDetailActivity.class);
        intent.putExtra("bean", bean);
        context.startActivity(intent);
    }


    /**
     * Passes only ids without the testable flag, so the details come from the arrangement request
     * and no start button is shown.
     */
    public static void startByIds(Context context, String examId, String userId) {
        Intent intent = new Intent(context, OnLineExamDetailActivity.class);
        intent.putExtra("eid", examId);
        intent.putExtra("id", userId);
        context.startActivity(intent);
    }


    public static void startTestable(Context context, String examId, String userId, boolean testable) {
        Intent intent = new Intent(context, OnLineExamDetailActivity.class);
        intent.putExtra("eid", examId);
        intent.putExtra("id", userId);
        intent.putExtra("testable", testable);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_line_exam_detail);
        initViews();
        // true marks the first call, which is the only one allowed to start loadExamDetail.
        showExam(true);
    }

    private void initViews() {
        exam = getIntent().getParcelableExtra("bean");
        examId = getIntent().getStringExtra("eid");
        userId = getIntent().getStringExtra("id");
        testable = getIntent().getBooleanExtra("testable",false);
        setTitleBar("考试详情", "", -1, -1, 0, 4);
        nameText = (TextView) findViewById(R.id.name);
        addressText = (TextView) findViewById(R.id.address);
        timeText = (TextView) findViewById(R.id.time);
        teacherText = (TextView) findViewById(R.id.teacher);
        scoreText = (TextView) findViewById(R.id.score);
        avgScoreText = (TextView) findViewById(R.id.avescore);
        rankText = (TextView) findViewById(R.id.rank);
        confirmButton = (TextView) findViewById(R.id.confirm);

        studentsText = (TextView) findViewById(R.id.students);
        studentLayout = (LinearLayout) findViewById(R.id.linear_student);

        confirmButton.setOnClickListener(this);
    }

    private void showExam(boolean isNativeViewInit) {
        if (exam != null) {
            nameText.setText(exam.getEname());
            addressText.setText(exam.getEaddress());
            timeText.setText(exam.getTime() + "    " + exam.getLasttime() + "分钟");
            teacherText.setText(exam.getEteacher());
            if (StringUtils.isEmpty(exam.getScore())) {
                scoreText.setText("--");
                avgScoreText.setText("--");
                rankText.setText("--");
            } else {
                scoreText.setText(exam.getScore());
                avgScoreText.setText(exam.getAvascore());
                rankText.setText(exam.getRank());
            }

            // The button is enabled only when estatus is 1 and attempts remain; otherwise it keeps
            // the state the layout gives it, and countdown text is written there instead.
            if (exam.getEstatus() == 1 && exam.getTimesleft() > 0) {
                confirmButton.setBackgroundResource(R.drawable.circle_red);
                confirmButton.setText("开始考试");
                confirmButton.setEnabled(true);
            }
            // A finished exam replaces the text, but any enabled state set by the check above
            // stays.
            if (exam.getExamstatus() == 1) {
                confirmButton.setText("您已完成本次考试!");
            }

            studentLayout.setVisibility(View.GONE);
            confirmButton.setVisibility(View.VISIBLE);
            // This runs on every call that has a bean, but syncServerTime does nothing once the
            // timer exists, so the call after the countdown ends sends no second request.
            syncServerTime();
        } else {
            if (!StringUtils.isEmpty(examId)) {
                studentLayout.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.GONE);
                // This is false on the call made after a detail fetch, so a null bean from the
                // server cannot trigger another request.
                if (isNativeViewInit)
                    loadExamDetail();
            }
        }

    }

    /**
     * Only the confirm button is registered here. Without a score the dialog shows the exam time
     * and the unused minutes; with a score it shows the score and asks whether to retake.
     */
    @Override
    public void onClick(View view) {
        if (exam != null) {
            if (StringUtils.isEmpty(exam.getScore())) {
                showConfirmDialog(exam.getTime() + "\n" + exam.getUnusedtime() + "分钟");
            } else {
                showConfirmDialog("本次考试得分: " + exam.getScore() + "\n 确定重考?");
            }
        }
    }

    private void loadExamDetail() {
        if (testable) {
            // The loaded bean replaces exam and goes back through showExam, which now takes the
            // bean branch with the button, the scores and the server-time countdown.
            ApiRequests.loadOnlineExamDetail(examId, userId, new BaseCallback<OnLineExam>(this) {
                @Override
                public void onSuccess(OnLineExam bean) {
                    exam = bean;
                    showExam(false);
                }
            });
        } else {
            // The arrangement result fills the views directly and never sets exam, so the button
            // stays hidden and no countdown starts.
            ApiRequests.loadArrange(examId, userId, new BaseCallback<OutDepartmentExam>(this) {
                @Override
                public void onSuccess(OutDepartmentExam examData) {
                    nameText.setText(examData.getName());
                    addressText.setText(examData.getAddress());
                    timeText.setText(DateUtils.formatStartTime(examData.getStarttime()) + "-" + DateUtils.formatEndTime(examData.getEndtime()) + "    " + StringUtils.toDisplayText(examData.getKstime()) + "分钟");
                    teacherText.setText(examData.getTeacher());
                    studentsText.setText(examData.getStudents());
                    if (StringUtils.isEmpty(examData.getScore())) {
                        scoreText.setText("--");
                        avgScoreText.setText("--");
                        rankText.setText("--");
                    } else {
                        scoreText.setText(examData.getScore());
                        avgScoreText.setText(examData.getAverage());
                        rankText.setText(examData.getRank());
                    }
                }
            });
        }
    }

    /**
     * F_IOS_Dialog decides which button yields which constant. Here BUTTON_NEGATIVE opens
     * ExercisesActivity with mode 5 and this bean and closes the screen, while BUTTON_POSITIVE
     * only dismisses the dialog.
     */
    private void showConfirmDialog(String message) {
        F_IOS_Dialog.showAlertDialogChoose(OnLineExamDetailActivity.this,
                exam.getEname(),
                message,
                "取消",
                "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                ExercisesActivity.startWithExam(OnLineExamDetailActivity.this, 5, exam);
                                playEnterAnimation();
                                finish();
                                break;
                            case DialogInterface.BUTTON_POSITIVE:
                                dialog.dismiss();
                                break;
                        }
                    }
                },
                getResources().getColor(R.color.TextColor),
                getResources().getColor(R.color.green),
                getResources().getColor(R.color.green),
                getResources().getColor(R.color.RedColor));
    }

    /**
     * Skipped once a timer exists. The timer is created only after a successful parse, so a failed
     * attempt is retried on the next showExam call.
     */
    private void syncServerTime() {
        if (timer == null) {
            DeviceApi.syncTime(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // An empty body ends here silently, leaving the button text unchanged and
                        // the timer unset.
                        if (response.body() == null)
                            return;
                        // The body is decrypted with the app token as key. The JSON must carry the
                        // server time under "time", in the pattern startCountdown parses.
                        JSONObject jsonObject = new JSONObject(DesCipher.decrypt(response.body().string(), MyApplication.getInstance().getToken()));
                        startCountdown(jsonObject.getString("time"));
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A network failure writes an error text onto the button through handler
                    // instead of touching the view here.
                    Message msg = Message.obtain();
                    msg.obj = "获取服务器时间失败";
                    handler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * Created along with the activity, so it is bound to the main thread's looper. Each message's
     * obj is a String that becomes the confirm button's text.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            confirmButton.setText(msg.obj.toString());
        }
    };
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Milliseconds left until the exam starts, lowered by 1000 on each tick of the timer thread.
     */
    private long remainingMillis;

    private void startCountdown(String serverTime) {
        if (exam == null)
            return;
        // The exam start and the server time must both match this pattern, or parse throws and the
        // failure text is shown.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            Date date = format.parse(exam.getEstarttime());
            long examStartMillis = date.getTime();
            long serverMillis = format.parse(serverTime).getTime();
            // The countdown is measured against the server clock. For example, a start of 09:00:00
            // and a server time of 08:59:57 on the same day give 3000.
            remainingMillis = examStartMillis - serverMillis;
            // The timer and its task are built once; later calls only recompute remainingMillis.
            if (timer == null) {
                timer = new Timer();
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // With 3000 left, the ticks see 2000 and then 1000, each shown through
                        // formatCountdown; the third tick reaches 0 and ends the countdown.
                        remainingMillis = remainingMillis - 1000;
                        if (remainingMillis > 0) {
                            Message msg = Message.obtain();
                            msg.obj = DateUtils.formatCountdown(remainingMillis);
                            handler.sendMessage(msg);
                        } else {
                            // Setting estatus to 1 lets showExam enable the start button, provided
                            // attempts remain.
                            exam.setEstatus(1);
                            timer.cancel();
                            // views may only be touched on the main thread
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showExam(false);
                                }
                            });
                        }
                    }
                };
            }
            // A start time already reached schedules nothing, but the timer now exists, so
            // syncServerTime will not run again for this screen.
            if (remainingMillis > 0)
                timer.schedule(timerTask, 1000, 1000);
        } catch (ParseException e) {
            // A parse failure leaves timer null, so a later showExam call fetches the time again.
            Message msg = Message.obtain();
            msg.obj = "获取服务器时间失败";
            handler.sendMessage(msg);
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the timer thread so it posts no more messages or showExam calls after the activity
        // is gone.
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }
}
