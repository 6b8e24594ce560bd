/*
 * Callbacks.callOnPageChange forwards both numbers unchanged, and only when a listener is set.
 */
package com.cybezo.decoder.pdf.listener;

/** The page on screen changed (0-based page of pageCount). */
public interface OnPageChangeListener {

    void onPageChanged(int page, int pageCount);
}
