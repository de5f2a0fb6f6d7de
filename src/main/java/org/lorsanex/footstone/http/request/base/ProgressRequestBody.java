/*
 * Wraps another request body and forwards its type and length. writeTo routes the delegate's
 * output through a counting ForwardingSink, so every chunk written updates a Progress before
 * uploadProgress is posted to the main-thread handler.
 */
package org.lorsanex.footstone.http.request.base;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

import org.lorsanex.footstone.http.OkGo;
import org.lorsanex.footstone.http.callback.Callback;
import org.lorsanex.footstone.http.model.Progress;

/**
 * 包装请求体，写出时在主线程报告上传进度（至多每 {@link OkGo#REFRESH_TIME} 毫秒一次，结束时一定报告）
 */
class ProgressRequestBody extends RequestBody {

    private final RequestBody delegate;
    private final Callback<?> callback;

    ProgressRequestBody(RequestBody delegate, Callback<?> callback) {
        this.delegate = delegate;
        this.callback = callback;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // contentLength is -1 when unknown; written never equals it then, so only the time
        // interval triggers reports.
        final Progress progress = new Progress(contentLength());
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            private long written;
            private long lastPost;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                progress.update(written);
                // lastPost starts at 0, so the first write always posts. The equality check forces
                // a post when the last byte of a known-length body is written.
                if (progress.date - lastPost >= OkGo.REFRESH_TIME || written == progress.totalSize) {
                    lastPost = progress.date;
                    OkGo.getInstance().getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.uploadProgress(progress);
                        }
                    });
                }
            }
        });
        delegate.writeTo(counting);
        // The buffered wrapper can still hold bytes after the delegate returns; flushing pushes
        // them through write, so they are both sent and counted.
        counting.flush();
    }
}
