/*
 * Plays a learning material inside a WebView and counts how long the learner spends on it. Types 1
 * and 2 load a bundled player page, and the media URL is injected with reloadUrl once the page
 * finishes loading; type 3 loads its URL directly. Page scripts switch counting on and off by
 * calling start and stop on the bridge named Android. A one-second Timer posts to the main-thread
 * Handler, which advances the shown clock and, when tips are on, pauses playback behind a tip
 * dialog after a stretch without touches or key presses. On pause the elapsed seconds are sent to
 * the server and the page's paused state is sampled so onResume can restore audio.
 */
package com.selvabex.osce.showFile;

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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.CommentsActivity;
import com.selvabex.osce.api.CpdClient;
import com.selvabex.osce.network.callback.MessageFinishCallback;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class LearningMaterialsActivity extends BaseActivity {
    private String materialName;
    private int materialType;
    private int materialId;
    /**
     * Seconds studied so far: starts from the second extra, grows on every tick and is sent to the
     * server in onPause.
     */
    private int elapsedSeconds;
    /*  需要学习时长  */
    private int requireMinutes;
    private boolean tipEnabled;
    /**
     * Idle limit in seconds, converted from the minutes extra in onCreate.
     */
    private float tipIntervalSeconds;
    private String planId;
    private String mouldId;
    private TextView timeText;
    private TextView requireText;
    private TextView evaluateText;
    /**
     * Clock digits kept by formatTime between ticks; both being zero means the clock has not been
     * seeded yet.
     */
    private int minutesElapsed;
    private int secondsElapsed;
    private LinearLayout rootLayout;
    private WebView webView;
    private TextView tipText;
    private TextView confirmText;
    private Dialog tipDialog;
    private TimerTask timerTask;
    private Timer timer;
    private Handler handler;
    /**
     * Ticks since the last touch or key press, compared against tipIntervalSeconds on each tick.
     */
    private int idleCounter;
    private ValueCallback<String> jsResultCallback;
    /**
     * Last answer from action_ispaused, read by onResume to decide whether to resume audio.
     */
    private boolean jsPaused;
    /**
     * Set once the page has called start, so onResume restarts counting for type 3 only after
     * counting has begun.
     */
    private boolean timerStarted;
    private boolean pageLoaded;

    /**
     * Loaded lazily in showIdleTip; a tip and its confirm label share the same index.
     */
    private String[] tips;
    private String[] confirms;

    /**
     * Packs every launch parameter into extras under the keys onCreate reads; interval is in
     * minutes and totalminites is the required study time shown on screen.
     */
    public static void start4(Context context, String url, String name, int type, int id,
                              int seconds, int totalminites, boolean istip, float interval, String planid, String mouldid) {
        Intent intent = new Intent(context, LearningMaterialsActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("name", name);
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        intent.putExtra("second", seconds);
        intent.putExtra("require", totalminites);
        intent.putExtra("istip", istip);
        intent.putExtra("interval", interval);
        intent.putExtra("planid", planid);
        intent.putExtra("mouldid", mouldid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        materialName = getIntent().getStringExtra("name");
        materialType = getIntent().getIntExtra("type", 0);
        materialId = getIntent().getIntExtra("id", 0);
        elapsedSeconds = getIntent().getIntExtra("second", 0);
        requireMinutes = getIntent().getIntExtra("require", 0);
        tipEnabled = getIntent().getBooleanExtra("istip", false);
        planId = getIntent().getStringExtra("planid");
        mouldId = getIntent().getStringExtra("mouldid");
        // Interval arrives in minutes and defaults to 10; multiplying by 60 gives seconds to match
        // the one-second tick, e.g. 1.5 becomes 90.
        tipIntervalSeconds = getIntent().getFloatExtra("interval", 10) * 60;
        setTitleBar(materialName, "", -1, -1, 0, 4);
        rootLayout = (LinearLayout) findViewById(R.id.rootview);
        webView = (WebView) findViewById(R.id.webview);
        timeText = (TextView) findViewById(R.id.finish);
        requireText = (TextView) findViewById(R.id.require);
        evaluateText = (TextView) findViewById(R.id.evaluate);
        requireText.setText(requireMinutes + "  分钟");
        // Stays up until the page first calls start through the bridge.
        loadingDialog.show();

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // The post-increment formats the current count, then advances it;
                        // formatTime uses the value only on its first call and afterwards steps
                        // its own clock.
                        String remain = formatTime(elapsedSeconds++);
                        timeText.setText(remain);
                        // idleCounter is compared before it grows, so with a 600-second limit the
                        // tip appears on the tick where the counter had reached 601.
                        if (tipEnabled && idleCounter++ > tipIntervalSeconds) {
                            showIdleTip();
                        }
                        break;
                }
            }
        };

        evaluateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentsActivity.start(LearningMaterialsActivity.this, materialId, materialName, 2);
            }
        });
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(new WebChromeClient());
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Every finished load re-sends the media URL to the player page; reloadWebUrl
                // ignores type 3.
                reloadWebUrl(getIntent().getStringExtra("url"));
                pageLoaded = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps link navigation inside this WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        // Type 3 loads the material URL itself; any other type value loads nothing.
        if (materialType == 1) {
            webView.loadUrl("file:///android_asset/webpage/playVideo.html");
        } else if (materialType == 2) {
            webView.loadUrl("file:///android_asset/webpage/playAudio.html");
        } else if (materialType == 3) {
            webView.loadUrl(getIntent().getStringExtra("url"));
        }
        // Receives the result of action_ispaused; Boolean.parseBoolean yields true only for the
        // text true in any case, so null or any other result counts as playing.
        jsResultCallback = new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                handleJsResult(value);
            }

            public void handleJsResult(String result) {
                jsPaused = Boolean.parseBoolean(result);
            }
        };
        // Exposed to page scripts as Android; its start and stop calls switch the study clock on
        // and off.
        webView.addJavascriptInterface(new PlayControlBridge() {
            @JavascriptInterface
            public void start() {
                startTimer();
            }

            @JavascriptInterface
            public void stop() {
                stopTimer();
            }
        }, "Android");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch counts as activity and postpones the idle tip.
        idleCounter = 0;
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Synchronized with stopTimer because both bridge calls and lifecycle calls reach it;
     * cancelling the old task first keeps a single one-second task on the shared Timer, so
     * repeated start calls never double the count.
     */
    private synchronized void startTimer() {
        timerStarted = true;
        if (loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread, so the UI work is handed to the Handler created on the
                // main thread.
                handler.sendEmptyMessage(1);
            }
        };
        // First tick after one second, then one every second.
        timer.schedule(timerTask, 1000, 1000);
    }

    /**
     * Cancels only the task; the Timer stays alive for the next startTimer and is cancelled in
     * onDestroy.
     */
    private synchronized void stopTimer() {
        if (timerTask != null) {
            timerTask.cancel();
        }
    }

    private void reloadWebUrl(String videoPath) {
        // Only types 1 and 2, which load the bundled player pages, receive the path.
        if (materialType ==1 || materialType == 2){
            // escape the path so it stays inside the single-quoted JS string
            String escapedPath = videoPath == null ? null : videoPath.replace("\\", "\\\\").replace("'", "\\'");
            webView.loadUrl("javascript:reloadUrl('" + escapedPath + "')");
        }
    }

    /**
     * Returns mm:ss for the study clock. When both stored digits are zero it seeds them from
     * value, e.g. 125 gives 2 and 5, shown as 02:05; after that, value is ignored and each call
     * adds one second, rolling 59 over into the next minute. Minutes are not capped, so 125
     * minutes shows as 125:00.
     */
    private String formatTime(int value) {
        String time = "";
        if (minutesElapsed == 0 && secondsElapsed == 0) {
            minutesElapsed = value / 60;
            secondsElapsed = value % 60;
        } else {
            secondsElapsed++;
            if (secondsElapsed >= 60) {
                secondsElapsed -= 60;
                minutesElapsed++;
            }
        }

        // Pads to two digits: 0 gives 00, 7 gives 07, and 42 stays 42.
        if (minutesElapsed == 0) {
            time += "00:";
        } else if (minutesElapsed < 10) {
            time += "0" + minutesElapsed + ":";
        } else {
            time += minutesElapsed + ":";
        }

        if (secondsElapsed == 0) {
            time += "00";
        } else if (secondsElapsed < 10) {
            time += "0" + secondsElapsed;
        } else {
            time += secondsElapsed;
        }
        return time;
    }

    /**
     * Pauses the player and the clock so idle time is not counted, then shows a random tip;
     * closing the dialog in any way resumes both through the dismiss listener.
     */
    private void showIdleTip() {
        idleCounter = 0;
        webView.loadUrl("javascript:action_pause()");
        stopTimer();
        // The dialog and its views are built once and reused for later tips.
        if (tipDialog == null) {
            tipDialog = new AlertDialog.Builder(this, R.style.Theme_dialog).create();
            tipDialog.setCanceledOnTouchOutside(true);
            // AlertDialog installs its own layout when first shown, so the custom layout is set on
            // the window after show to replace it.
            tipDialog.show();
            Window window = tipDialog.getWindow();
            window.setContentView(R.layout.dialog_tip);
            tipText = (TextView) window.findViewById(R.id.tip);
            confirmText = (TextView) window.findViewById(R.id.confirm);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing fires the dismiss listener, which restarts playback and the
                    // timer.
                    tipDialog.dismiss();
                    switch (v.getId()) {
                        case R.id.confirm:

                            break;
                    }
                }
            };
            window.findViewById(R.id.confirm).setOnClickListener(listener);
            tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    webView.loadUrl("javascript:action_play()");
                    startTimer();
                }
            });
        }
        if (tips == null) {
            tips = getResources().getStringArray(R.array.tips);
            confirms = getResources().getStringArray(R.array.confirms);
        }
        // One random index picks a tip and its matching confirm label, so the confirms array needs
        // at least as many entries as tips.
        int width = new Random().nextInt(tips.length);
        tipText.setText(tips[width]);
        confirmText.setText(confirms[width]);
        tipDialog.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
            int currentOrientation = getResources().getConfiguration().orientation;
            if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {

            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the Timer discards its scheduled task and stops further ticks.
        if (timer != null) {
            timer.cancel();
        }
        // The WebView is detached from the layout before it is destroyed, and the field is
        // cleared.
        webView.removeAllViews();
        rootLayout.removeView(webView);
        webView.destroy();
        webView = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Saves progress each time the screen leaves the foreground by sending the seconds counted
        // so far; a successful reply is announced with the local broadcast action_document_time.
        CpdClient.updateLearnTime("" + materialId, planId, mouldId, "" + elapsedSeconds, new MessageFinishCallback(this) {
            @Override
            public void onSuccess(BaseBean bean) {
                super.onSuccess(bean);
                if (bean.isSuccess()) {
                    Intent intent = new Intent();
                    intent.setAction("action_document_time");
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                }
            }
        });
        // Asynchronous: jsResultCallback stores whether the page reports itself paused, and
        // onResume uses that for audio.
        webView.evaluateJavascript("javascript:action_ispaused()", jsResultCallback);
        // Web material stops counting while hidden, and audio is paused explicitly.
        if (materialType == 3) {
            stopTimer();
        }
        if (materialType == 2) {
            webView.loadUrl("javascript:action_pause()");
        }
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Type 3 resumes counting only if the page had loaded and counting had begun before the
        // pause.
        if (pageLoaded && materialType == 3 && timerStarted) {
            startTimer();
        }
        // Audio resumes only if the page was not paused when the activity left the foreground.
        if (materialType == 2 && !jsPaused) {
            webView.loadUrl("javascript:action_play()");
        }
        webView.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        idleCounter = 0;
        // Back walks the WebView history first and finishes only when no history is left; false is
        // returned after handling it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackOrFinish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBackOrFinish() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }
}
