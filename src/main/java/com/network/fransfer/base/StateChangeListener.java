/*
 * Request-level callback: Downloader relays its IDownloadCall's events here with the id added, and
 * calls onDone itself from cancel.
 */
package com.network.fransfer.base;

/**
 * Events of one upload or download request, tagged with the request id (Uploader.Builder.getId,
 * Downloader.Builder.getRequestId). They arrive on the transfer's worker thread.
 */
public interface StateChangeListener {
    /**
     * current and total pass through unchanged from the transfer's own progress report.
     */
    void onProgress(int id, long current, long total);

    void onError(int id, Exception e);

    /**
     * result: the server's response body for an upload, the saved file's path for a download.
     */
    void onComplete(int id, String result);

    /**
     * The request was cancelled before it ended (no onComplete or onError follows).
     */
    void onDone(int id);
}
