/*
 * Gets the failing page's number and the Throwable that caused the failure.
 */
package com.cybezo.decoder.pdf.listener;

/** A page could not be loaded or rendered. */
public interface OnPageErrorListener {

    void onPageError(int page, Throwable t);
}
