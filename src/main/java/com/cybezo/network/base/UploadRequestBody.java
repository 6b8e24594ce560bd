package com.cybezo.network.base;

import com.cybezo.utils.AppDebug;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;

/**
 * Wraps a RequestBody so writes report progress and can be aborted through cancel.
 */
public class UploadRequestBody extends RequestBody {

    private final RequestBody body;
    final UploadStateListener listener;
    private BufferedSink sink;
    private BufferedSink target;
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
                this.sink = Okio.buffer(new UploadRequestBody$UploadForwardSink(this, sink));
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

}
