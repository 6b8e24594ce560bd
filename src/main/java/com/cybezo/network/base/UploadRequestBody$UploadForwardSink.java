package com.cybezo.network.base;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSink;
import okio.Sink;

/**
 * Counts bytes passing through to the real sink and reports progress only when the whole percent
 * value rises, or at 100.
 */
class UploadRequestBody$UploadForwardSink extends ForwardingSink {

    final UploadRequestBody requestBody;
    long bytesWritten = 0L;
    long totalLength = 0L;

    int lastPercent = 0;

    public UploadRequestBody$UploadForwardSink(UploadRequestBody body, Sink delegate) {
        super(delegate);
        requestBody = body;
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        // Thread.interrupted clears the interrupt flag of the thread.
        if (!Thread.interrupted() && !requestBody.canceled) {
            super.write(source, byteCount);
            if (totalLength == 0) {
                // The total is read on the first write. A total of 0 or -1 would make the percent
                // division meaningless.
                totalLength = requestBody.contentLength();
            }
            bytesWritten += byteCount;
            // Example: 512 bytes written of 2048 gives 25.
            int percent = (int) (bytesWritten * 100 / totalLength);
            if (percent > lastPercent || percent == 100) {
                lastPercent = percent;
                requestBody.listener.onProgressChanged(bytesWritten, totalLength, bytesWritten == totalLength);
            }
        } else {
            // On cancel or interrupt the chunk is dropped and the sink is closed, which leads to
            // the "closed" handling in writeTo.
            requestBody.listener.onCanceled();
            close();
        }
    }
}
