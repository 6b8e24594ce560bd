/*
 * Maps display positions to document pages and wraps pdfium calls for those pages. Every page
 * method first goes through documentPage. A position outside the display list, or a negative
 * document page, gives an empty result (0 x 0 size, empty rect or list, or no drawing) and pdfium
 * is not called. Pages are opened with openPage before they are rendered: the shared lock
 * serializes opening with dispose, and openedPageQueue records each outcome by document page.
 * After dispose the document reference is null, so size, link, mapping and render calls return
 * their empty results.
 */
package com.cybezo.decoder.pdf.source;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.SparseBooleanArray;

import com.cybezo.decoder.pdf.exception.PageRenderingException;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.shockwave.pdfium.util.Size;

import java.util.ArrayList;
import java.util.List;

/**
 * An opened PDF document as the viewers see it: the displayed pages (all pages, or the subset given
 * as document page indexes), their original sizes, and page rendering. Subclasses lay the pages
 * out. Rendering may run on background threads; a page that failed to open stays marked as failed.
 */
public abstract class AbsPdfFile {

    /**
     * Static, so page opening and disposal are serialized across every AbsPdfFile instance, not
     * just this one.
     */
    private static final Object lock = new Object();

    protected PdfiumCore pdfiumCore;
    protected PdfDocument pdfDocument;
    /** Number of displayed pages. */
    protected int pagesCount;
    /** Original size of each displayed page, in display order; filled by the subclass. */
    protected List<Size> originalPageSizes = new ArrayList<>();
    /** Document page shown at each position, or null for all pages in order. */
    private int[] originalUserPages;
    /** Pages opened so far: true when the page opened, false when it failed. */
    private final SparseBooleanArray openedPageQueue = new SparseBooleanArray();

    public AbsPdfFile(PdfiumCore pdfiumCore, PdfDocument pdfDocument, int[] originalUserPages) {
        this.pdfiumCore = pdfiumCore;
        this.pdfDocument = pdfDocument;
        this.originalUserPages = originalUserPages;
        // With a subset the count is its length, for example 3 for {4, 7, 2}; otherwise pdfium's
        // page count for the whole document.
        this.pagesCount = originalUserPages != null ? originalUserPages.length : pdfiumCore.getPageCount(pdfDocument);
    }

    public int getPagesCount() {
        return pagesCount;
    }

    /**
     * Same value as getPagesCount, under the other name.
     */
    public int getPageCount() {
        return getPagesCount();
    }

    /** The document page shown at this position, or -1 when there is none. */
    public int documentPage(int userPage) {
        // Without a subset the position is the document page itself, so position 5 maps to page 5.
        int documentPage = userPage;
        if (originalUserPages != null) {
            if (userPage < 0 || userPage >= originalUserPages.length) {
                return -1;
            }
            // For {4, 7, 2}, position 1 gives document page 7, and position 3 already returned -1
            // above.
            documentPage = originalUserPages[userPage];
        }
        // Rejects negative pages from either path, and positions past the count when no subset is
        // set.
        if (documentPage < 0 || userPage >= getPagesCount()) {
            return -1;
        }
        return documentPage;
    }

    /** Original size of the page in pixels; 0 x 0 for a position with no page. */
    public Size getPageSize(int pageIndex) {
        int docPage = documentPage(pageIndex);
        if (docPage < 0 || pdfDocument == null) {
            return new Size(0, 0);
        }
        // Size comes from pdfium by document page, not by display position.
        return pdfiumCore.getPageSize(pdfDocument, docPage);
    }

    /**
     * The rectangle (from 0, 0) that the page takes when fitted into width x height without
     * distortion.
     */
    public Rect getPageRect(int pageIndex, int width, int height) {
        Size size = getPageSize(pageIndex);
        // Any zero or negative side yields an empty rect, so the division below never divides by
        // zero.
        if (size.getWidth() <= 0 || size.getHeight() <= 0 || width <= 0 || height <= 0) {
            return new Rect(0, 0, 0, 0);
        }
        // The smaller ratio keeps the whole page inside the box: a 600 x 800 page in 300 x 300
        // gives min(0.5, 0.375) = 0.375, so the result is 225 x 300.
        float scale = Math.min((float) width / size.getWidth(), (float) height / size.getHeight());
        // Each side is at least 1 pixel, so a very thin page never collapses to an empty rect.
        return new Rect(0, 0, Math.max(1, Math.round(size.getWidth() * scale)), Math.max(1, Math.round(size.getHeight() * scale)));
    }

