/*
 * Plays a video for the LiveRecord supplied by the base class and counts learning seconds while
 * playback runs. A Timer task posts message 1 to a main-thread Handler once a second. Each tick
 * advances time, redraws the elapsed clock through formatTime and, when tips are enabled, advances
 * an idle counter that any touch resets. Passing the idle limit pauses the video and the tick and
 * shows a random tip dialog, and dismissing the dialog resumes both. Player state changes start or
 * stop the tick, and every onPause sends the accumulated time to the server through CpdClient.
 */
package com.selvabex.osce.activity.cpd;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.Beans.LiveRecord;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.CommentsActivity;
import com.selvabex.osce.api.CpdClient;
import com.selvabex.osce.network.callback.MessageFinishCallback;
import com.selvabex.osce.showFile.BaseLiveActivity;
import com.selvabex.osce.weight.media.IjkVideoView;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class CPDVideoPlayActivity extends BaseLiveActivity {

    private LinearLayout rootLayout;
    private TextView finishView;
    private TextView timeView;
    private TextView requireView;
    private TextView evaluateView;
    private TextView requireStrView;
    private LinearLayout titleBgLayout;
    private LinearLayout topLayout;
    private Timer timer;
    private TimerTask timerTask;
    private Handler handler;

    /**
     * Display clock that formatTime keeps across calls. While all three fields are zero, the next
     * call rebuilds them from its argument; otherwise that call just adds one second.
     */
    private int hours;
    private int minutes;
    private int seconds;

    private int id;
    /**
     * Elapsed learning seconds, seeded from the record and advanced once per timer tick; this is
     * the value onPause reports.
     */
    private int time;
    private int videoTime;
    private String name;

    // 无操作的秒数，触摸屏幕时清零
    private int tipCounter;

    private Dialog tipDialog;
    private TextView tipText;
    private TextView confirmText;

    private String[] tips;
    private String[] confirms;
    private boolean isTip;
    /**
     * Idle limit in seconds once initViews has converted it, so the default of 10 minutes becomes
     * 600.
     */
    private float interval;
    private String planId;
    private String mouldId;

    /**
     * interval is in minutes; initViews multiplies it by 60. The extra keys here must match
     * the ones read there.
     */
    public static void start(Context context, LiveRecord liveRecord, int position, boolean isTip, float interval, String planId, String mouldId) {
        Intent intent = new Intent(context, CPDVideoPlayActivity.class);
        intent.putExtra("bean", liveRecord);
        intent.putExtra("type", position);
        intent.putExtra("istip", isTip);
        intent.putExtra("interval", interval);
        intent.putExtra("planid", planId);
        intent.putExtra("mouldid", mouldId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_video);
        // initViews must run first: initPlayer reads requireView and videoTime, which
        // it assigns.
        initViews();
        initPlayer();
    }

    @Override
    protected void initViews() {
        super.initViews();
        if (null == liveRecord) {
            return;
        }
        name = liveRecord.getName();
        id = liveRecord.getId();
        time = liveRecord.getTime();
        videoTime = liveRecord.getVideotime();
        isTip = getIntent().getBooleanExtra("istip", false);
        planId = getIntent().getStringExtra("planid");
        mouldId = getIntent().getStringExtra("mouldid");
        interval = getIntent().getFloatExtra("interval", 10);
        interval = interval * 60;

        setTitleBar(liveRecord.getName(), "", -1, -1, 0, 4);

        rootLayout = (LinearLayout) findViewById(R.id.rootview);
        finishView = (TextView) findViewById(R.id.finish);
        requireView = (TextView) findViewById(R.id.require);
        evaluateView = (TextView) findViewById(R.id.evaluate);
        timeView = (TextView) findViewById(R.id.timestr);
        requireStrView = (TextView) findViewById(R.id.requirestr);
        titleBgLayout = (LinearLayout) findViewById(R.id.sublayout_title_bg);
        topLayout = (LinearLayout) findViewById(R.id.top);
    }

    @Override
    protected void initPlayer() {
        super.initPlayer();

        requireView.setText(videoTime + "  分钟");

        // Created with no Looper argument on the thread running initPlayer, so messages sent from
        // the Timer thread are handled there and the view updates run on that thread rather than
        // on the Timer thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // time++ formats the current value before incrementing it, so the first
                        // tick shows the seeded time and onPause sees one more than the last value
                        // shown.
                        finishView.setText(formatTime(time++));
                        // The post-increment compares the old count: with interval 600, the first
                        // true test is 601 > 600, on the 602nd untouched tick. showTipDialog then
                        // resets the counter.
                        if (isTip && (tipCounter++) > interval) {
                            showTipDialog();
                        }
                        break;
                }
            }
        };

        evaluateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentsActivity.start(CPDVideoPlayActivity.this, liveRecord.getId(), liveRecord.getName(), 2);
            }
        });
        videoView.setPlayStateChangeListener(new IjkVideoView.OnPlayStateChangeListener() {
            @Override
            public void onPlayStateChange(int state) {
                Log.i("CPDVideoPlayActivity", "stateChange: " + state);
                // State 4 stops the tick and any other reported state starts it; startTimer
                // ignores the call if a task is already scheduled.
                if (state == 4) {
                    stopTimer();
                } else {
                    startTimer();
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch in the window passes through here first, so any interaction restarts the
        // idle count before normal dispatch.
        tipCounter = 0;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onPause() {
        // Reports the accumulated seconds with the record id, plan id and mould id on every pause.
        // A successful reply sends a local broadcast with the action action_document_time.
        CpdClient.updateLearnTime(id + "", planId, mouldId, time + "", new MessageFinishCallback(this) {

            @Override
            public void onSuccess(BaseBean object) {
                super.onSuccess(object);
                if (object.isSuccess()) {
                    Intent intent = new Intent();
                    intent.setAction("action_document_time");
                    LocalBroadcastManager.getInstance(CPDVideoPlayActivity.this).sendBroadcast(intent);
                }
            }
        });
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the title background and the top panel; any other orientation shows them
        // again.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            titleBgLayout.setVisibility(View.GONE);
            topLayout.setVisibility(View.GONE);
        } else {
            titleBgLayout.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the Timer thread itself, then stopTimer drops the task reference.
        if (null != timer) {
            timer.cancel();
        }
        stopTimer();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Reuses one Timer but schedules a new task only when none is pending, so repeated play-state
     * callbacks cannot stack ticks. The first tick comes one second after the call and then every
     * second.
     */
    private void startTimer() {
        if (null == timer) {
            timer = new Timer();
        }
        if (null == timerTask) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(1);
                }
            };
            timer.schedule(timerTask, 1000, 1000);
        }
    }

    /**
     * Cancels only the task and keeps the Timer for the next startTimer; clearing the field is
     * what lets startTimer schedule again.
     */
    private void stopTimer() {
        if (null != timerTask) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    private void showTipDialog() {
        // Pauses playback and the tick, so neither time nor the idle count advances while the
        // prompt is open.
        tipCounter = 0;
        videoView.pause();
        stopTimer();
        // The dialog is built once and reused. Its dismiss listener covers both the confirm button
        // and a touch outside, and each of them resumes the video and restarts the tick.
        if (null == tipDialog) {
            tipDialog = new AlertDialog.Builder(this, R.style.Theme_dialog).create();
            tipDialog.setCanceledOnTouchOutside(true);
            tipDialog.show();
            Window window = tipDialog.getWindow();
            window.setContentView(R.layout.dialog_tip);
            tipText = (TextView) window.findViewById(R.id.tip);
            confirmText = (TextView) window.findViewById(R.id.confirm);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tipDialog.dismiss();
                    switch (view.getId()) {
                    }
                }
            };
            window.findViewById(R.id.confirm).setOnClickListener(listener);
            tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    videoView.start();
                    startTimer();
                }
            });
        }
        // Both arrays load together on first use. The same random index reads both, so confirms
        // needs at least as many entries as tips.
        if (tips == null) {
            tips = this.getResources().getStringArray(R.array.tips);
            confirms = this.getResources().getStringArray(R.array.confirms);
        }
        int random = new Random().nextInt(tips.length);
        tipText.setText(tips[random]);
        confirmText.setText(confirms[random]);
        tipDialog.show();
    }

    /**
     * Once the cached clock is non-zero, this ignores its argument and steps the clock by one
     * second, so it must be called once per consecutive value. Example: a first call with 3725
     * gives 1 hour, 125 / 60 = 2 minutes and 5 seconds, shown as 01:02:05; the next call gives
     * 01:02:06.
     */
    private String formatTime(int time) {
        String timeStr = "";
        if (hours == 0 && minutes == 0 && seconds == 0) {
            hours = time / 3600;
            minutes = (time % 3600) / 60;
            seconds = (time % 3600) % 60;
        } else {
            seconds++;
            // Carry: 59 seconds stepping to 60 becomes 0 and adds a minute, and minutes roll over
            // into hours the same way; hours have no upper bound.
            if (seconds >= 60) {
                seconds -= 60;
                minutes++;
                if (minutes >= 60) {
                    minutes -= 60;
                    hours++;
                }
            }
        }
        // Each field is zero-padded to two digits, while values of 10 or more print as they are,
        // so 125 hours prints as 125.
        if (hours == 0) {
            timeStr = timeStr + "" + "00:";
        } else if (hours < 10) {
            timeStr += "0" + hours + ":";
        } else {
            timeStr += hours + ":";
        }
        if (minutes == 0) {
            timeStr += "00:";
        } else if (minutes < 10) {
            timeStr += "0" + minutes + ":";
        } else {
            timeStr += minutes + ":";
        }
        if (seconds == 0) {
            timeStr += "00";
        } else if (seconds < 10) {
            timeStr += "0" + seconds;
        } else {
            timeStr += seconds + "";
        }
        return timeStr;
    }

}
