/*
 * The page index and bitmap are fixed at construction; subclasses add how the bitmap maps onto the
 * page.
 */
package com.cybezo.decoder.pdf.horizontal.model;

import android.graphics.Bitmap;

/**
 * A rendered bitmap of one page (the whole page or a part of it).
 */
public abstract class AbsPDFPage {

    private final int pageIndex;
    private final Bitmap bitmap;

    protected AbsPDFPage(int pageIndex, Bitmap bitmap) {
        this.pageIndex = pageIndex;
        this.bitmap = bitmap;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
