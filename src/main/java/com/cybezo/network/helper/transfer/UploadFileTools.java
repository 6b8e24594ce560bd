/*
 * Uploads a file as a multipart field through the inherited UploadCall.upload and reports
 * progress, the response body text, or errors to an OnUpdateChangeListener stored for the
 * overridden hooks.
 */
package com.cybezo.network.helper.transfer;

import android.text.TextUtils;

import com.cybezo.network.base.UploadCall;
import com.network.fransfer.base.KeyValuePair;
import com.network.fransfer.base.OnUpdateChangeListener;
import com.network.fransfer.upload.impl.IUploaderCall;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

public class UploadFileTools extends UploadCall implements IUploaderCall{
    private OnUpdateChangeListener listener;

    @Override
    protected void onProgress(long current, long max) {
        super.onProgress(current, max);
        if (listener!=null) {
            // The base passes (current, max), and the listener receives (max, current).
            listener.onProgress(max,current );
        }
    }

    @Override
    public void upload(String url, String filePath, String fileMediaType,
                            String fileField, List<KeyValuePair> conditions, OnUpdateChangeListener listener) {
        this.listener = listener;
        // A null or empty field name falls back to "file".
        fileField = TextUtils.isEmpty(fileField)?"file":fileField;
        final ResponseBody result = upload(url,filePath,fileMediaType,fileField);
        // A null response body produces no completion callback from this method.
        if (result!=null) {
            try {
                // Reading the body can throw IOException, which is routed to onError; finally
                // closes the body in both cases.
                String data = result.string();
                if (listener!=null) {
                    listener.onComplete(url,filePath,data);
                }
            } catch (IOException e) {
                onError(e);
            }finally {
                result.close();
            }
        }
    }
    @Override
    protected void onError(Exception e) {
        super.onError(e);
        if (listener!=null) {
            listener.onError(e);
        }
    }
}