    /**
     * Opens the page for rendering once; returns true when it was opened now.
     *
     * @throws PageRenderingException when the page cannot be opened
     */
    public boolean openPage(int pageIndex) throws PageRenderingException {
        int docPage = documentPage(pageIndex);
        if (docPage < 0) {
            return false;
        }
        synchronized (lock) {
            // The record is keyed by document page, so two positions showing the same document
            // page share one open. A page that already failed is not retried and returns false.
            if (openedPageQueue.indexOfKey(docPage) < 0) {
                try {
                    pdfiumCore.openPage(pdfDocument, docPage);
                    openedPageQueue.put(docPage, true);
                    return true;
                } catch (Exception e) {
                    // The failure is recorded before rethrowing, so pageHasError reports it and
                    // later calls don't try again.
                    openedPageQueue.put(docPage, false);
                    throw new PageRenderingException(pageIndex, e);
                }
            }
            return false;
        }
    }

    public boolean pageHasError(int pageIndex) {
        int docPage = documentPage(pageIndex);
        // True for every page that is not recorded as opened successfully, including pages never
        // opened and positions with no page (key -1).
        return !openedPageQueue.get(docPage, false);
    }

    /** Draws the page into the bitmap at the bounds (its position and size in the bitmap). */
    public void renderPageBitmap(Bitmap bitmap, int pageIndex, Rect bounds, boolean annotationRendering)
            throws PageRenderingException {
        int docPage = documentPage(pageIndex);
        if (docPage < 0 || pdfDocument == null) {
            return;
        }
        try {
            // Bounds give the page's offset and size inside the bitmap, so a tile can be drawn by
            // offsetting the page to a negative left or top.
            pdfiumCore.renderPageBitmap(pdfDocument, bitmap, docPage, bounds.left, bounds.top, bounds.width(),
                    bounds.height(), annotationRendering);
        } catch (RuntimeException e) {
            // Only runtime failures are wrapped with the display position; checked exceptions are
            // not caught here.
            throw new PageRenderingException(pageIndex, e);
        }
    }

    /** Draws the whole page over the whole bitmap. */
    public void renderPage(Bitmap bitmap, int pageIndex, boolean annotationRendering) throws PageRenderingException {
        renderPageBitmap(bitmap, pageIndex, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), annotationRendering);
    }

    /** Draws the whole page over the whole bitmap, a thumbnail of the page. */
    public void renderThumbnail(Bitmap bitmap, int pageIndex, boolean annotationRendering) throws PageRenderingException {
        renderPage(bitmap, pageIndex, annotationRendering);
    }

    public List<PdfDocument.Link> getPageLinks(int pageIndex) {
        int docPage = documentPage(pageIndex);
        if (docPage < 0 || pdfDocument == null) {
            return new ArrayList<>();
        }
        return pdfiumCore.getPageLinks(pdfDocument, docPage);
    }

    /** Maps a rectangle of the page (as links give it) to the view, for a page drawn at startX, startY. */
    public RectF mapRectToDevice(int pageIndex, int startX, int startY, int sizeX, int sizeY, RectF rect) {
        int docPage = documentPage(pageIndex);
        if (docPage < 0 || pdfDocument == null) {
            return new RectF();
        }
        // The rotation argument is always 0, so link rectangles are mapped for an unrotated page.
        return pdfiumCore.mapRectToDevice(pdfDocument, docPage, startX, startY, sizeX, sizeY, 0, rect);
    }

    /** Closes the document; the file renders nothing afterwards. */
    public void dispose() {
        // Takes the same lock as openPage, so a page cannot be opened while the document is being
        // closed.
        synchronized (lock) {
            if (pdfiumCore != null && pdfDocument != null) {
                pdfiumCore.closeDocument(pdfDocument);
            }
            pdfDocument = null;
            // Clearing the record makes every page report an error until it is opened again.
            openedPageQueue.clear();
        }
    }
}
