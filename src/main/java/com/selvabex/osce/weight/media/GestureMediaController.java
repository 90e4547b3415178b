/*
 * Builds a gesture-driven overlay for a media player that shows a play button, a seek bar, and
 * brightness and volume bars over a container view. attachView inflates the audio or video layout,
 * looks up its views and wires the click, touch and seek handlers. On the overlay, a vertical drag
 * on the left half changes window brightness, a drag on the right half changes music stream
 * volume, and a double tap toggles orientation. showFor and hide drive visibility through a
 * Handler: one message refreshes the seek bar every second while shown, and another hides the
 * overlay after a timeout. setMediaType must be called before attachView, and setEnabled(true) is
 * needed before any touch or click has an effect.
 */
package com.selvabex.osce.weight.media;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selvabex.osce.R;
import com.selvabex.osce.weight.VerticalProgressView;

import java.util.ArrayList;

/**
 * 手势交互的媒体控制器
 * 包括视频和音频
 */
public class GestureMediaController implements MediaControlView {
    /** 媒体控制器 */
    private MediaController.MediaPlayerControl player;
    /** activity */
    private Activity activity;
    /** 标记是否显示了 */
    private boolean shown;
    /** 根视图 */
    private View controllerView;

    /** 底部按钮 */
    private ImageButton playButton, fullButton;
    /** 视频播放时存在的按钮 */
    private TextView lineText, line1Text, line2Text;
    /** 视频播放时存在的按钮 */
    private LinearLayout selectLineLayout;

    /** 播放进度条 */
    private SeekBar seekBar;
    /** 亮度和音量的控制条 */
    private VerticalProgressView brightnessBar, volumeBar;

    private AudioManager audioManager;
    /**
     * Maximum index of the music stream, read once, used as the divisor that maps the current
     * index to a 0..1 bar fraction; for example, index 9 of 15 gives 0.6.
     */
    private float maxVolume;

    /** 2为音频布局；为0时隐藏进度条，且不循环刷新进度 */
    private int mediaType;

    /**
     * Only stores the activity and reads audio limits; no views exist until attachView runs.
     */
    public GestureMediaController(Activity activity) {
        this.activity = activity;
        initAudio(activity);
    }

