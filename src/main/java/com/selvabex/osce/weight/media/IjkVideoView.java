/*
 * Video view that wraps an IjkMediaPlayer behind the platform MediaPlayerControl interface, so a
 * MediaControlView can drive it with start, pause and seek. setVideoPath stores the path and calls
 * openVideo, which discards any previous player, builds a new one and prepares it asynchronously.
 * The player callbacks then move currentState and notify the controller and outside listeners.
 * targetState records what callers asked for, so a start or seek made while preparing is replayed
 * in onPrepared. Surface lifetime is tracked separately, and the display is attached whenever both
 * a surface and a player exist.
 */
package com.selvabex.osce.weight.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.MediaController;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 视频播放视图
 * 内部用 SurfaceView 显示画面，播放器为 IjkMediaPlayer；控制层通过 MediaControlView 挂在本视图上。
 * 播放状态：-1 出错，0 空闲，1 准备中，2 已准备，3 播放中，4 暂停，5 播放完成。
 */
public class IjkVideoView extends FrameLayout implements MediaController.MediaPlayerControl {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    /** 0 为直播（不能拖动进度），其他为点播 */
    private int playMode;
    private String videoPath;
    private IMediaPlayer mediaPlayer;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    /**
     * Written only in setState, so playStateChangeListener hears every change.
     */
    private int currentState = STATE_IDLE;
    /** 调用者想要的状态，准备完成后据此决定是否开始播放 */
    private int targetState = STATE_IDLE;
    /**
     * Seek position in milliseconds requested before the player was ready. 0 means none, so a
     * request to seek to 0 before preparing is not replayed.
     */
    private long seekWhenPrepared;
    /**
     * Last percent reported by the player. openVideo resets it to 0 for each new source.
     */
    private int bufferPercentage;
    /**
     * Reported by the player and 0 until known. While either dimension is 0, onLayout leaves the
     * surface at the frame's full size.
     */
    private int videoWidth;
    private int videoHeight;

    private MediaControlView mediaController;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private SizeChangeListener mSizeChangeListener;
    private OnPlayStateChangeListener playStateChangeListener;

    public interface SizeChangeListener {
        void onVideoSizeChanged(int width, int height);
    }

    public interface OnPlayStateChangeListener {
        void onPlayStateChange(int state);
    }

