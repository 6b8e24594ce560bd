/*
 * Per-transfer callback driven by the IUploaderCall or IDownloadCall; Downloader adapts it to a
 * StateChangeListener tagged with the request id.
 */
package com.network.fransfer.base;

/**
 * Progress of the transfer done by one IUploaderCall / IDownloadCall.
 */
public interface OnUpdateChangeListener {
    void onProgress(long currentLength, long totalLength);

    void onError(Exception e);

    /**
     * @param url      the transfer's URL
     * @param path     the local file
     * @param response the server's response body (uploads), null for downloads
     */
    void onComplete(String url, String path, String response);
}
