/*
 * Pairs a bitmap made by RenderingHandler with its page index, page-relative bounds and thumbnail
 * flag, and only cacheOrder can change after construction. Whoever holds a part calls recycle when
 * dropping it, as RenderingHandler does for parts it finishes while stopped.
 */
package com.cybezo.decoder.pdf.vertical;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * A rendered piece of a page for PDFView: a tile (bounds as fractions of the page) or a whole-page
 * thumbnail. Two parts are the same when page, kind and bounds match; cacheOrder is the load
 * sequence that decides which parts leave the cache first.
 */
class PagePart {

    private final int page;
    private final Bitmap renderedBitmap;
    private final RectF pageRelativeBounds;
    private final boolean thumbnail;
    private int cacheOrder;

    PagePart(int page, Bitmap renderedBitmap, RectF pageRelativeBounds, boolean thumbnail, int cacheOrder) {
        this.page = page;
        this.renderedBitmap = renderedBitmap;
        this.pageRelativeBounds = pageRelativeBounds;
        this.thumbnail = thumbnail;
        this.cacheOrder = cacheOrder;
    }

    int getPage() {
        return page;
    }

    Bitmap getRenderedBitmap() {
        return renderedBitmap;
    }

    RectF getPageRelativeBounds() {
        return pageRelativeBounds;
    }

    boolean isThumbnail() {
        return thumbnail;
    }

    int getCacheOrder() {
        return cacheOrder;
    }

    void setCacheOrder(int cacheOrder) {
        this.cacheOrder = cacheOrder;
    }

    /**
     * Skips a null or already recycled bitmap, so calling it twice does no harm.
     */
    void recycle() {
        if (renderedBitmap != null && !renderedBitmap.isRecycled()) {
            renderedBitmap.recycle();
        }
    }

    /**
     * Bitmap and cacheOrder are ignored, and bounds use exact float comparison, so edges that
     * differ only by rounding make distinct parts. A null or non-PagePart argument gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PagePart)) {
            return false;
        }
        PagePart part = (PagePart) obj;
        return part.page == page && part.thumbnail == thumbnail
                && part.pageRelativeBounds.left == pageRelativeBounds.left
                && part.pageRelativeBounds.right == pageRelativeBounds.right
                && part.pageRelativeBounds.top == pageRelativeBounds.top
                && part.pageRelativeBounds.bottom == pageRelativeBounds.bottom;
    }

    @Override
    public int hashCode() {
        // Built only from page and bounds, which equals also compares, so a change of cacheOrder
        // never alters it.
        return page * 31 + pageRelativeBounds.hashCode();
    }
}
