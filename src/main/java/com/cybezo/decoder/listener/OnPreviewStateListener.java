package com.cybezo.decoder.listener;

/**
 * The previewer changed state (loaded, page count known), so the host refreshes its action bar.
 */
public interface OnPreviewStateListener {

    void onPreviewStateChanged();
}
