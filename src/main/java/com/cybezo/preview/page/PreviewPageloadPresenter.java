/*
 * Starts loading a preview and keeps the per-file listeners that carry results back to the page
 * view. load stores the request and registers listeners for its file. It then picks one of three
 * helpers by file kind, and one of three calls by whether the request is for a review, an origin
 * version or the plain file. Each of the three listener objects holds this presenter and reads
 * request and view from it when an event arrives. stopStateListening must get the same item to
 * unregister them, and cancelPreview stops a document or image download of the current request.
 */
package com.cybezo.preview.page;

import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.fileload.LoadPreviewRequest;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.item.FileItem;
import com.cybezo.network.helper.PreviewFileHelper;
import com.cybezo.network.helper.PreviewMediaHelper;
import com.cybezo.network.helper.PreviewYiqixieHelper;

public class PreviewPageloadPresenter extends BaseEventPresenter {
    /**
     * Each listener object is created once per presenter, so adding and removing the same object
     * pair up in the updater.
     */
    private PreviewStateChangeListener stateListener = new PreviewPageloadStateListener(this);
    private PreviewYiqixieHelper.GetYiqixieStateCallback yiqixieCallback = new PreviewPageloadYiqixieCallback(this);
    private PreviewMediaHelper.GetMediaStateCallback mediaCallback = new PreviewPageloadMediaCallback(this);
    /**
     * The request now loading: null until the first load, and replaced by each later load, so
     * callbacks report against the latest one.
     */
    LoadPreviewRequest request;
    PreviewPageInterface view;

    public PreviewPageloadPresenter(BasePageInterface basePageInterface, PreviewPageInterface previewInterface) {
        super(basePageInterface);
        this.view = previewInterface;
    }


    /**
     * Throws before the first load, because request is still null then.
     */
    final FileItem getFileItem() {
        return request.fileItem;
    }


    public void cancelPreview() {
        // Only document and image downloads are cancelled; other kinds, including audio and video,
        // are left running.
        if (request != null && (CybezoFileCache.isDocument(request.fileItem) || CybezoFileCache.isImage(request.fileItem))) {
            PreviewFileHelper.getInstance().
                    cancelPreview(request.fileItem, request.getPreviewCategory());
        }
    }

    public void load(LoadPreviewRequest loadPreviewRequest) {
        this.request = loadPreviewRequest;
        // Listening starts before the fetch, so even a quick result reaches the listeners.
        startStateListening(request.fileItem);
        // The kind checks run in order, so a file that is both this kind and media takes this
        // branch. In each branch a review request wins over an origin request, which wins over the
        // plain file.
        if (CybezoFileCache.isYiqixieFile(loadPreviewRequest.fileItem)) {
            if (loadPreviewRequest.isReviewFile) {
                PreviewYiqixieHelper.getInstance().fetchYiqixieByVersion(loadPreviewRequest.fileItem, loadPreviewRequest.review_id);
            } else if (loadPreviewRequest.isOriginFile) {
                PreviewYiqixieHelper.getInstance().fetchYiqixieByKey(loadPreviewRequest.fileItem, loadPreviewRequest.getFileVersionKey());
            } else {
                PreviewYiqixieHelper.getInstance().fetchYiqixie(loadPreviewRequest.fileItem);
            }
        } else if (CybezoFileCache.isAudio(loadPreviewRequest.fileItem) || CybezoFileCache.isVideo(loadPreviewRequest.fileItem)) {
            if (loadPreviewRequest.isReviewFile) {
                PreviewMediaHelper.getInstance().requestPreview(loadPreviewRequest.fileItem, request.review_id);
            } else if (loadPreviewRequest.isOriginFile) {
                PreviewMediaHelper.getInstance().previewVersion(loadPreviewRequest.fileItem, loadPreviewRequest.fileVersion);
            } else {
                PreviewMediaHelper.getInstance().previewFile(loadPreviewRequest.fileItem);
            }
        } else {
            if (loadPreviewRequest.isReviewFile) {
                PreviewFileHelper.getInstance().downloadPreview(loadPreviewRequest.fileItem, loadPreviewRequest.getPreviewCategory(), loadPreviewRequest.review_id);
            } else if (loadPreviewRequest.isOriginFile) {
                PreviewFileHelper.getInstance().downloadVersion(loadPreviewRequest.fileItem, loadPreviewRequest.getPreviewCategory(), loadPreviewRequest.fileVersion);
            } else {
                PreviewFileHelper.getInstance().previewFile(loadPreviewRequest.fileItem, loadPreviewRequest.getPreviewCategory());
            }
        }
    }


    public void startStateListening(FileItem file_version) {
        // This check is separate from the media check below, so a file of this kind also gets
        // either the media callback or the file-state listener.
        if (CybezoFileCache.isYiqixieFile(file_version)) {
            PreviewYiqixieHelper.putCallback(file_version, yiqixieCallback);
        }
        if (CybezoFileCache.isAudio(file_version) || CybezoFileCache.isVideo(file_version)) {
            PreviewMediaHelper.putCallback(file_version, mediaCallback);
        } else {
            PreviewFileHelper.getInstance().getUpdater().addListener(file_version, stateListener);
        }
    }

    public void stopStateListening(FileItem file_version) {
        // Mirrors startStateListening branch for branch, so each registration made there is
        // removed.
        if (CybezoFileCache.isYiqixieFile(file_version)) {
            PreviewYiqixieHelper.removeCallback(file_version);
        }
        if (CybezoFileCache.isAudio(file_version) || CybezoFileCache.isVideo(file_version)) {
            PreviewMediaHelper.removeCallback(file_version);
        } else
            PreviewFileHelper.getInstance().getUpdater().removeListener(file_version, stateListener);
    }


}
