/*
 * Callbacks.callOnLoadComplete passes the file's page count as nbPages.
 */
package com.cybezo.decoder.pdf.listener;

/** The document is loaded and laid out. */
public interface OnLoadCompleteListener {

    void loadComplete(int nbPages);
}
