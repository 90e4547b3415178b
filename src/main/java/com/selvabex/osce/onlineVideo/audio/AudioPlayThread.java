/*
 * A single-use thread that plays queued 16 kHz mono 16-bit PCM chunks through a streaming
 * AudioTrack. Producers call enqueue from any thread, and the run loop takes the chunks in order
 * and writes them to the track. Once playing is cleared the loop ends and the track is released.
 * startPlaying must be called exactly once to begin, and stopPlaying ends the loop after its
 * current pass.
 */
package com.selvabex.osce.onlineVideo.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.SystemClock;

import java.util.LinkedList;
import java.util.NoSuchElementException;

/**
 * 播放16k单声道纯PCM音频数据的播放器
 * <p>
 * 使用方式：
 * 1. 开始和停止播放
 * pat = new AudioPlayThread();
 * a. pat.startPlaying()和pat.stopPlaying()
 * 2. enqueue声音数据
 * a. pat.enqueue(byte[] audioData);
 */

public class AudioPlayThread extends Thread {

    private final String TAG = "PlayAudioThread";
    /**
     * 音频流对象
     */
    private AudioTrack audioTrack;

    /**
     * 是否播放中
     */
    private volatile boolean playing = false;

    /**
     * 采样率
     */
    private int sampleRate = 16000;
    /**
     * 声道布局 录制时，若选择该值为CHANNEL_IN_STEREO,
     * 即为立体声，则播放的时候也要设置为  AudioFormat.CHANNEL_OUT_STEREO
     */
    private int channelConfig = AudioFormat.CHANNEL_OUT_MONO;

    /**
     * 播放缓冲区的大小
     */
    private int bufferSize;

    /**
     * 量化的精度   录制时，这里若要该位16，则播放时也要设置为16
     */
    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;


    /**
     * 构造函数
     *
     */
    public AudioPlayThread() {
    }


    /**
     * 存储音频数据的队列
     */
    private LinkedList<byte[]> pendingData = new LinkedList<byte[]>();

    /**
     * 丢音频数据
     *
     * @param audioData
     */
    public void enqueue(byte[] audioData) {
        // The queue is shared with the playback thread, so each change to it is made under its
        // lock.
        synchronized (pendingData) {
            pendingData.add(audioData);
        }
    }

    @Override
    public void run() {
        // The track is created on the playback thread itself, after start.
        initTrack();

        while (playing) {
            try {
                if (pendingData.size() > 0) {
                    byte[] data;
                    synchronized (pendingData) {
                        data = pendingData.pollFirst();//取出队首数据
                        // Caps the backlog: when more than 20 chunks remain after one is taken,
                        // the oldest is discarded too. With 25 queued, a pass plays one, drops one
                        // and leaves 23, and this repeats until 20 remain.
                        if (pendingData.size() > 20) {
                            pendingData.remove();
                        }
                    }
                    if (audioTrack != null && data != null) {
                        audioTrack.write(data, 0, data.length);//指定播放的开始和结束
                    }
                    // While data remains the loop goes straight back without sleeping; the 5 ms
                    // sleep happens only when the queue is empty.
                    continue;
                }
                SystemClock.sleep(5);
            } catch (NoSuchElementException e) {
                pendingData.clear();
                e.printStackTrace();
            }
        }
        // Runs on the playback thread once playing is false, so the release follows the last write
        // on that same thread.
        releaseTrack();
    }

    /**
     * 初始化音频流对象
     */
    public void initTrack() {
        //注意这个值的设定，比较重要，不设定或者过小，播放的时候，很容易卡顿
        bufferSize = 5 * AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat); // 初始化缓冲大小

        //AudioTrack中有 MODE_STATIC和MODE_STREAM两种分类。
        //STREAM的意思是由用户在应用程序通过write方式把数据一次一次得写到audiotrack中]
        //这个和我们在socket中发送数据一样，应用层从某个地方获取数据，例如通过编解码得到PCM数据，
        //然后write到audiotrack。这种方式的坏处就是总是在JAVA层和Native层交互，效率损失较大。
        //而STATIC的意思是一开始创建的时候，就把音频数据放到一个固定的buffer，然后直接传给
        //audiotrack，然后由audiotrack去播放，比较适合比较短的音频数据，bufferSize值就设较小
        audioTrack = new AudioTrack(
                AudioManager.STREAM_MUSIC,//指定在流的类型
                sampleRate,
                channelConfig,
                audioFormat,//编码制
                bufferSize,//数据的缓存区大小，in bytes
                AudioTrack.MODE_STREAM);//需要一个个缓冲区写数据
        // STREAM的意思是由用户在应用程序通过write方式把数据一次一次得写到audiotrack中。
        // 这个和我们在socket中发送数据一样，应用层从某个地方获取数据，
        // 例如通过编解码得到PCM数据，然后write到audiotrack。
        audioTrack.play();//播放
    }


    public void releaseTrack() {
        // There is nothing to release if the track was never created or failed to initialize.
        if (audioTrack == null || audioTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
            return;
        }
        if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
            try {
                // stop can throw IllegalStateException; it is caught so that release still runs.
                audioTrack.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        audioTrack.release();
        audioTrack = null;
    }

    /**
     * 停止播放
     */
    public void stopPlaying() {
        playing = false;
    }

    /**
     * 开始播放
     */
    public void startPlaying() {
        playing = true;
        // playing is set before start so the loop does not exit at once. A Thread can be started
        // only once, so a second call throws.
        this.start();
    }

}
