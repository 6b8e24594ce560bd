/*
 * Sends one file as a multipart POST through a shared OkHttp client and reports progress, the
 * response body or the failure to an OnUpdateChangeListener. upload runs synchronously on the
 * caller's thread. cancel, called from another thread, sets a flag and cancels the live Call, and
 * ProgressBody counts the file part's bytes and aborts writing once the flag is set.
 */
package com.network.fransfer.upload;

import com.network.fransfer.base.KeyValuePair;
import com.network.fransfer.base.OnUpdateChangeListener;
import com.network.fransfer.upload.impl.IUploaderCall;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Default IUploaderCall of UploadRequest: a multipart/form-data POST of the file (under fieldName)
 * plus the form fields, with no extra headers. A non-2xx answer is reported as an error carrying
 * the status and body.
 */
public class HttpUploader implements IUploaderCall {
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");
    /**
     * Built lazily under the class lock and shared by all instances, so uploads reuse one
     * connection pool.
     */
    private static OkHttpClient client;

    /**
     * volatile because cancel writes these from a thread other than the one running upload.
     */
    private volatile Call call;
    private volatile boolean canceled;

    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(3, TimeUnit.MINUTES)
                    .readTimeout(5, TimeUnit.MINUTES)
                    .build();
        }
        return client;
    }

    /**
     * @param saveDir the file's path (or its directory, then fileName names the file in it)
     */
    @Override
    public void upload(String url, String saveDir, String fileName, String fieldName, List<KeyValuePair> formData, final OnUpdateChangeListener listener) {
        try {
            File file = new File(saveDir);
            // Example: with saveDir "up" a directory and fileName "a.jpg", up/a.jpg is sent. When
            // saveDir is already a file, fileName only names the part.
            if (file.isDirectory() && fileName != null) {
                file = new File(file, fileName);
            }
            if (!file.isFile()) {
                throw new IOException("file not found: " + file.getPath());
            }
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (formData != null) {
                for (KeyValuePair pair : formData) {
                    if (pair != null && pair.getKey() != null) {
                        builder.addFormDataPart(pair.getKey(), pair.getValue() == null ? "" : pair.getValue());
                    }
                }
            }
            // The part name falls back to "file", and the part's filename to the file's own name,
            // when either is null or empty.
            builder.addFormDataPart(fieldName == null || fieldName.length() == 0 ? "file" : fieldName,
                    fileName == null || fileName.length() == 0 ? file.getName() : fileName,
                    new ProgressBody(RequestBody.create(OCTET_STREAM, file), listener));
            Request request = new Request.Builder().url(url).post(builder.build()).build();
            // A cancel that came before any Call existed had nothing to cancel, so it is honoured
            // here and no request is sent.
            if (canceled) {
                return;
            }
            call = getClient().newCall(request);
            Response response = call.execute();
            ResponseBody responseBody = response.body();
            try {
                // The body is read before the status check, so a failure message carries the
                // server's text; the finally clause closes the response on both paths.
                String text = responseBody != null ? responseBody.string() : null;
                if (!response.isSuccessful()) {
                    throw new IOException("upload failed: HTTP " + response.code() + (text != null ? " " + text : ""));
                }
                if (listener != null && !canceled) {
                    listener.onComplete(url, file.getPath(), text);
                }
            } finally {
                response.close();
            }
        } catch (Exception e) {
            // Every failure lands here, including a non-2xx status and the abort caused by a
            // cancel; it is reported only if no cancel was asked for.
            if (listener != null && !canceled) {
                listener.onError(e);
            }
        }
    }

    @Override
    public void cancel() {
        canceled = true;
        Call current = call;
        if (current != null) {
            current.cancel();
        }
    }

    /**
     * Reports the bytes written of the wrapped body (the file's part, so the total is the file's size).
     */
    private final class ProgressBody extends RequestBody {
        private final RequestBody delegate;
        private final OnUpdateChangeListener listener;

        ProgressBody(RequestBody delegate, OnUpdateChangeListener listener) {
            this.delegate = delegate;
            this.listener = listener;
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
            // Each writeTo call starts a fresh count at zero, so a body written a second time
            // restarts the reported progress.
            final long total = contentLength();
            Sink counting = new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    // Throwing here aborts the body mid-stream; upload then stays silent about the
                    // error because the flag is set.
                    if (canceled) {
                        throw new IOException("canceled");
                    }
                    super.write(source, byteCount);
                    // Counted after the write succeeds: a 1000-byte file written as 600 then 400
                    // bytes reports (600, 1000) then (1000, 1000).
                    written += byteCount;
                    if (listener != null) {
                        listener.onProgress(written, total);
                    }
                }
            };
            BufferedSink buffered = Okio.buffer(counting);
            delegate.writeTo(buffered);
            // The flush pushes bytes still held in Okio's buffer through the counting sink, so the
            // last chunk is both written and reported.
            buffered.flush();
        }
    }
}
