/*
 * Uploads a file as a multipart/form-data body while reporting progress. Type and length come from
 * an inner file body, and writeTo streams that body through a counting sink. After every chunk the
 * sink calls the listener with the bytes written so far, the total, and whether the two are equal,
 * on the thread that writes the request body.
 */
package com.selvabex.osce.network.callback;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import com.selvabex.osce.api.FileApi;

/**
 * 自定义RequestBody 实现上传进度监听
 */
public class ProgressRequestBody extends RequestBody
{

    private BufferedSink bufferedSink;
    private FileApi.ResultListener listener;
    private RequestBody body;

    public ProgressRequestBody(File file, FileApi.ResultListener listener)
    {
        body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        this.listener = listener;
    }

    @Override
    public MediaType contentType()
    {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException
    {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException
    {
        // Each write gets its own counting sink around the sink it is given.
        bufferedSink = Okio.buffer(wrapSink(sink));
        // flush pushes the last buffered bytes through the counting sink, which produces the final
        // report with done set.
        body.writeTo(bufferedSink);
        bufferedSink.flush();
    }

    /**
     * 包装输出流，统计已写入字节数
     */
    private Sink wrapSink(Sink sink)
    {
        return new ForwardingSink(sink)
        {
            long bytesWritten = 0L;
            long totalBytes = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException
            {
                super.write(source, byteCount);
                // The total is read once, on the first chunk; e.g. a 10000 byte file written as
                // 8192 then 1808 bytes reports (8192, 10000, false) and then (10000, 10000, true).
                if (totalBytes == 0L)
                    totalBytes = contentLength();
                bytesWritten += byteCount;
                //上传信息监听
                listener.onResult(bytesWritten, totalBytes, bytesWritten == totalBytes);
            }
        };
    }
}