    /**
     * Only the inflation constructor exists. The surface fills the frame until a video size
     * arrives.
     */
    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(surfaceCallback);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public void setVideoPath(String path) {
        videoPath = path;
        // A new path drops any seek still pending from the previous video.
        seekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    public void setMediaController(MediaControlView controller) {
        // The previous controller is hidden but keeps its reference to this view.
        if (mediaController != null) {
            mediaController.hide();
        }
        mediaController = controller;
        if (mediaController != null) {
            mediaController.setMediaPlayer(this);
            mediaController.attachView(this);
            // A controller attached while preparing starts disabled; onPrepared enables it.
            mediaController.setEnabled(isInPlaybackState());
        }
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setmSizeChangeListener(SizeChangeListener listener) {
        mSizeChangeListener = listener;
    }

    public void setPlayStateChangeListener(OnPlayStateChangeListener listener) {
        playStateChangeListener = listener;
    }

    /**
     * 打开视频：先释放旧的播放器，再新建播放器并异步准备
     */
    private void openVideo() {
        // Without a path nothing happens, so resume before setVideoPath does nothing.
        if (videoPath == null) {
            return;
        }
        // Passing false keeps targetState, so a start requested earlier still applies once the new
        // source is prepared.
        release(false);
        bufferPercentage = 0;
        mediaPlayer = new IjkMediaPlayer();
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnVideoSizeChangedListener(sizeChangedListener);
        mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
        try {
            mediaPlayer.setDataSource(videoPath);
            // If the surface does not exist yet, surfaceCreated attaches it later.
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            mediaPlayer.setScreenOnWhilePlaying(true);
            // Returns at once. preparedListener or errorListener is called later.
            mediaPlayer.prepareAsync();
            setState(STATE_PREPARING);
            if (mediaController != null) {
                mediaController.setEnabled(false);
            }
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            Log.w("IjkVideoView", "Unable to open content: " + videoPath, e);
            setState(STATE_ERROR);
            targetState = STATE_ERROR;
            // Routes the failure through the same handler as a player error, which also hides the
            // controller and informs onErrorListener.
            errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private void setState(int state) {
        currentState = state;
        if (playStateChangeListener != null) {
            playStateChangeListener.onPlayStateChange(state);
        }
    }

    private boolean isInPlaybackState() {
        // Playback state means prepared, playing, paused or completed. Calls made in any other
        // state are ignored or deferred.
        return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    @Override
    public void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            setState(STATE_PLAYING);
            if (mediaController != null) {
                mediaController.setPlaying(true);
            }
        }
        // Set even when the player is not ready, so onPrepared starts playback once preparation
        // finishes.
        targetState = STATE_PLAYING;
    }

    @Override
    public void pause() {
        // Only a running player is paused. targetState still records the request, so a video being
        // prepared will not auto-start.
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            setState(STATE_PAUSED);
            if (mediaController != null) {
                mediaController.setPlaying(false);
            }
        }
        targetState = STATE_PAUSED;
    }

    /**
     * 重新打开当前视频
     */
    public void resume() {
        // Builds a new player for the same path and prepares it from the start. seekWhenPrepared
        // is not reset here, so a seek requested earlier still applies.
        openVideo();
    }

    public void stopPlayback() {
        if (mediaPlayer != null) {
            // Unlike release, this stops the player before releasing it and always clears
            // targetState.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            setState(STATE_IDLE);
            targetState = STATE_IDLE;
        }
    }

    /**
     * 释放播放器
     *
     * @param clearTargetState 是否同时清除目标状态
     */
    public void release(boolean clearTargetState) {
        if (mediaPlayer != null) {
            // Afterwards the view holds no player, so isInPlaybackState stays false until
            // openVideo runs again.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            setState(STATE_IDLE);
            if (clearTargetState) {
                targetState = STATE_IDLE;
            }
        }
    }

    /**
     * 本视图不在后台播放，播放器已由 stopPlayback/release 释放，这里没有要停止的
     */
    public void stopBackgroundPlay() {
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    @Override
    public int getDuration() {
        if (isInPlaybackState()) {
            // The player reports milliseconds as a long, cast to the int the control interface
            // expects. The -1 below means unknown.
            return (int) mediaPlayer.getDuration();
        }
        return -1;
    }

    @Override
    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return (int) mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public void seekTo(int msec) {
        // Applied at once when ready, otherwise stored for onPrepared. For example, seekTo(30000)
        // while preparing stores 30000. onPrepared then calls seekTo(30000), which now reaches the
        // player and zeroes the stored value.
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    @Override
    public int getBufferPercentage() {
        // Without a player there is nothing buffered, so 0 is reported even if an old percent is
        // stored.
        return mediaPlayer != null ? bufferPercentage : 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        // Mode 0 is live, so the controller is told that seeking is not possible in either
        // direction.
        return playMode != 0;
    }

    @Override
    public boolean canSeekForward() {
        return playMode != 0;
    }

    @Override
    public int getAudioSessionId() {
        return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
    }

    /**
     * 画面按视频宽高比居中显示
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Until the player reports a size, the surface keeps the full-frame layout from super.
        if (videoWidth > 0 && videoHeight > 0) {
            int width = right - left;
            int height = bottom - top;
            int surfaceWidth = width;
            // Fits the width first, then falls back to the height. For example, a 1080 by 600
            // frame with a 1920 by 1080 video gives height 607, which is too tall. The surface
            // becomes 1066 by 600, centred with 7 px on each side.
            int surfaceHeight = width * videoHeight / videoWidth;
            if (surfaceHeight > height) {
                surfaceHeight = height;
                surfaceWidth = height * videoWidth / videoHeight;
            }
            int l = (width - surfaceWidth) / 2;
            int t = (height - surfaceHeight) / 2;
            surfaceView.layout(l, t, l + surfaceWidth, t + surfaceHeight);
        }
    }

    private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            // The outside onPreparedListener runs before the pending seek and auto-start, so it
            // sees the prepared state, not playing.
            setState(STATE_PREPARED);
            if (mediaController != null) {
                mediaController.setEnabled(true);
            }
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mp);
            }
            if (seekWhenPrepared != 0) {
                // The player is now in playback state, so this seek reaches it and clears
                // seekWhenPrepared.
                seekTo((int) seekWhenPrepared);
            }
            if (targetState == STATE_PLAYING) {
                start();
            }
        }
    };

    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            setState(STATE_PLAYBACK_COMPLETED);
            // targetState also becomes completed, so a later re-preparation does not auto-start
            // unless start is called again.
            targetState = STATE_PLAYBACK_COMPLETED;
            if (mediaController != null) {
                mediaController.setPlaying(false);
            }
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mp);
            }
        }
    };

    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            Log.w("IjkVideoView", "Error: " + what + "," + extra);
            setState(STATE_ERROR);
            targetState = STATE_ERROR;
            if (mediaController != null) {
                mediaController.hide();
            }
            if (onErrorListener != null) {
                onErrorListener.onError(mp, what, extra);
            }
            // Returning true marks the error as handled.
            return true;
        }
    };

    private IMediaPlayer.OnVideoSizeChangedListener sizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height) {
            videoWidth = width;
            videoHeight = height;
            if (mSizeChangeListener != null) {
                mSizeChangeListener.onVideoSizeChanged(width, height);
            }
            // Requests a new layout so onLayout fits the surface to the new aspect ratio.
            requestLayout();
        }
    };

    private IMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            bufferPercentage = percent;
        }
    };

    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The holder is kept so a player created later in openVideo can be attached to it.
            surfaceHolder = holder;
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Detaches the display when the surface goes away. The playback state is left
            // unchanged.
            surfaceHolder = null;
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(null);
            }
        }
    };
}
