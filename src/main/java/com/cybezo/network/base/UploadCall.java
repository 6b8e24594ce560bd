/*
 * Uploads one file as a multipart form POST through the inherited sendPost, wrapping the file part
 * in UploadRequestBody for progress and cancel. On a NetworkException it calls onError and returns
 * null; otherwise it returns the response body to the caller.
 */
package com.cybezo.network.base;

import android.text.TextUtils;

import com.cybezo.network.CybezoOkHttpClient;
import com.cybezo.network.NetworkException;
import com.cybezo.utils.SystemHelper;

import java.io.File;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class UploadCall extends BaseHttpCall {
    private boolean canceled;

    protected void onProgress(long total, long progress) {

    }

    protected void onError(Exception e) {

    }

    private UploadRequestBody requestBody;


    public ResponseBody upload(String url, String fullPath, String fileName, String key) {
        ResponseBody body = null;
        try {
            File file = new File(fullPath);
            // An empty fileName falls back to the name taken from the path.
            fileName = TextUtils.isEmpty(fileName) ? SystemHelper.getFileName(fullPath) : fileName;
            RequestBody requestFile = RequestBody.create(CybezoOkHttpClient.OCTET_STREAM_MEDIA_TYPE, file);
            // The progress counts the file's part, so its total is the file's size.
            requestBody = new UploadRequestBody(requestFile, new UploadRequestBody.UploadStateListener() {
                @Override
                public void onProgressChanged(long bytesWritten, long contentLength, boolean done) {
                    // Progress stops being reported once this call is canceled.
                    if (!canceled) {
                        onProgress(contentLength, bytesWritten);
                    }
                }

                @Override
                public void onCanceled() {
                    // A cancel detected inside the sink marks the whole call canceled.
                    canceled = true;
                }
            });
            // key is the form field name under which the file part is sent.
            RequestBody upload = new MultipartBody.Builder()
                    .addFormDataPart(key, fileName, requestBody)
                    .setType(MultipartBody.FORM)
                    .build();
            body = sendPost(url, upload);
        } catch (NetworkException e) {
            e.printStackTrace();
            onError(e);
        }
        return body;
    }

    /**
     * Flags the body so its sink stops at the next write; the reference is then dropped, so a
     * second cancel only sets this call's flag.
     */
    public void cancel() {
        canceled = true;
        if (requestBody != null) {
            requestBody.cancel();
            requestBody = null;
        }
    }
}
