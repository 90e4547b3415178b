/*
 * Base screen that joins a live audio and video session through native libraries and leaves it as
 * the activity starts and stops. onStart runs joinMeeting on a JoinThread, and onStop runs
 * exitMeeting on a LeaveThread. Both lock stateLock and move state through 0 (idle), 1 (joining),
 * 2 (joined) and 3 (leaving). After a successful join the native layer is handed this activity,
 * and audioPlay and play pass incoming buffers to the audio and video player threads. Video
 * playback follows the surface held in surfaceHolder, which this class never assigns itself.
 */
package com.selvabex.osce.onlineVideo.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.EvaluateParams;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.onlineVideo.NativeMethod;
import com.selvabex.osce.onlineVideo.audio.AudioPlayThread;
import com.selvabex.osce.onlineVideo.audio.AudioRecordThread;
import com.selvabex.osce.onlineVideo.player.VideoPlayThread;
import com.tencent.bugly.crashreport.BuglyLog;

public abstract class LiveActivity extends BaseActivity implements SurfaceHolder.Callback {

    private String logTag = "LiveActivity";
    /**
     * The surface callbacks compare against this holder by reference, so only its events start or
     * stop video.
     */
    protected volatile SurfaceHolder surfaceHolder;
    protected String serverIp;
    protected String stationId;
    protected VideoPlayThread videoPlayer;
    protected AudioPlayThread audioPlayer;
    protected AudioRecordThread audioCapture;
    private JoinThread joinThread;
    private LeaveThread leaveThread;
    /**
     * Guarded by stateLock. joinMeeting proceeds only from 0 and exitMeeting only from 2, so a
     * repeated join or leave does nothing.
     */
    protected Integer state = 0;
    private final Object stateLock = new Object();
    //用于信号同步
    //是否要加入房间
    protected int joinOnStart = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for the whole session.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Reads the server address and station id here so they are in place before onStart starts
        // the join thread.
        readMeetingParams();
    }

    /**
     * The join runs on its own thread so the native join calls stay off the UI thread.
     */
    protected void startJoinThread() {
        joinThread = new JoinThread();
        joinThread.start();
    }

    static {
        // Loaded once when the class initializes, before any instance can reach a NativeMethod
        // call.
        System.loadLibrary("isac");
        System.loadLibrary("wxmtg");
        System.loadLibrary("AudioProcessing");
        System.loadLibrary("WisdomBox");
    }

    protected void leaveMeeting() {
        // Returns at once; exitMeeting itself does nothing unless the state is 2 by the time the
        // thread takes the lock.
        leaveThread = new LeaveThread();
        leaveThread.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(logTag, "onStart");
        // Set to 0 by onStop when no join was in progress, so returning to a screen that never
        // joined does not try again.
        if(joinOnStart == 2) {
            startJoinThread();
        }
    }

    public class JoinThread extends Thread {
        @Override
        public void run() {
            joinMeeting();
        }
    }

    public class LeaveThread extends Thread {
        @Override
        public void run() {
            exitMeeting();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(logTag, "onStop");
        // A join that was pending (1) or done (2) is remembered, so the next onStart joins again
        // after this stop leaves.
        if(state == 2 || state == 1) {
            joinOnStart = 2;
        } else {
            joinOnStart = 0;
        }
        leaveMeeting();
    }

    @Override
    protected void onDestroy() {
        Log.i(logTag, " ondestroy");
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read back in onRestoreInstanceState.
        outState.putString("ip", serverIp);
        outState.putString("id", stationId);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        serverIp = savedInstanceState.getString("ip");
        stationId = savedInstanceState.getString("id");
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void exitMeeting() {
        // Holding stateLock means a leave can never interleave with a join. This method is called
        // from LeaveThread and also directly from surfaceDestroyed on the UI thread, where it can
        // wait for a join in progress.
        synchronized (stateLock) {
            if(state != 2) {
                return;
            }
            state = 3;
            NativeMethod.disableActivity();
            if(audioPlayer != null) {
                audioPlayer.stopPlaying();
            }
            if(audioCapture != null) {
                audioCapture.stopRecording();
            }
            NativeMethod.leaveMtg();
            // Returning to 0 lets a later JoinThread proceed.
            state = 0;
        }
    }

    private void joinMeeting() {
        synchronized (stateLock) {
            // Only an idle session may start a join; state 1 then marks it as in progress for
            // onStop.
            if(state != 0) {
                return;
            }
            state = 1;
            NativeMethod.setRoomAdress("test", "test", "test", "test");
            // Blank or missing address or station id stops the join here. The toast is posted to
            // the UI thread because this code runs on JoinThread.
            if(!hasMeetingParams()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("平台参数无效");
                    }
                });
                return;
            }

            // Builds the numeric id by keeping digits and replacing every other character with its
            // low three bits, then appending stationId. Example: code "AB12" and station "5" give
            // 'A'(65)&7=1 and 'B'(66)&7=2, so "1212" plus "5" becomes 12125. A non-numeric station
            // or a result beyond int range makes parseInt throw.
            char[] arr = MyApplication.getInstance().getCode().toCharArray();
            String part = "";
            for(int i = 0; i < arr.length; i++) {
                if(arr[i] >= '0' && arr[i] <= '9') {
                    part += arr[i];
                } else {
                    part += arr[i] & 7;
                }
            }
            part += stationId;
            NativeMethod.setMtgaIp(serverIp, Integer.parseInt(part), MyApplication.getInstance().getUID());
            NativeMethod.setAecDelay(40);
            boolean success = NativeMethod.joinMtg();
            if(success) {
                BuglyLog.i(logTag, " joinmtg success");
                // Handed to the native layer only after a successful join.
                NativeMethod.setActivity(LiveActivity.this);
                audioPlayer = new AudioPlayThread();
                audioPlayer.startPlaying();
                // Request code 2 is matched in onRequestPermissionsResult, which starts recording
                // if the user grants permission.
                if(ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.RECORD_AUDIO},
                            2);
                } else {
                    audioCapture = new AudioRecordThread();
                    audioCapture.beginRecording();
                }
                NativeMethod.canelNoise(false);
                NativeMethod.canelAEC(true);
                NativeMethod.canelAudioSend(true);
                // State 2 is set only after success, which is what allows exitMeeting to run.
                state = 2;
            } else {
                // Failure returns to idle, so a later onStart can try again.
                state = 0;
                BuglyLog.v(logTag, " joinmtg fail");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("加入平台失败");
                    }
                });
            }
        }
    }

    public void audioPlay(byte[] data) {
        // Drops empty buffers and any that arrive before a successful join has created the player.
        if(data != null && data.length > 0 && audioPlayer != null) {
            audioPlayer.enqueue(data);
        }
    }

    public void play(byte[] data, int width, int height, int x, int y) {
        // Reads the field once, because surfaceDestroyed can set it to null on another thread
        // between the check and the call.
        VideoPlayThread player = videoPlayer;
        if(player != null) {
            player.enqueue(data);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Events for any other holder are ignored. For its own surface this starts a decoder fixed
        // at 1280x720, drawing onto it.
        if(holder != surfaceHolder) {
            return;
        }
        // 开始播放播放
        videoPlayer = new VideoPlayThread(1280, 720, surfaceHolder.getSurface(), this);
        videoPlayer.startPlayback();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        Log.i(logTag, "surfaceChanged: " + w + h);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i(logTag, "surfaceDestroyed");
        if(holder != surfaceHolder) {
            return;
        }
        // Leaves the session before the surface goes away, then stops the decoder thread, which
        // releases the codec when its loop ends.
        exitMeeting();
        if(videoPlayer != null) {
            videoPlayer.stopPlayback();
            videoPlayer = null;
        }
    }

    private void readMeetingParams() {
        // If the extra is absent, the fields keep their earlier values, and hasMeetingParams
        // decides later whether a join may proceed.
        EvaluateParams p = getIntent().getParcelableExtra("params");
        if(p != null) {
            serverIp = p.getDesc1();
            stationId = p.getStationId();
        }
    }

    private boolean hasMeetingParams() {
        // Whitespace-only values count as missing.
        return !(serverIp == null || serverIp.trim().length() == 0 || stationId == null || stationId.trim().length() == 0);
    }

    /**
     * Codes 1 and 2 only change the log line; any code closes the screen.
     */
    public void leaveMtg(int err) {
        if(err == 1) {
            Log.i(logTag, " kickout class ");
        } else if(err == 2) {
            Log.i(logTag, " class over ");
        }
        finishWithSlideBack();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Same request code that joinMeeting uses for the audio permission.
        if(requestCode == 2) {
            // If request is cancelled, the result arrays are empty.
            if(grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                audioCapture = new AudioRecordThread();
                audioCapture.beginRecording();
            } else {
                showToast("请打开录音权限");
            }
        }
    }

}
