/*
 * Lays out each page of a PDF for a horizontal viewer: every page is scaled to fit a view of
 * viewSize and given an offset that centers it there. The constructor and setViewSize both rebuild
 * the four per-page lists, which are indexed by page position; the getters then read from them,
 * and setPageOffset replaces a page's offset while centeredOffsets keeps the value the layout
 * computed. Pages for which documentPage returns a negative value read back as zero sizes and
 * offsets and ignore setPageOffset.
 */
package com.cybezo.decoder.pdf.horizontal.model;

import com.cybezo.decoder.pdf.source.AbsPdfFile;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.shockwave.pdfium.util.Size;
import com.shockwave.pdfium.util.SizeF;

import java.util.ArrayList;
import java.util.List;

public class HorizontalPDFFile extends AbsPdfFile {
    private List<Size> pageSizes = new ArrayList<>();
    private List<SizeF> scaledSizes = new ArrayList<>();
    private List<SizeF> pageOffsets = new ArrayList<>();
    private List<SizeF> centeredOffsets = new ArrayList<>();
    private SizeF viewSize;

    public HorizontalPDFFile(PdfiumCore pdfiumCore, PdfDocument pdfDocument, int[] pageIndexes, SizeF size) {
        super(pdfiumCore, pdfDocument, pageIndexes);
        // viewSize has to be set before recalculateLayout, which reads it for every page.
        this.viewSize = size;
        recalculateLayout();
    }

    // Scales every page to fit the view while keeping its aspect ratio and centers it on the shorter side
    private void recalculateLayout() {
        pageSizes.clear();
        scaledSizes.clear();
        pageOffsets.clear();
        centeredOffsets.clear();
        for (int i = 0; i < pagesCount; i++) {
            Size size = pdfiumCore.getPageSize(pdfDocument, documentPage(i));
            // Example: a 1000x800 view and a 500x500 page give 2 and 1.6, so the else branch
            // scales by 1.6 to 800x800 and offsets x by (1000 - 800) / 2 = 100.
            float outerWidth = viewSize.getWidth() / size.getWidth();
            float outerHeight = viewSize.getHeight() / size.getHeight();
            if (outerWidth < outerHeight) {
                scaledSizes.add(i, new SizeF(size.getWidth() * outerWidth, size.getHeight() * outerWidth));
                float offset = (viewSize.getHeight() - scaledSizes.get(i).getHeight()) / 2;
                pageOffsets.add(i, new SizeF(0, offset));
            } else {
                scaledSizes.add(i, new SizeF(size.getWidth() * outerHeight, size.getHeight() * outerHeight));
                float offset = (viewSize.getWidth() - scaledSizes.get(i).getWidth()) / 2;
                pageOffsets.add(i, new SizeF(offset, 0));
            }
            pageSizes.add(size);
        }
        // A separate copy, so later setPageOffset calls leave the centered values available
        // through getCenteredOffset.
        centeredOffsets.addAll(pageOffsets);
    }

    public SizeF getScaledSize(int pageIndex) {
        int index = documentPage(pageIndex);
        return index < 0 ? new SizeF(0, 0) : scaledSizes.get(pageIndex);
    }

    public SizeF getZoomedSize(int pageIndex, float zoom) {
        int index = documentPage(pageIndex);
        // Example: a page fitted at 800x800 with zoom 1.5 gives 1200x1200.
        return index < 0 ? new SizeF(0, 0) : new SizeF(scaledSizes.get(pageIndex).getWidth() * zoom, scaledSizes.get(pageIndex).getHeight() * zoom);
    }

    public void setViewSize(float width, float height) {
        // Relayout discards any offsets set through setPageOffset.
        this.viewSize = new SizeF(width, height);
        recalculateLayout();
    }

    public void setPageOffset(int pageIndex, float offsetX, float offsetY) {
        int index = documentPage(pageIndex);
        if (index < 0) return;
        pageOffsets.set(pageIndex, new SizeF(offsetX, offsetY));
    }

    public SizeF getCenteredOffset(int pageIndex) {
        int index = documentPage(pageIndex);
        return index < 0 ? new SizeF(0, 0) : new SizeF(centeredOffsets.get(pageIndex).getWidth(), centeredOffsets.get(pageIndex).getHeight());
    }

    @Override
    public Size getPageSize(int pageIndex) {
        int index = documentPage(pageIndex);
        return index < 0 ? new Size(0, 0) : pageSizes.get(pageIndex);
    }

    public SizeF getPageOffset(int index) {
        return documentPage(index) < 0 ? new SizeF(0, 0) : pageOffsets.get(index);
    }
}
