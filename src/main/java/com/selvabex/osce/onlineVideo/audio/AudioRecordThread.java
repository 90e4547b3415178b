/*
 * A single-use thread that records 16 kHz mono 16-bit PCM from the microphone and hands each full
 * buffer to the native layer through NativeMethod.setByte. beginRecording starts it, and
 * stopRecording clears the flag so the loop ends and the recorder is released on the same thread.
 * A volume level is computed on each read when a listener is set.
 */
package com.selvabex.osce.onlineVideo.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.selvabex.osce.onlineVideo.NativeMethod;

/**
 * 录制16k单声道PCM音频数据的录音机
 */

public class AudioRecordThread extends Thread {
    private String TAG = "MyAudioRecord";
    /**
     * 录音的采样频率
     */
    private int sampleRate_C = 16000;// 录音的采样频率
    /**
     * 录制的声道，单声道
     */
    private int channelConfig_C = AudioFormat.CHANNEL_IN_MONO;//单声道

    /**
     * 量化的精度
     * 结果这里是：16
     */
    private int audioFormat_C = AudioFormat.ENCODING_PCM_16BIT;//量化位数

    /**
     * 缓冲区字节大小
     */
    private int bufferSize;

    /**
     * 录音对象
     */
    private AudioRecord recorder;

    /**
     * 是否正在录制
     */
    private volatile boolean recording = false;

    /**
     * 初始化录音器
     */
    private void initRecorder() {
        bufferSize = AudioRecord.getMinBufferSize(sampleRate_C, channelConfig_C, audioFormat_C);
        recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate_C,
                channelConfig_C, audioFormat_C, bufferSize);
    }

    /**
     * 释放录音器
     */
    private void releaseRecorder() {
        if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
            recorder.stop();
        }
        recorder.release();
        recorder = null;
    }


    @Override
    public void run() {
        initRecorder();
        // If the recorder could not be initialized, it is released and the thread ends without
        // recording.
        if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
            releaseRecorder();
            return;
        }

        recorder.startRecording();
        byte[] tempBuffer = new byte[bufferSize];
        while (recording) {
            if (recorder != null) {
                int bufferRead = recorder.read(tempBuffer, 0, bufferSize);
                // Only reads that fill the whole buffer are passed on, so short reads and negative
                // error codes are not sent.
                if (tempBuffer.length == bufferRead) {
                    NativeMethod.setByte(tempBuffer, bufferRead);
                }
                computeVolume(bufferRead, tempBuffer);

            }
        }
        releaseRecorder();
    }

    public void beginRecording() {
        recording = true;
        start();
    }

    public void stopRecording() {
        recording = false;
    }

    // 计算音量
    private void computeVolume(int size, byte[] buffer) {


        if (volumeListener != null) {
            // Starting at 1.0 keeps the logarithm finite for silence: a 640-byte all-zero buffer
            // gives 20*log10(1/640/2), about -62.1.
            double sumVolume = 1.0;
            // Each pair of bytes is a little-endian 16-bit sample. Values from 0x8000 up are
            // negative, and 0xffff minus the value gives their magnitude less one.
            for (int i = 0; i < buffer.length; i += 2) {
                int v1 = buffer[i] & 0xFF;
                int v2 = buffer[i + 1] & 0xFF;
                int temp = v1 + (v2 << 8);
                if (temp >= 0x8000) {
                    temp = 0xffff - temp;
                }
                sumVolume += Math.abs(temp);
            }

            final double bufferDecibelSPL = 20.0 * Math.log10(sumVolume / buffer.length / 2.0);
            volumeListener.onVolumeChanged(bufferDecibelSPL);
            Log.v(TAG, "volume = " + bufferDecibelSPL);
        }
    }

    public interface VolumeListener {
        void onVolumeChanged(double value);
    }

    private VolumeListener volumeListener;


}
