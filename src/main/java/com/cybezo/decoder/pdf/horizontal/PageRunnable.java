/*
 * Routes a finished render by its type: a partial render is drawn over the page, and a whole page
 * is cached and shown. A bitmap that is missing or recycled is ignored.
 */
package com.cybezo.decoder.pdf.horizontal;

import com.cybezo.decoder.pdf.horizontal.model.AbsPDFPage;
import com.cybezo.decoder.pdf.horizontal.model.DefaultPDFPage;
import com.cybezo.decoder.pdf.horizontal.model.PartialPDFPage;

/**
 * Hands a rendered page to its view on the UI thread: a whole page is cached and shown, a partial
 * (zoomed) render is drawn over it.
 */
class PageRunnable implements Runnable {

    private final AbsPDFPage page;
    private final CacheManager cacheManager;
    private final SinglePdfView pdfView;

    PageRunnable(AbsPDFPage page, CacheManager cacheManager, SinglePdfView pdfView) {
        this.page = page;
        this.cacheManager = cacheManager;
        this.pdfView = pdfView;
    }

    @Override
    public void run() {
        // Drawing a recycled Bitmap throws, so such a result is dropped here.
        if (page.getBitmap() == null || page.getBitmap().isRecycled()) {
            return;
        }
        if (page instanceof PartialPDFPage) {
            pdfView.setPartialPage((PartialPDFPage) page);
        } else if (page instanceof DefaultPDFPage) {
            // Only whole pages enter the cache; partial renders go to the view alone.
            cacheManager.putPage((DefaultPDFPage) page);
            pdfView.setPage((DefaultPDFPage) page, true);
        }
    }
}
