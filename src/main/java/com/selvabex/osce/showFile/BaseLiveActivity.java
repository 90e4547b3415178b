/*
 * Base screen for playing either a live stream (intent "type" 0) or a recorded video through
 * IjkVideoView. initViews chooses primary and backup URLs from the LiveRecord extra. For a live
 * stream it adds a push tag, calls enterOrLeaveLive with "0" and fetches the status through
 * loadAudience, whose decrypted reply lets parseLiveInfo start playback, show a not-started dialog
 * or switch to the recording. Playback runs only through startPlayer and stopPlayer, which share
 * the started and needResume flags; onStart, onStop, status pushes and line selection call them. A
 * receiver passes on count and status messages and warns when the network type leaves 1.
 * Subclasses get parsed JSON through onLiveInfo.
 */
package com.selvabex.osce.showFile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.android.view.F_IOS_Dialog;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.LiveRecord;
import com.selvabex.osce.R;
import com.selvabex.osce.api.LiveApi;
import com.selvabex.osce.network.callback.MessageFinishCallback;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.jpush.JPushTagAlias;
import com.selvabex.osce.util.DesCipher;
import com.selvabex.osce.util.NetUtil;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.weight.media.GestureMediaController;
import com.selvabex.osce.weight.media.IjkVideoView;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class BaseLiveActivity extends BaseActivity implements IjkVideoView.SizeChangeListener, GestureMediaController.SelectLineListener {

    protected GestureMediaController mediaController;
    protected LiveRecord liveRecord;
    protected IjkVideoView videoView;
    /**
     * Values 0, 1 and 2 are handled in parseLiveInfo. startPlayer plays only while this is 1.
     */
    protected int streamStatus;
    /**
     * 0 means live; any other value takes the recorded-video branch, and onKeyDown skips the
     * volume handling for 2.
     */
    protected int playType;
    protected BroadcastReceiver statusReceiver;
    /**
     * Starts at 1. warnIfWifiLost only acts while the value is 1, so the warning
     * appears at most on the first change away from 1.
     */
    protected int networkType = 1;
    /**
     * Built on the first warning and shown again afterwards.
     */
    protected AlertDialog wifiDialog;
    /**
     * True while a player is running. It keeps startPlayer and stopPlayer from acting twice in a
     * row.
     */
    protected boolean started;
    protected Dialog notStartedDialog;
    /**
     * Set by stopPlayer so the next startPlayer calls videoView.resume before setting the path.
     */
    protected boolean needResume;
    protected String primaryUrl; //主线路
    protected String backupUrl;  //辅线路
    /**
     * startPlayer returns at once while this is null.
     */
    protected String currentUrl; //当前播放的线路

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for as long as this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Needs the content view already set, for findViewById. initPlayer must also run,
     * because mediaController is used in onCompletion and onDestroy.
     */
    protected void initViews() {
        liveRecord = getIntent().getParcelableExtra("bean");
        // A missing "type" defaults to 0, a live stream.
        playType = getIntent().getIntExtra("type", 0);
        videoView = (IjkVideoView) findViewById(R.id.videoview);
        // Without a record the screen exits before any URL or listener is set up.
        if (liveRecord == null) {
            exitOnParamError();
            return;
        }
        videoView.setPlayMode(playType);
        // A live stream prefers the RTMP URLs and falls back to getUrl1 or getUrl2 for each one
        // that is empty.
        if (playType == 0) {
            primaryUrl = liveRecord.getRtmpurl1();
            backupUrl = liveRecord.getRtmpurl2();
            if (StringUtils.isEmpty(primaryUrl)) {
                primaryUrl = liveRecord.getUrl1();
            }
            if (StringUtils.isEmpty(backupUrl)) {
                backupUrl = liveRecord.getUrl2();
            }
        } else {
            primaryUrl = liveRecord.getVideourl();
            // Both lines point to the same URL, so selecting either line does nothing, because
            // switchUrl ignores a URL equal to the current one.
            backupUrl = primaryUrl;
            // Overrides the mode set above for every non-zero type; for example, type 2 plays in
            // mode 1.
            videoView.setPlayMode(1);
            videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer mp) {
                    mediaController.pausePlayback();
                }
            });
        }
        currentUrl = primaryUrl;
        if (playType == 0) {
            // The record id is added as a tag here and deleted in onDestroy.
            JPushTagAlias.addTag(this, "" + liveRecord.getId());
            LiveApi.enterOrLeaveLive(new MessageFinishCallback(this, false),
                    "0", "" + liveRecord.getId());
            LiveApi.loadAudience(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        if (response.body() != null)
                            parseLiveInfo(DesCipher.decrypt(response.body().string().replace("\\", ""), MyApplication.getInstance().getToken()), 1);
                    } catch (IOException e) {
                        ThrowableExtension.printStackTrace(e);
                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            }, "" + liveRecord.getId());
        } else {
            LiveApi.watchVideo(new MessageFinishCallback(this, false), "" + liveRecord.getId());
            // A recording needs no status fetch; marking it 1 lets startPlayer play it at once.
            streamStatus = 1;
            startPlayer();
        }
        videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                loadingDialog.dismiss();
            }
        });
        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                loadingDialog.dismiss();
                return false;
            }
        });
    }

    /**
     * Must run before onConfigurationChanged, onKeyDown or onDestroy use mediaController.
     */
    protected void initPlayer() {
        mediaController = new GestureMediaController(this);
        mediaController.setMediaType(playType);
        mediaController.setSelectLineListener(this);
        videoView.setmSizeChangeListener(this);
        videoView.setMediaController(mediaController);
    }

    /**
     * 注册网络广播
     */

    @Override
    protected void registerNetReceiver() {
        super.registerNetReceiver();
        statusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                String data;
                switch (action) {
                    // Count messages are parsed as type 0, which only passes the JSON to
                    // onLiveInfo.
                    case "action_message_count_change":
                        data = intent.getStringExtra("data");
                        parseLiveInfo(data, 0);
                        break;
                    case "action_message_status_change":
                        data = intent.getStringExtra("data");
                        handleStatusChange(data);
                        break;
                    case ConnectivityManager.CONNECTIVITY_ACTION:
                        warnIfWifiLost();
                        break;

                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_message_count_change");
        filter.addAction("action_message_status_change");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the context, not with LocalBroadcastManager, so the two app actions must
        // be sent as normal broadcasts to arrive here.
        registerReceiver(statusReceiver, filter);
    }

    @Override
    protected void unregisterNetReceiver() {
        super.unregisterNetReceiver();
        // The null check covers a screen where registerNetReceiver never ran.
        if (statusReceiver != null)
            unregisterReceiver(statusReceiver);
    }

    private void warnIfWifiLost() {
        int tempType = NetUtil.getNetworkType(this);
        if (networkType == 1 && tempType != networkType) {
            networkType = tempType;
            // Pauses playback before showing the warning, so no data is used until the user
            // resumes.
            if (videoView.isPlaying())
                videoView.pause();
            if (wifiDialog == null)
                wifiDialog = F_IOS_Dialog.showAlertDialogChoose(this, "提示", "wifi"
                                + "未连接,将可能产生较高的流量费",
                        "确认");
            else
                wifiDialog.show();
        }
    }

    /**
     * Type 1 is the loadAudience reply, with the status inside "data"; type 0 is a pushed message
     * passed to onLiveInfo unchanged.
     */
    private void parseLiveInfo(String info, int type) {
        try {
            Log.i("BaseLiveActivity", "parseInfo: " + info);
            JSONObject object = new JSONObject(info);
            if (type == 1) {
                object = object.getJSONObject("data");
                streamStatus = object.getInt("streamstatus");
                switch (streamStatus) {
                    case 0:
                        // Kept so that a later startPlayer can dismiss it when the stream begins.
                        notStartedDialog = F_IOS_Dialog.showAlertDialogChoose(this, "提示", "直播未开始", "确认");
                        break;
                    case 1:
                        startPlayer();
                        break;
                    case 2:
                        // Status 2 switches both lines to the recorded video and sets the status
                        // to 1, so startPlayer plays the recording instead of the stream.
                        primaryUrl = liveRecord.getVideourl();
                        backupUrl = primaryUrl;
                        currentUrl = primaryUrl;
                        streamStatus = 1;
                        LiveApi.watchVideo(new MessageFinishCallback(this, false), "" + liveRecord.getId());
                        loadingDialog.show();
                        startPlayer();
                        break;

                }
            }
            // Gets the "data" object for type 1 and the whole message for type 0; a JSON error
            // skips this call.
            onLiveInfo(object);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Empty hook for subclasses.
     */
    protected void onLiveInfo(JSONObject object) {

    }


    private void handleStatusChange(String data) {
        try {
            JSONObject object = new JSONObject(data);
            int id = object.getInt("id");
            int status = object.getInt("streamstatus");
            // Messages for other records are ignored. Status 1 starts playback (no effect if
            // already started), 2 stops it and shows a dialog, and other values are only stored.
            if (liveRecord.getId() == id) {
                streamStatus = status;
                if (streamStatus == 1) {
                    startPlayer();
                } else if (streamStatus == 2) {
                    stopPlayer();
                    F_IOS_Dialog.showAlertDialogChoose(this, "提示", "直播结束", "确认");
                }
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation 2 is landscape. Landscape passes false, which picks the branch hiding the
        // status and navigation bars; portrait passes true, which keeps them.
        setFullScreen(newConfig.orientation != 2);
        if (newConfig.orientation == 2)
            mediaController.setFullButtonImage(R.mipmap.unfull_03);
        else
            mediaController.setFullButtonImage(R.mipmap.full_03);
    }

    public void setFullScreen(boolean fullscreen) {
        // The sticky immersive flag needs API 19, so older devices keep their system bars as they
        // are.
        if (Build.VERSION.SDK_INT < 19) {
            return;
        }
        View decorView = getWindow().getDecorView();
        if (fullscreen) {
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        } else {
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE // layout stable
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    protected void onDestroy() {
        // Only a live stream with a record added the tag and the "0" call, so only then are the
        // tag deleted and "1" sent.
        if (playType == 0 && liveRecord != null) {
            JPushTagAlias.deleteTag(this, "" + liveRecord.getId());
            LiveApi.enterOrLeaveLive(new MessageFinishCallback(this, false),
                    "1", "" + liveRecord.getId());
        }
        mediaController.cancelMessages();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        // After onStop cleared started, this restarts playback on return to the screen.
        startPlayer();
        super.onStart();
    }

    private void startPlayer() {
        if(currentUrl==null)
            return;
        if (!started && streamStatus == 1) {
            if (notStartedDialog != null)
                notStartedDialog.dismiss();
            started = true;
            if (needResume) {
                // Resume must come before the path is set again after a stop.
                videoView.resume();
                needResume = false;
            }
            loadingDialog.show();
            // The native libraries are loaded once per process; the profiling started here ends in
            // stopPlayer.
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
            IjkMediaPlayer.native_setLogLevel(1);

            videoView.setVideoPath(currentUrl);
            videoView.start();
            Log.i("BaseLiveActivity", "onStart: " + currentUrl);
        }
    }

    @Override
    protected void onStop() {
        Log.i("BaseLiveActivity", "onStop: ");
        stopPlayer();
        super.onStop();
    }

    private void stopPlayer() {
        if (started) {
            Log.i("BaseLiveActivity", "stop: ");
            videoView.stopPlayback();
            videoView.release(true);
            videoView.stopBackgroundPlay();

            IjkMediaPlayer.native_profileEnd();
            started = false;
            // Set so the next startPlayer resumes the view before playing.
            needResume = true;
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {

    }


    private void switchUrl(String url) {
        // A null URL or the current URL is ignored. Otherwise the player stops, and the new URL
        // plays only if streamStatus is 1.
        if (url != null && !url.equals(currentUrl)) {
            stopPlayer();
            loadingDialog.show();
            currentUrl = url;
            startPlayer();
        }
    }

    @Override
    public void onLineSelected(int index) {
        switch (index) {
            case 1:
                switchUrl(primaryUrl);
                break;
            case 2:
                switchUrl(backupUrl);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys change the volume through the controller and are consumed, except when
        // playType is 2, where they go to the default handling.
        if (playType != 2)
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    mediaController.adjustVolume(1.0F);
                    return true;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    mediaController.adjustVolume(-1.0F);
                    return true;
            }
        return super.onKeyDown(keyCode, event);
    }
}
