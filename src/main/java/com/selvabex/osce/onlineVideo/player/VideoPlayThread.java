/*
 * A background thread that takes H.264 frames from a queue filled by enqueue and hands them to an
 * AvcDecoder drawing onto the given Surface. startPlayback sets the running flag and starts the
 * thread. stopPlayback clears the flag, and the loop then exits and releases the decoder on this
 * thread. Each add and poll on the queue locks it. Since a Thread can start only once, each
 * instance plays once.
 */
package com.selvabex.osce.onlineVideo.player;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.view.Surface;

import java.util.LinkedList;

/**
 * 播放视频的线程
 */
public class VideoPlayThread extends Thread {

    Context context;
    private AvcDecoder decoder;
    private LinkedList<byte[]> frameQueue;
    private int width;
    private int height;
    private String logTag = "PlayVideoThread";
    /**
     * Volatile so that a stopPlayback call from another thread ends the loop.
     */
    private volatile boolean running = false;

    public VideoPlayThread(int width, int height, Surface surface, Context context) {
        this.context = context;
        this.width = width;
        this.height = height;
        decoder = new AvcDecoder(width, height, surface);
        frameQueue = new LinkedList<byte[]>();
    }

    public void enqueue(byte[] data) {
        synchronized (frameQueue) {
            frameQueue.add(data);
        }
    }

    public void run() {
        // Frames queued before the loop began are discarded.
        synchronized (frameQueue) {
            frameQueue.clear();
        }

        while (running) {
            // This unlocked size check only chooses between decoding and sleeping; the actual poll
            // happens under the lock.
            if(frameQueue.size() > 0) {
                byte[] data = null;
                synchronized (frameQueue) {
                    data = frameQueue.pollFirst();
                    // Keeps latency low by dropping the backlog. Example: with 7 frames queued,
                    // one is taken, 6 remain, and since 6 > 5 they are cleared, so only the first
                    // is decoded.
                    if(frameQueue.size() > 5) {
                        frameQueue.clear();
                    }
                }
                // MediaCodec.getInputBuffer exists only from Lollipop, so older devices use the
                // decoder's buffer-array path.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                    decoder.decodeLegacy(data);
                } else {
                    decoder.decode(data);
                }
            } else {
                // Idle wait of 5 ms so an empty queue does not spin the CPU.
                SystemClock.sleep(5);
            }
        }

        // Releasing here frees the codec on the thread that used it, after the last decode has
        // returned.
        decoder.release();
    }

    public void stopPlayback() {
        running = false;
    }

    public void startPlayback() {
        // The flag is set before start so the loop does not see false and exit immediately.
        running = true;
        start();
    }

}