    private void initAudio(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void setMediaPlayer(MediaController.MediaPlayerControl mediaPlayer) {
        player = mediaPlayer;
    }

    @Override
    public void attachView(ViewGroup frameLayout) {
        // A second call returns early, so the layout chosen by mediaType on the first attach is
        // kept even if mediaType changes later.
        if (controllerView != null) {
            return;
        }

        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        LayoutInflater inflate = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only mediaType 2 selects the audio layout; every other value uses the video layout.
        // Views missing from the chosen layout come back null from findViewById, which is why
        // later code checks for null.
        if (mediaType == 2) {
            controllerView = inflate.inflate(R.layout.sublayout_media_controller_audio, null);
        } else {
            controllerView = inflate.inflate(R.layout.sublayout_media_controller_video, null);
        }

        initAllViews();

        frameLayout.addView(controllerView, frameParams);
        // Runs after initAllViews so the brightness and volume bars are already looked up when
        // they are first synced.
        initBrightness();
        initVolumeBar();
    }

    private void initAllViews() {
        playButton = (ImageButton) controllerView.findViewById(R.id.play);
        fullButton = (ImageButton) controllerView.findViewById(R.id.full);
        lineText = (TextView) controllerView.findViewById(R.id.line);
        line1Text = (TextView) controllerView.findViewById(R.id.line1);
        line2Text = (TextView) controllerView.findViewById(R.id.line2);
        selectLineLayout = (LinearLayout) controllerView.findViewById(R.id.select_line);

        brightnessBar = (VerticalProgressView) controllerView.findViewById(R.id.brighten);
        volumeBar = (VerticalProgressView) controllerView.findViewById(R.id.volume);
        seekBar = (SeekBar) controllerView.findViewById(R.id.progress);

        // 设置触屏滑动事件
        controllerView.setOnTouchListener(touchListener);

        if (playButton != null) {
            playButton.setOnClickListener(clickListener);
        }
        if (line1Text != null) {
            lineText.setOnClickListener(clickListener);
        }
        if (fullButton != null) {
            fullButton.setOnClickListener(clickListener);
        }
        if (line1Text != null) {
            line1Text.setOnClickListener(clickListener);
        }
        if (line2Text != null) {
            line2Text.setOnClickListener(clickListener);
        }
        if (seekBar != null) {
            // With mediaType 0 the bar stays hidden, and the handler also stops rescheduling its
            // refresh.
            if (mediaType == 0) {
                seekBar.setVisibility(View.INVISIBLE);
            } else {
                seekBar.setVisibility(View.VISIBLE);
            }

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (player == null) {
                        return;
                    }
                    // Progress is a 0..100 percentage, so a 200000 ms duration at progress 25
                    // seeks to 200000*25/100 = 50000 ms.
                    int total = player.getDuration();
                    player.seekTo(total * seekBar.getProgress() / 100);
                }
            });
        }
    }

    /**
     * Read by attachView and by the refresh loop, so it should be set before the view is attached.
     */
    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * 是否允许有手势操作
     */
    private boolean enabled;

    /**
     * Defaults to false; until it is set to true, clicks are ignored and the touch listener
     * returns false without consuming events.
     */
    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!enabled) {
                return;
            }

            switch (v.getId()) {
                case R.id.play:
                    togglePlayPause();
                    break;
                case R.id.full:
                    toggleOrientation();
                    break;
                case R.id.line:
                    toggleSelectLine();
                    break;
                case R.id.line1:
                    selectLine(1);
                    break;
                case R.id.line2:
                    selectLine(2);
                    break;
            }
        }

    };

    /** 上次触摸时间点 */
    private long lastTapTime;

    /** 1为左半屏，0为右半屏 */
    private int touchSide;

    private float touchY;

    private boolean scrolling;

    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!enabled) {
                return false;
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 当前时间
                    long time = System.currentTimeMillis();
                    // A down event within 300 ms of the previous one toggles orientation.
                    // lastTapTime is updated on every down, so a third quick tap toggles again.
                    if (time - lastTapTime < 300) {
                        toggleOrientation();
                    }
                    lastTapTime = time;

                    // 半屏的宽度
                    int width = v.getWidth() / 2;
                    // 当前点击的点的x轴
                    float x = event.getX();
                    // 在左半屏（亮度），在右半屏（音量）
                    touchSide = width > x ? 1 : 0;
                    touchY = event.getY();
                    scrolling = false;
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Scrolling latches once the finger has moved more than 60 px from the anchor
                    // and stays set until the next down. After that, every further move of more
                    // than 30 px triggers one adjustment and resets the anchor.
                    if (Math.abs(event.getY() - touchY) > 60) {
                        scrolling = true;
                    }
                    // Brightness and volume gestures only take effect once a SelectLineListener
                    // has been registered.
                    if (listener == null) {
                        break;
                    }
                    // 移动的距离>30
                    if (Math.abs(event.getY() - touchY) > 30 && scrolling) {
                        // The delta is anchor minus current y, so it is positive when the finger
                        // moves up. For example, dragging from y 500 to 439 gives +61 and one
                        // raise step.
                        if (touchSide == 1) {
                            // 在左半屏
                            adjustBrightness(touchY - event.getY());
                        } else if (touchSide == 0) {
                            // 在右半屏
                            adjustVolume(touchY - event.getY());
                        }
                        touchY = event.getY();
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // On release the overlay is shown, or its fade timer restarted, for 3 s.
                    // Returning true below keeps the move and up events of the gesture coming to
                    // this listener.
                    showFor(3000);
                    break;

                case MotionEvent.ACTION_CANCEL:
                    hide();
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * Flips the player state and restarts the 3 s timer; the button icon only changes when
     * setPlaying is called.
     */
    private void togglePlayPause() {
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
        showFor(3000);
    }

    private void toggleOrientation() {
        // Any requested orientation other than landscape, including unspecified, switches to
        // landscape. The overlay is hidden after each switch.
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        hide();
    }

    /**
     * 显示或隐藏包含两条线路的布局
     */
    private void toggleSelectLine() {
        if (lineText == null) {
            return;
        }

        if (selectLineLayout.getVisibility() == View.VISIBLE) {
            selectLineLayout.setVisibility(View.GONE);
        } else {
            selectLineLayout.setVisibility(View.VISIBLE);
        }

        showFor(3000);
    }

    /**
     * Updates the label, closes the line popup and the overlay, then notifies the listener. A
     * value other than 1 or 2 leaves the label unchanged but still hides and notifies.
     */
    private void selectLine(int selectLine) {
        // 按钮显示文本
        switch (selectLine) {
            case 1:
                lineText.setText(R.string.textline1);
                break;
            case 2:
                lineText.setText(R.string.textline2);
                break;
        }
        // 选择线路布局消失
        selectLineLayout.setVisibility(View.GONE);
        // 底部布局消失
        hide();

        // 通知监听器，切换线路成功
        if (listener != null) {
            listener.onLineSelected(selectLine);
        }
    }

    private void initBrightness() {
        // Seeds the window brightness from the system setting scaled to 0..1 with a floor of 0.3.
        // For example, a system value of 51 gives 0.2, which is raised to 0.3, and a missing
        // setting reads as 0 and also becomes 0.3.
        WindowManager.LayoutParams lpa = activity.getWindow().getAttributes();
        lpa.screenBrightness = readSystemBrightness();
        if (lpa.screenBrightness < 0.3f) {
            lpa.screenBrightness = 0.3f;
        }
        activity.getWindow().setAttributes(lpa);
        syncBrightnessBar();
    }

    /**
     * Only the sign of delta matters: each call moves brightness by a fixed 0.05 and clamps it to
     * [0, 1], so five raises from 0.3 give 0.55.
     */
    public void adjustBrightness(float delta) {
        if (brightnessBar == null) {
            return;
        }

        // Showing here restarts the fade timer, so the overlay stays visible while the finger
        // keeps dragging.
        show();

        WindowManager.LayoutParams lpa = activity.getWindow().getAttributes();
        if (delta > 0) {
            lpa.screenBrightness += (float) 1 / 20;
        } else {
            lpa.screenBrightness -= (float) 1 / 20;
        }

        if (lpa.screenBrightness < 0) {
            lpa.screenBrightness = 0;
        } else if (lpa.screenBrightness > 1) {
            lpa.screenBrightness = 1;
        }

        activity.getWindow().setAttributes(lpa);

        syncBrightnessBar();
    }

    private float readSystemBrightness() {
        int nowBrightnessValue = 0;
        try {
            nowBrightnessValue = android.provider.Settings.System.getInt(
                    activity.getContentResolver(),
                    android.provider.Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // Float division maps the 0..255 setting to 0..1; for example, 255 gives 1.0.
        return nowBrightnessValue / 255f;
    }

    private void syncBrightnessBar() {
        if (brightnessBar == null) {
            return;
        }

        float brightness = activity.getWindow().getAttributes().screenBrightness;
        // The bar receives the same 0..1 fraction the window uses.
        brightnessBar.setmProgress(brightness);
    }

    private void initVolumeBar() {
        updateVolumeBar();
    }

    /**
     * Each call moves the music stream by one system step with sound and vibration feedback
     * suppressed, then re-reads the actual index for the bar, so the bar reflects any limit the
     * system applied.
     */
    public void adjustVolume(float delta) {
        if (volumeBar == null) {
            return;
        }

        show();
        // 手指向上滑动
        if (delta > 0) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_RAISE, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        } else {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_LOWER, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }

        updateVolumeBar();
    }

    private void updateVolumeBar() {
        if (volumeBar == null) {
            return;
        }
        // 返回当前值占最大值的比例
        float volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / maxVolume;
        volumeBar.setmProgress(volume);
    }

    public void setFullButtonImage(int drawableId) {
        if (fullButton != null) {
            fullButton.setImageResource(drawableId);
        }
    }

    @Override
    public void setPlaying(boolean playing) {
        // 播放时，设置暂停按钮
        if (playing) {
            // The icon shows the available action: a pause icon while playing and a play icon
            // while stopped.
            playButton.setImageResource(R.mipmap.jxcf_icon_pause);
        } else {
            // 不播放时，设置播放按钮
            playButton.setImageResource(R.mipmap.jxcf_icon_play);
        }
    }

    public void pausePlayback() {
        player.pause();
    }

    /**
     * Receives line selections, and its presence also gates the brightness and volume drag
     * gestures.
     */
    private SelectLineListener listener;
    public interface SelectLineListener {
        void onLineSelected(int line);
    }

    public void setSelectLineListener(SelectLineListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        showFor(3000);
    }

    @Override
    public void showFor(int timeoutMillis) {
        // Does nothing before attachView has created the overlay.
        if (controllerView == null) {
            return;
        }

        // 开始刷新进度条
        if (!shown) {
            handler.sendEmptyMessage(MSG_SHOW_PROGRESS);
            // 显示底部布局
            controllerView.setVisibility(View.VISIBLE);
            shown = true;
        }

        // A timeout of 0 schedules no fade, so the overlay stays until hide is called. Otherwise
        // any pending fade is replaced, so the most recent call sets the deadline.
        if (timeoutMillis != 0) {
            handler.removeMessages(MSG_FADE_OUT);
            handler.sendEmptyMessageDelayed(MSG_FADE_OUT, timeoutMillis);
        }
    }

    @Override
    public boolean isShowing() {
        return shown;
    }

    @Override
    public void hide() {
        // 移除刷新进度条事件
        handler.removeMessages(MSG_SHOW_PROGRESS);
        if (shown) {
            // 隐藏底部布局
            controllerView.setVisibility(View.GONE);
            shown = false;
        }
        for (View v : pendingViews) {
            v.setVisibility(View.GONE);
        }
        pendingViews.clear();
    }

    private ArrayList<View> pendingViews = new ArrayList<View>();

    private static final int MSG_SHOW_PROGRESS = 2;
    private static final int MSG_FADE_OUT = 1;
    /**
     * Created without an explicit Looper, so messages run on the thread that constructed the
     * controller.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FADE_OUT:
                    hide();
                    break;
                case MSG_SHOW_PROGRESS:
                    updateProgress();
                    // With mediaType 0 the progress is updated once and not repeated. Otherwise
                    // the loop continues until hide or cancelMessages removes the message.
                    if (mediaType != 0) {
                        sendEmptyMessageDelayed(MSG_SHOW_PROGRESS, 1000);
                    }
                    break;
            }
        }
    };

    private void updateProgress() {
        if (player == null || seekBar == null) {
            return;
        }
        Log.i("AndroidMediaController", "updateProgress: 更新进度条 current "
                + player.getCurrentPosition() + " total " + player.getDuration());

        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        // An unknown or zero duration skips the update. For example, position 45000 of 180000
        // gives 100*45000/180000 = 25.
        if (duration > 0) {
            int pos = 100 * position / duration;
            seekBar.setProgress(pos);
        }
    }

    /**
     * Drops both pending messages without changing visibility or shown. Because shown stays
     * unchanged, a later showFor restarts the refresh loop only after a hide has reset it.
     */
    public void cancelMessages() {
        handler.removeMessages(MSG_FADE_OUT);
        handler.removeMessages(MSG_SHOW_PROGRESS);
    }
}
