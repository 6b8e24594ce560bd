/*
 * Adds only the render scale; PageRunnable caches these pages and shows them as the page's full
 * image.
 */
package com.cybezo.decoder.pdf.horizontal.model;

import android.graphics.Bitmap;

/**
 * The whole page rendered at the default size; scale is the bitmap width against the page's
 * fitted width.
 */
public class DefaultPDFPage extends AbsPDFPage {

    private final float scale;

    public DefaultPDFPage(int pageIndex, Bitmap bitmap, float scale) {
        super(pageIndex, bitmap);
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }
}
