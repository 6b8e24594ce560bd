/*
 * Gets nbPages, the document's page count, when initial rendering is done.
 */
package com.cybezo.decoder.pdf.listener;

/** The first pages have been rendered. */
public interface OnRenderListener {

    void onInitiallyRendered(int nbPages);
}
