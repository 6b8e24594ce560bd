/*
 * Drives the preview of audio and video files through one shared instance. Each entry point first
 * reports onReady, then either serves an offline copy or asks RepretationManager for a
 * representation, whose events MediaRepresentationListener maps onto the per-file callback.
 * Callbacks live in a static map shared by all calls and are looked up afresh at each event, so
 * putCallback must come before the request for onReady to be seen, and a removed callback silences
 * later events without stopping the request.
 */
package com.cybezo.network.helper;

import android.text.TextUtils;

import com.cybezo.coredata.OfflineItemService;
import com.cybezo.model.DataTypes;
import com.cybezo.model.DataTypes.Representation;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType.Category;
import com.cybezo.model.transfer.OfflineItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.repretation.RepretationManager;
import com.cybezo.network.repretation.SimpleRepretationStateListener;
import com.cybezo.utils.SystemHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Preview of audio and video files: they are streamed, not downloaded, so this only waits for
 * the media representation (its download_url is the stream) or hands over an offline copy. The
 * results go to the callback registered for the file with putCallback at the time they arrive.
 */
public class PreviewMediaHelper {
    private static final PreviewMediaHelper instance = new PreviewMediaHelper();
    /**
     * Guarded by synchronizing on the map itself; at most one callback per file, and a second put
     * replaces the first.
     */
    private static final Map<FileItem, GetMediaStateCallback> callbacks = new HashMap<>();

    /**
     * One manager serves every request of the shared instance.
     */
    private final RepretationManager repretationManager = new RepretationManager();

    public interface GetMediaStateCallback {
        /**
         * The request for this file has started.
         */
        void onReady(FileItem file_version);

        void onError(FileItem file_version, Representation source, NetworkException ne);

        /**
         * The representation is still being generated.
         */
        void onProgress(FileItem file_version, Representation representation);

        void onOfflineReady(FileItem file_version, OfflineItem offlineItem);

        void onRepresentationReady(FileItem file_version, Representation representation);
    }

    private PreviewMediaHelper() {
    }

    public static PreviewMediaHelper getInstance() {
        return instance;
    }

    public static void putCallback(FileItem fileItem, GetMediaStateCallback callback) {
        synchronized (callbacks) {
            callbacks.put(fileItem, callback);
        }
    }

    public static void removeCallback(FileItem fileItem) {
        synchronized (callbacks) {
            callbacks.remove(fileItem);
        }
    }

    /**
     * Package-private so the nested listener can read the map; returns null when nothing is
     * registered, and every caller checks for that.
     */
    static GetMediaStateCallback getCallback(FileItem fileItem) {
        synchronized (callbacks) {
            return callbacks.get(fileItem);
        }
    }

    /**
     * The current version, from its offline copy when the file is kept offline.
     */
    public void previewFile(FileItem fileItem) {
        notifyStart(fileItem);
        OfflineItem offlineItem = findOfflineCopy(fileItem);
        // The offline path never contacts the server and ends here, so no representation events
        // follow for this call.
        if (offlineItem != null) {
            GetMediaStateCallback callback = getCallback(fileItem);
            if (callback != null) {
                callback.onOfflineReady(fileItem, offlineItem);
            }
            return;
        }
        // Only reached when no usable offline copy exists.
        repretationManager.requestRepresentationRefresh(fileItem, getCategory(fileItem), false, new MediaRepresentationListener());
    }

    /**
     * The file as seen from a review (review_id is sent as from_review_id).
     */
    public void requestPreview(FileItem fileItem, long reviewId) {
        // Unlike previewFile, this never looks for an offline copy and always asks for a
        // representation.
        notifyStart(fileItem);
        repretationManager.requestRepresentation(fileItem, getCategory(fileItem), reviewId, new MediaRepresentationListener());
    }

    public void previewVersion(FileItem fileItem, DataTypes.FileVersion version) {
        notifyStart(fileItem);
        // Also skips the offline check and always asks the server, here for the given version.
        repretationManager.requestRepresentationForVersion(fileItem, getCategory(fileItem), version, new MediaRepresentationListener());
    }

    private static Category getCategory(FileItem fileItem) {
        Category category = BasePreviewHelper.getPreviewCategory(fileItem);
        // Any other category, including null, is requested as video; e.g. a file classed as image
        // still asks for a video representation.
        return category == Category.audio || category == Category.video ? category : Category.video;
    }

    private static void notifyStart(FileItem fileItem) {
        GetMediaStateCallback callback = getCallback(fileItem);
        if (callback != null) {
            callback.onReady(fileItem);
        }
    }

    /**
     * A saved offline item of the same version whose file is still there.
     */
    private static OfflineItem findOfflineCopy(FileItem fileItem) {
        try {
            OfflineItem offlineItem = OfflineItemService.getInstance().getItemByFileId(fileItem.getItemId());
            // All three must hold: a saved path, a file still at that path, and the same
            // file_version_key, so a copy of an older version is not served.
            if (offlineItem != null && !TextUtils.isEmpty(offlineItem.fileSaveIn)
                    && SystemHelper.fileExists(offlineItem.fileSaveIn)
                    && TextUtils.equals(offlineItem.file_version_key, fileItem.getFile_version_key())) {
                return offlineItem;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A fresh, stateless listener per request; the category and attemptInterval it receives are
     * not passed on.
     */
    private static class MediaRepresentationListener extends SimpleRepretationStateListener {
        @Override
        public void onReady(FileItem item, Category category, Representation representation) {
            GetMediaStateCallback callback = getCallback(item);
            if (callback != null) {
                callback.onRepresentationReady(item, representation);
            }
        }

        @Override
        public void onProgress(FileItem item, Category category, Representation representation, int attemptInterval) {
            GetMediaStateCallback callback = getCallback(item);
            if (callback != null) {
                callback.onProgress(item, representation);
            }
        }

        @Override
        public void onError(FileItem item, Category category, Representation representation, NetworkException exception) {
            GetMediaStateCallback callback = getCallback(item);
            if (callback != null) {
                callback.onError(item, representation, exception);
            }
        }
    }
}
