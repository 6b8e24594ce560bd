/*
 * Fetches the web address of an online document in the background and delivers it to the callback
 * registered for the file. The three public entry points differ only in the review id or version
 * key they pass to FileFolderApi.getYiqixieUrl, passing -1 and null for whichever they do not set.
 * The callback is read from a static map only when the outcome arrives, so it must be put before
 * the fetch completes, and an absent one means the outcome is dropped.
 */
package com.cybezo.network.helper;

import android.text.TextUtils;

import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.network.scene.NetParams;

import java.util.HashMap;
import java.util.Map;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

/**
 * Preview of yiqixie (online document) files: asks the server for the document's web URL
 * (/yiqixie/get_url) in the background and hands it to the callback registered for the file with
 * putCallback.
 */
public class PreviewYiqixieHelper {
    private static final PreviewYiqixieHelper instance = new PreviewYiqixieHelper();
    /**
     * Synchronized on the map; one callback per file, replaced by any later put.
     */
    private static final Map<FileItem, GetYiqixieStateCallback> callbacks = new HashMap<>();

    public interface GetYiqixieStateCallback {
        void onUrlReady(FileItem file_version, String url);

        void onError(NetworkException ne);
    }

    private PreviewYiqixieHelper() {
    }

    public static PreviewYiqixieHelper getInstance() {
        return instance;
    }

    public static void putCallback(FileItem fileItem, GetYiqixieStateCallback callback) {
        synchronized (callbacks) {
            callbacks.put(fileItem, callback);
        }
    }

    public static void removeCallback(FileItem fileItem) {
        synchronized (callbacks) {
            callbacks.remove(fileItem);
        }
    }

    private static GetYiqixieStateCallback getCallback(FileItem fileItem) {
        synchronized (callbacks) {
            return callbacks.get(fileItem);
        }
    }

    public void fetchYiqixie(FileItem fileItem) {
        fetch(fileItem, FileFolderApi.getYiqixieUrl(fileItem.getItemId(), -1, null));
    }

    /**
     * The document as seen from a review.
     */
    public void fetchYiqixieByVersion(FileItem fileItem, long reviewId) {
        fetch(fileItem, FileFolderApi.getYiqixieUrl(fileItem.getItemId(), reviewId, null));
    }

    public void fetchYiqixieByKey(FileItem fileItem, String fileVersionKey) {
        fetch(fileItem, FileFolderApi.getYiqixieUrl(fileItem.getItemId(), -1, fileVersionKey));
    }

    /**
     * params is built on the calling thread before the task is queued; only the request itself
     * runs in doWork.
     */
    private void fetch(final FileItem fileItem, final NetParams<DataTypes.YiqixieResponse> params) {
        TaskBuilder.getInstance().execute(new BaseProcessable<DataTypes.YiqixieResponse>() {
            @Override
            protected DataTypes.YiqixieResponse doWork(ProcessParam param) throws NetworkException {
                return NetEngine.get().request(params).execute();
            }

            @Override
            protected void onError(Exception e) {
                GetYiqixieStateCallback callback = getCallback(fileItem);
                if (callback != null) {
                    // Failures that are not a NetworkException, such as a runtime error in doWork,
                    // reach the callback as exception_parse_json, so it always receives a
                    // NetworkException.
                    callback.onError(e instanceof NetworkException ? (NetworkException) e
                            : new NetworkException(NetworkException.NetExcep.exception_parse_json));
                }
            }

            @Override
            protected void onPostResult(ProcessParam param, DataTypes.YiqixieResponse result) {
                GetYiqixieStateCallback callback = getCallback(fileItem);
                if (callback == null) {
                    return;
                }
                // A response without a usable URL is reported as preview_not_supported rather than
                // delivered as an empty address.
                if (result != null && !TextUtils.isEmpty(result.url)) {
                    callback.onUrlReady(fileItem, result.url);
                } else {
                    callback.onError(new NetworkException(NetworkException.NetExcep.preview_not_supported));
                }
            }
        });
    }
}
