package com.cybezo.decoder;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.PreviewCallback;
import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.decoder.listener.OnPreviewStateListener;
import com.cybezo.decoder.listener.OnTouchPageListener;

/**
 * A fragment that shows one kind of file (image, video, audio, web page, PDF). The preview page
 * hands it the PreviewParams with preview(); the document is opened (openDocument) once the view
 * exists. Touches go to the OnTouchPageListener, state changes to the OnPreviewStateListener.
 */
public abstract class Previewable extends Fragment {

    private PreviewParams previewParams;
    private PreviewCallback previewCallback;
    private boolean documentOpened;
    protected OnTouchPageListener touchPageListener;
    protected OnPreviewStateListener previewStateListener;

    /** Keeps the params and opens the document now when the view exists, else once it does. */
    public boolean preview(PreviewParams params, PreviewCallback callback) {
        this.previewParams = params;
        this.previewCallback = callback;
        documentOpened = false;
        if (getView() != null && params != null) {
            documentOpened = openDocument(params, callback);
        }
        return true;
    }

    /** Shows the document; subclasses call super first. */
    public boolean openDocument(PreviewParams params, PreviewCallback callback) {
        this.previewParams = params;
        this.previewCallback = callback;
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!documentOpened && previewParams != null) {
            documentOpened = openDocument(previewParams, previewCallback);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        documentOpened = false;
    }

    public PreviewParams getPreviewParams() {
        return previewParams;
    }

    public PreviewCallback getPreviewCallback() {
        return previewCallback;
    }

    public void setOnTouchPageListener(OnTouchPageListener touchPageListener) {
        this.touchPageListener = touchPageListener;
    }

    public void setOnPreviewStateListener(OnPreviewStateListener previewStateListener) {
        this.previewStateListener = previewStateListener;
    }

    /** Tells the host that page count or loading state changed. */
    protected void notifyPreviewStateChanged() {
        if (previewStateListener != null) previewStateListener.onPreviewStateChanged();
    }

    /** A tap on the page: the host shows or hides its toolbars. */
    protected void notifyPageClick(View view) {
        if (touchPageListener != null) touchPageListener.onPageClick(view);
    }

    /** Number of pages the document has (1 for anything not paged). */
    public int getPageCount() {
        return 1;
    }

    /** Shows or hides the previewer's own controls (page slider, media controls). */
    public void setControlsVisible(boolean isVisible) {
    }

    protected String getLogTag() {
        return getClass().getSimpleName();
    }
}
