/*
 * Wraps a RequestBody to report upload progress and support cancel: length and type come from the
 * inner body, and writeTo routes its bytes through UploadForwardSink. The sink counts bytes,
 * notifies the listener each time the whole percent rises, and stops writing once canceled or
 * interrupted. writeTo restarts on a sink that reports "closed" and swallows failures once
 * canceled or interrupted.
 */
package com.cybezo.network.base;

import com.cybezo.utils.AppDebug;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class UploadRequestBody extends RequestBody {

    private final RequestBody body;
    final UploadStateListener listener;
    private BufferedSink sink;
    private BufferedSink target;
    /**
     * Set by cancel and read by the sink before every write.
     */
    boolean canceled;

    public UploadRequestBody(RequestBody body, UploadStateListener listener) {
        this.body = body;
        this.listener = listener;
    }

    public void cancel() {
        canceled = true;
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        try {
            // The wrapping sink is created once per target sink and reused, so progress counters
            // carry over if writeTo runs again on the same sink.
            if (this.sink == null || this.target != sink) {
                this.target = sink;
                this.sink = Okio.buffer(new UploadForwardSink(this, sink));
            }
            body.writeTo(this.sink);
            this.sink.flush();
        } catch (Exception e) {
            // A sink closed while the upload is not canceled is dropped and the write starts over.
            // If it keeps reporting "closed", this recurses without limit.
            if ("closed".equals(e.getMessage()) && !canceled) {
                this.sink = null;
                AppDebug.logDebug("devuser", "UploadRequestBody bufferedSink has been closed");
                writeTo(sink);
            } else if (!Thread.interrupted() && !canceled) {
                throw e;
            }
        }
    }

    public interface UploadStateListener {
        void onProgressChanged(long bytesWritten, long contentLength, boolean done);

        void onCanceled();
    }

    static class UploadForwardSink extends ForwardingSink {

        final UploadRequestBody requestBody;
        long bytesWritten = 0L;
        long totalLength = 0L;

        int lastPercent = 0;

        public UploadForwardSink(UploadRequestBody body, Sink delegate) {
            super(delegate);
            requestBody = body;
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            // Thread.interrupted() clears the interrupt flag, so an interrupt is acted on once
            // here.
            if (!Thread.interrupted() && !requestBody.canceled) {
                super.write(source, byteCount);
                // The total is read from the inner body on the first write and cached.
                if (totalLength == 0) {
                    totalLength = requestBody.contentLength();
                }
                bytesWritten += byteCount;
                // For example, a 1,000,000-byte file in 8,192-byte writes gives 0 percent and no
                // callback on the first write; after 11 writes, 90,112 bytes give 9 percent and a
                // callback. At 100 percent every write reports.
                int percent = (int) (bytesWritten * 100 / totalLength);
                if (percent > lastPercent || percent == 100) {
                    lastPercent = percent;
                    requestBody.listener.onProgressChanged(bytesWritten, totalLength, bytesWritten == totalLength);
                }
            } else {
                // Reports the cancel and closes the sink without writing this buffer.
                requestBody.listener.onCanceled();
                close();
            }
        }
    }

}
