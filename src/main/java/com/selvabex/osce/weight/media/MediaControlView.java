/*
 * Contract a controller overlay meets so IjkVideoView can bind it, attach it to its frame, enable
 * it once prepared, reflect play and pause, and hide it on error.
 */
package com.selvabex.osce.weight.media;

import android.view.ViewGroup;
import android.widget.MediaController;

/**
 * 媒体控制器接口
 * IjkVideoView 通过它控制播放界面上的控制层
 */
public interface MediaControlView {
    /** 设置被控制的播放器 */
    void setMediaPlayer(MediaController.MediaPlayerControl mediaPlayer);

    /** 把控制层加到播放器视图上 */
    void attachView(ViewGroup frameLayout);

    /** 是否允许操作 */
    void setEnabled(boolean enabled);

    /** 播放状态改变 */
    void setPlaying(boolean playing);

    void show();

    void showFor(int timeoutMillis);

    boolean isShowing();

    void hide();
}
