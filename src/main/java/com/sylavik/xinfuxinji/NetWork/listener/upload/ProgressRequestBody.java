/*
 * Wraps another RequestBody so that each chunk written to the network also reports bytes sent and
 * the total to an UploadProgressListener. Content type and length come from the wrapped body.
 * writeTo routes its output through a forwarding sink that counts bytes.
 */
package com.sylavik.xinfuxinji.NetWork.listener.upload;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 上传文件时回调上传进度的RequestBody
 */
public class ProgressRequestBody extends RequestBody {
    private RequestBody requestBody;
    private UploadProgressListener progressListener;

    public ProgressRequestBody(RequestBody requestBody, UploadProgressListener progressListener) {
        this.requestBody = requestBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The wrapped body writes into a buffer over the counting sink. The flush pushes the last
        // buffered bytes through, so the final progress call reports the full count.
        BufferedSink bufferedSink = Okio.buffer(sink(sink));
        requestBody.writeTo(bufferedSink);
        bufferedSink.flush();
    }

    private Sink sink(Sink sink) {
        return new ForwardingSink(sink) {
            long written = 0L;
            long total = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // The total is fetched on the first write only. If the length is 0, it is asked
                // for again on each write.
                if (total == 0) {
                    total = contentLength();
                }
                written += byteCount;
                // Reported after the bytes reach the underlying sink, so written never runs ahead
                // of what was actually sent.
                progressListener.onProgress(total, written);
            }
        };
    }
}
