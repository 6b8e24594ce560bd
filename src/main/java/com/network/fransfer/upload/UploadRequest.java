/*
 * Holds the settings for one upload and runs it through an IUploaderCall, creating an HttpUploader
 * if no caller was set. Progress, error and completion from the uploader are passed on to the
 * StateChangeListener, each tagged with this request's id. Equality depends on that id alone.
 */
package com.network.fransfer.upload;

import com.network.fransfer.base.Index;
import com.network.fransfer.base.KeyValuePair;
import com.network.fransfer.base.OnUpdateChangeListener;
import com.network.fransfer.base.StateChangeListener;
import com.network.fransfer.upload.impl.IUploaderCall;

import java.util.ArrayList;
import java.util.List;

public class UploadRequest {
    public IUploaderCall caller;
    public StateChangeListener stateListener;
    public String url;

    private String fileName;

    private String saveDir;

    private List<KeyValuePair> params = new ArrayList<>();

    private  String fieldName;

    public   int id;

    public UploadRequest() {
        // The id comes from Index.nextIndex() when the request is built and is never reassigned.
        this.id = Index.nextIndex();
    }

    public List<KeyValuePair> getParams() {
        return params;
    }

    public void setCaller(IUploaderCall caller) {
        this.caller = caller;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void upload() {
        // The default uploader is created here, on first upload, not in the constructor, so a
        // caller set before start is kept.
        if (caller == null)
            caller = new HttpUploader();

        // saveDir holds whatever setSaveDir received: the file path from Builder.setFileFromPath
        // or the directory from Builder.setFileNamed.
        caller.upload(url, saveDir,fileName,fieldName,getParams(), new OnUpdateChangeListener() {
            @Override
            public void onProgress(long currentLength, long totalLength) {
                if (stateListener != null)
                    stateListener.onProgress(id, currentLength, totalLength);
            }

            @Override
            public void onError(Exception e) {
                if (stateListener != null)
                    stateListener.onError(id, e);
            }

            @Override
            public void onComplete(String path, String fileName,String res) {
                if (stateListener != null)
                    stateListener.onComplete(id, res);
            }
        });
    }

    public void setSaveDir(String fileSaveIn) {
        // A null path fails here with a NullPointerException naming the parameter, before any
        // upload is queued.
        if (fileSaveIn == null)
            throw new NullPointerException("fileSaveIn");
        this.saveDir = fileSaveIn;
    }


    public void cancel() {
        // Until a caller exists, either set explicitly or created by upload(), cancel has nothing
        // to stop and does nothing.
        if (caller != null)
            caller.cancel();
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getId() {
        return id;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UploadRequest && ((UploadRequest) o).id == id;
    }
}
