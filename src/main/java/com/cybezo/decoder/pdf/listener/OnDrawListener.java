/*
 * Implementations paint on the given canvas; displayedPage names the page being drawn.
 */
package com.cybezo.decoder.pdf.listener;

import android.graphics.Canvas;

/** Draws an extra layer over a page (page size in pixels at the current zoom). */
public interface OnDrawListener {

    void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage);
}
