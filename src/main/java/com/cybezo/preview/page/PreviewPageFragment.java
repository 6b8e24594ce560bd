/*
 * Picks a preview fragment for each file from its cache type, and loads the preview through a
 * PreviewPageloadPresenter that is created on attach. For dynamic preview files, loadPreview first
 * refetches the preview status and stores it on the request's file item; other requests go
 * straight to the presenter. Presenter results come back through onPreviewParamsReady, which fills
 * in a missing file name, calls the base class and dismisses the loading dialog on the UI thread.
 * When the view is destroyed, the presenter cancels any document or image download and unregisters
 * its listeners for the current item.
 */
package com.cybezo.preview.page;

import android.content.Context;

import com.cybezo.decoder.Previewable;
import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.decoder.imageContainer.ImageDecoderFragment;
import com.cybezo.decoder.mediaContainer.AudioPreviewFragment;
import com.cybezo.decoder.mediaContainer.VideoPreviewFragment;
import com.cybezo.decoder.pdf.HorizontalPDFFragment;
import com.cybezo.decoder.pdf.VerticalPDFFragment;
import com.cybezo.decoder.webcontainer.WebPreviewFragment;
import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.fileload.LoadPreviewRequest;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;

/**
 * 此类和BasePreviewFragment 配合使用 ，实现逐页多文件预览
 */
public class PreviewPageFragment extends BasePreviewFragment {
    /**
     * Created once in onAttach and kept if the same instance is attached again; loadPreview relies
     * on it being set before it runs.
     */
    PreviewPageloadPresenter presenter;

    @Override
    protected Previewable createPreviewFragment(FileItem fileItem, LoadPreviewRequest loadPreviewRequest) {
        // The checks run in order, so a file matching several types gets the first match. Anything
        // that is not an image, video, audio, web page or horizontal PDF falls through to the
        // vertical PDF viewer.
        Previewable fragment;
        if (CybezoFileCache.isImage(fileItem)) {
            fragment = new ImageDecoderFragment();
        } else if (CybezoFileCache.isVideo(fileItem)) {
            fragment = new VideoPreviewFragment();
        } else if (CybezoFileCache.isAudio(fileItem)) {
            fragment = new AudioPreviewFragment();
        } else if (CybezoFileCache.isWebPage(fileItem)) {
            fragment = new WebPreviewFragment();
        } else if (CybezoFileCache.isHorizontalPdf(fileItem)) {
            fragment = new HorizontalPDFFragment();
        } else {
            fragment = new VerticalPDFFragment();
        }
        return fragment;
    }

    @Override
    protected String getFragmentTag() {
        // Class.toString gives "class " plus the fully qualified name, so the tag is the same for
        // every instance.
        return PreviewPageFragment.class.toString();
    }


    // 动态预览类型需先重新获取预览状态，再开始加载
    @Override
    protected void loadPreview(final LoadPreviewRequest loadPreviewRequest) {
        if (loadPreviewRequest.fileItem.is_dynamic_preview_category) {
            // A null file version is sent as version id 0.
            NetEngine
                    .get()
                    .request(FileFolderApi.getPreviewStatus(loadPreviewRequest.fileItem.id, loadPreviewRequest.fileVersion != null ? loadPreviewRequest.fileVersion.id : 0))
                    .enqueue(new NetCallBack<PreviewType.PreviewStatusResponse>() {
                        @Override
                        public void onSuccess(PreviewType.PreviewStatusResponse previewStatusResponse) {
                            // The fresh status is stored on the request's own file item before
                            // loading, so the load that follows sees it.
                            loadPreviewRequest.fileItem.previewStatus = previewStatusResponse;
                            presenter.load(loadPreviewRequest);
                        }

                        @Override
                        public void onFailure(final NetworkException e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // With a null exception, the type becomes an empty string and
                                    // the message null.
                                    showLoadError(e != null ? e.getExceptionType().name() : "", e != null ? e.getMessage() : null);
                                }
                            });
                        }
                    });
        } else {
            presenter.load(loadPreviewRequest);
        }
    }

    @Override
    public void onPreviewParamsReady(LoadPreviewRequest loadPreviewRequest, PreviewParams previewParams) {
        // The fallback name comes from the item currently shown, not from the request passed in.
        FileItem fileItem = getCurrentItem();
        if (previewParams.getFileName() == null) {
            previewParams.setFileName(fileItem.name);
        }
        // The name is filled in before the base class is called, so it receives complete
        // parameters.
        super.onPreviewParamsReady(loadPreviewRequest, previewParams);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Fragment manager work is posted to the UI thread because this method is invoked
                // from presenter callbacks.
                LoadingBuilder.dismiss(getSupportFragmentManager());
            }
        });
    }


    @Override
    public void previewItem(FileItem fileItem) {
        // Wraps the item in a default preview request and lets the base class show it.
        showPreview(LoadPreviewRequest.getPreviewInstance(fileItem));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (presenter == null)
            presenter = new PreviewPageloadPresenter(this, this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.cancelPreview();
            // Unregisters by the current item, while the presenter registered its listeners in
            // load for the file item of its last request.
            presenter.stopStateListening(getCurrentItem());
        }
    }
}
