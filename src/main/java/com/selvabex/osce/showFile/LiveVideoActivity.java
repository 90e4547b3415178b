/*
 * Extends BaseLiveActivity to show a live stream with a running broadcast clock and an audience
 * count. onCreate builds the views, then initPlayer labels the info row and creates the Handler
 * that redraws the clock. When live info arrives as JSON, the audience count and the starting
 * second count are read, and a one-second Timer is started that advances the clock by a second on
 * each tick. In landscape the title bar and top row are hidden.
 */
package com.selvabex.osce.showFile;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvabex.osce.Beans.LiveRecord;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.CommentsActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveVideoActivity extends BaseLiveActivity {
    private LinearLayout rootLayout;
    private TextView timeLabel;
    private TextView requireLabel;
    private TextView elapsedText;
    private TextView audienceText;
    private TextView evaluateText;
    private LinearLayout titleBarLayout;
    private LinearLayout topLayout;

    private Handler handler;
    private TimerTask timerTask;
    private Timer timer;
    /**
     * Seconds already broadcast, read from pushstarttime; zero keeps the clock from starting.
     */
    private int pushStartTime;
    /**
     * Clock digits carried between ticks by formatElapsed; all being zero means the clock has not
     * been seeded yet.
     */
    private int hours;
    private int minutes;
    private int seconds;

    /**
     * Passes the LiveRecord under the key bean and the display type under type.
     */
    public static void start(Context context, LiveRecord bean, int showtype) {
        Intent intent = new Intent(context, LiveVideoActivity.class);
        intent.putExtra("bean", bean);
        intent.putExtra("type", showtype);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_video);
        initViews();
        // Must follow initViews, since initPlayer writes to the label views found there.
        initPlayer();
    }

    @Override
    protected void initViews() {
        super.initViews();
        if (liveRecord == null) {
            return;
        }
        setTitleBar(liveRecord.getName(), "", -1, -1, 0, 4);
        rootLayout = (LinearLayout) findViewById(R.id.rootview);
        elapsedText = (TextView) findViewById(R.id.finish);
        audienceText = (TextView) findViewById(R.id.require);
        evaluateText = (TextView) findViewById(R.id.evaluate);
        timeLabel = (TextView) findViewById(R.id.timestr);
        requireLabel = (TextView) findViewById(R.id.requirestr);
        titleBarLayout = (LinearLayout) findViewById(R.id.sublayout_title_bg);
        topLayout = (LinearLayout) findViewById(R.id.top);
        evaluateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentsActivity.start(LiveVideoActivity.this, liveRecord.getId(), liveRecord.getName(), 3);
            }
        });
    }

    @Override
    protected void initPlayer() {
        super.initPlayer();
        timeLabel.setText("直播时间:");
        requireLabel.setText("参与人数:");
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // Shows the current count, then advances it; formatElapsed uses the value
                        // only on its first call.
                        elapsedText.setText(formatElapsed(pushStartTime++));
                        break;
                }
            }
        };
    }

    @Override
    protected void onLiveInfo(JSONObject result) {
        try {
            audienceText.setText(result.getInt("audience") + "");
            pushStartTime = result.getInt("pushstarttime");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        startTimer();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the title bar and info row; any other orientation shows them again.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            titleBarLayout.setVisibility(View.GONE);
            topLayout.setVisibility(View.GONE);
        } else {
            titleBarLayout.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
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
     * Does nothing until a nonzero start time is known. The Timer is created only once, so later
     * live-info updates change the count but never add a second ticking task.
     */
    private void startTimer() {
        if (pushStartTime == 0){
            return;
        }
        if (timer == null) {
            timer = new Timer();
            if (timerTask != null) {
                timerTask.cancel();
            }
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(1);
                }
            };
            timer.schedule(timerTask, 1000, 1000);
        }
    }

    private void stopTimer() {
        if (timerTask != null) {
            timerTask.cancel();
        }
    }

    /**
     * Returns hh:mm:ss. The first call seeds the digits from value, e.g. 3725 gives 1, 2 and 5,
     * shown as 01:02:05; later calls ignore value and add one second, carrying into minutes and
     * hours. Hours are not capped.
     */
    private String formatElapsed(int value) {
        String time = "";
        if (hours == 0 && minutes == 0 && seconds == 0) {
            hours = value / 3600;
            minutes = value % 3600 / 60;
            seconds = value % 60;
        } else {
            seconds++;
            if (seconds >= 60) {
                seconds -= 60;
                minutes++;
                if (minutes >= 60){
                    minutes -= 60;
                    hours++;
                }
            }
        }

        // Each part is padded to two digits, as in formatTime.
        if (hours == 0) {
            time += "00:";
        } else if (hours < 10) {
            time += "0" + hours + ":";
        } else {
            time += hours + ":";
        }
        if (minutes == 0) {
            time += "00:";
        } else if (minutes < 10) {
            time += "0" + minutes + ":";
        } else {
            time += minutes + ":";
        }

        if (seconds == 0) {
            time += "00";
        } else if (seconds < 10) {
            time += "0" + seconds;
        } else {
            time += seconds;
        }
        return time;
    }
}
