/*
 * Decodes H.264 frames with Android MediaCodec and renders them straight to a Surface. The
 * constructor creates, configures and starts the codec. decode (API 21+) or decodeLegacy (older)
 * is called once per frame, and release stops and frees the codec. Each call queues at most one
 * input buffer and renders at most one ready output, so output can trail input. Until a frame has
 * been queued, input is dropped unless it is an SPS NAL unit, so the decoder gets its parameters
 * first.
 */
package com.selvabex.osce.onlineVideo.player;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

public class AvcDecoder {
    private String logTag = "AvcDecoder";
    private int width;
    private int height;
    private Surface surface;
    private MediaCodec codec;
    /**
     * Buffer arrays fetched at start; only decodeLegacy indexes into inputBuffers.
     */
    ByteBuffer[] inputBuffers = null;
    ByteBuffer[] outputBuffers = null;
    /**
     * Counts frames queued since start or the last reset; zero means the decoder has not yet
     * received an SPS.
     */
    private long frameIndex;
    private String mimeType = "video/avc";

    public AvcDecoder(int width, int height, Surface surface) {
        this.width = width;
        this.height = height;
        this.surface = surface;

        synchronized (this) {
            try {
                codec = MediaCodec.createDecoderByType(mimeType);
                MediaFormat mediaFormat = MediaFormat.createVideoFormat(mimeType, this.width, this.height);
                // Passing the surface makes output buffers render directly onto it when released
                // with render set to true.
                codec.configure(mediaFormat, this.surface, null, 0);
                codec.start();

                inputBuffers = codec.getInputBuffers();
                outputBuffers = codec.getOutputBuffers();
            } catch (IOException e) {
                // After a failure codec stays null, so every decode call returns at once.
                release();
                e.printStackTrace();
            }
        }
    }

    public void release() {
        // The finally block frees the codec even if stop throws, and the exception is only
        // printed. Because codec is set to null, a second call does nothing.
        try {
            if(codec != null) {
                try {
                    codec.stop();
                } finally {
                    codec.release();
                    codec = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //兼容android5.0以下
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void decodeLegacy(byte[] data) {
        if(data == null || codec == null) {
            return;
        }
        // Byte 4 is the NAL header after a 4-byte start code, and its low five bits are the NAL
        // type (7 is SPS). Input shorter than five bytes throws here.
        byte type = (byte) (data[4] & 0x1f);
        if(frameIndex == 0 && type != 7) {
            return;
        }

        // Waits up to 40 microseconds for a free input buffer. If none is free, the frame is
        // dropped and frameIndex does not advance.
        int inputBufId = codec.dequeueInputBuffer(40);
        if(inputBufId >= 0) {
            ByteBuffer inputBuf = inputBuffers[inputBufId];
            inputBuf.clear();
            inputBuf.put(data);

            // Presentation time in microseconds is frameIndex times 50000, so the third frame
            // (index 2) gets 100000. The index increments after use.
            codec.queueInputBuffer(inputBufId, 0, data.length, frameIndex++ * 50000, 0);
        }


        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        // Drains at most one decoded frame per call and draws it on the surface.
        int outputBufId = codec.dequeueOutputBuffer(bufferInfo, 40);
        if(outputBufId >= 0) {
            codec.releaseOutputBuffer(outputBufId, true);
        }
    }

    //android 5.0及以上使用
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void decode(byte[] data) {
        try {
            if(data == null || codec == null) {
                return;
            }
            // Same NAL type check and SPS gate as decodeLegacy.
            byte type = (byte) (data[4] & 0x1f);
            if(frameIndex == 0 && type != 7) {
                return;
            }

            //DequeueInputBuffer，timeout 为超时时长。参数值为负数时，表示无限期等待。参数值为0，表示不会等待，立即返回。
            int inputBufId = codec.dequeueInputBuffer(40);
            if(inputBufId >= 0) {
                ByteBuffer inputBuf = codec.getInputBuffer(inputBufId);
                inputBuf.clear();
                inputBuf.put(data);

                // Here the raw frame count is the timestamp, so index 2 is queued at 2
                // microseconds.
                codec.queueInputBuffer(inputBufId,0,data.length,frameIndex++,0);
            }

            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            int outputBufId = codec.dequeueOutputBuffer(bufferInfo, 40);
            if(outputBufId >= 0) {
                codec.releaseOutputBuffer(outputBufId, true);
            }
        } catch (IllegalStateException e) {
            //解码器崩溃，重置
            e.printStackTrace();
            // reset leaves the codec unconfigured, so it is configured and started again with the
            // same size and surface. frameIndex restarts at zero, so decoding waits for a new SPS.
            codec.reset();
            frameIndex = 0;
            MediaFormat mediaFormat = MediaFormat.createVideoFormat(mimeType, width, height);
            codec.configure(mediaFormat, surface, null, 0);
            codec.start();
        }
    }

}
