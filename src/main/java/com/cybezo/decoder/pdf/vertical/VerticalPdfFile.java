package com.cybezo.decoder.pdf.vertical;

import com.cybezo.decoder.pdf.source.AbsPdfFile;
import com.cybezo.decoder.pdf.util.FitPolicy;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.shockwave.pdfium.util.Size;
import com.shockwave.pdfium.util.SizeF;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays pages out in one strip, vertical or horizontal, with fixed spacing; sizes and offsets are
 * at zoom 1.
 */
class VerticalPdfFile extends AbsPdfFile {

    /**
     * Fitted page sizes, indexed like the displayed pages; rebuilt by updateLayout.
     */
    private final List<SizeF> pageSizes = new ArrayList<>();

    /**
     * Start position of each page at zoom level 1, including the spacing
     * before it.
     */
    private List<Float> pageOffsets = new ArrayList<>();

    private float documentLength = 0;

    private final FitPolicy fitPolicy;

    private Size widestPage = new Size(0, 0); // page with the greatest width
    private Size tallestPage = new Size(0, 0); // page with the greatest height

    /** Page size used for the vertical layout */
    private SizeF verticalViewSize = new SizeF(0, 0);
    /** Page size used for the horizontal layout */
    private SizeF horizontalViewSize = new SizeF(0, 0);
    /** If set use vertical layout otherwise use horizontal */
    private boolean vertical = true;

    /** Spacing between pages */
    private int pageSpacing = 0;

    VerticalPdfFile(PdfiumCore pdfiumCore, PdfDocument pdfDocument,
                    FitPolicy pageFitPolicy, Size initialViewSize, int[] originalUserPages,
                    boolean isVertical, int spacing) {
        super(pdfiumCore, pdfDocument, originalUserPages);
        this.fitPolicy = pageFitPolicy;
        // These must be set before calculatePageSizes, whose layout step reads both.
        this.vertical = isVertical;
        this.pageSpacing = spacing;
        // Calculate all page dimensions
        calculatePageSizes(initialViewSize);
    }


    private void calculatePageSizes(Size viewSize) {
        for (int i = 0; i < pagesCount; i++) {
            Size size = pdfiumCore.getPageSize(pdfDocument, documentPage(i));
            // Only a strictly larger size replaces the current one, so ties keep the earlier page.
            if (size.getWidth() > widestPage.getWidth()) {
                widestPage = size;
            }
            if (size.getHeight() > tallestPage.getHeight()) {
                tallestPage = size;
            }
            originalPageSizes.add(size);
        }
        // The widest and tallest pages must be known first; the fit calculator is built from them.
        updateLayout(viewSize);
    }

    /**
     * Calculates the total length, width or height, of the document at zoom
     * level 1, including the spacing between pages.
     */
    private void calculateDocumentLength() {
        float length = 0;
        for (SizeF size : pageSizes) {
            length += vertical ? size.getHeight() : size.getWidth();
        }
        // Spacing is counted only between pages: n pages give n - 1 gaps.
        length += pageSpacing * (pageSizes.size() - 1);
        documentLength = length;
    }

    /**
     * Calculate the cumulative offset of each page.
     */
    private void calculatePageOffsets() {
        float offset = 0;
        pageOffsets.clear();
        for (int i = 0; i < getPagesCount(); i++) {
            // Offset i is the sum of earlier page lengths plus i gaps; heights 100 and 200 with
            // spacing 10 give 0 and 110.
            pageOffsets.add(offset + (pageSpacing * i) / 1f);
            SizeF size = pageSizes.get(i);
            offset += vertical ? size.getHeight() : size.getWidth();
        }
    }

    /**
     * Get the height of the entire document, with each page height scaled by
     * zoom level.
     *
     * @param zoom The zoom level to apply to the document
     * @return The length of all of the pages at the given zoom level, in pixels
     */
    public float getScaledLength(float zoom) {
        return documentLength * zoom;
    }

    /**
     * Get the page number at a given offset.
     *
     * @param positionOffset The scrolled relative offset position of the current views.
     */
    public int getPageIndex(float positionOffset, float zoom) {
        // Returns the last page whose scaled start lies before the position. With offsets 0 and
        // 110 at zoom 1, positions 50 and 110 give page 0 and 200 gives page 1. A list with no
        // entries gives 0.
        int index = 0;
        for (float offset : pageOffsets) {
            if (offset * zoom >= positionOffset) {
                return --index >= 0 ? index : 0;
            } else {
                index++;
            }
        }
        return --index >= 0 ? index : 0;
    }

    /**
     * Returns the size of the specified page.
     *
     * @param pageIndex The page to get the size of.
     * @return The page size.
     */
    public SizeF getFittedPageSize(int pageIndex) {
        final int docPage = documentPage(pageIndex);
        // Pages that map to no document page report a zero size.
        if (docPage < 0) {
            return new SizeF(0, 0);
        }
        return pageSizes.get(pageIndex);
    }

    /**
     * Returns the size of the specified page at the specified zoom level.
     *
     * @param pageIndex The page to get the size of.
     * @param zoom      The zoom level to apply.
     * @return The scaled page size.
     */
    public SizeF getScaledPageSize(int pageIndex, float zoom) {
        SizeF size = getFittedPageSize(pageIndex);
        return new SizeF(size.getWidth() * zoom, size.getHeight() * zoom);
    }

    /**
     * Generate various offsets and dimensions.
     *
     */
    public void updateLayout(Size viewSize) {
        pageSizes.clear();

        // Page sizes are cleared first and the length and offsets recomputed after, since both
        // read pageSizes.
        PageSizeCalculator calculator = new PageSizeCalculator(fitPolicy, widestPage, tallestPage, viewSize);
        verticalViewSize = calculator.getOptimalMaxWidthPageSize();
        horizontalViewSize = calculator.getOptimalMaxHeightPageSize();

        for (Size size : originalPageSizes) {
            pageSizes.add(calculator.calculate(size));
        }

        calculateDocumentLength();
        calculatePageOffsets();
    }

    /**
     * Get the cumulative page offset at a certain point in the document.
     *
     * @param pageIndex The index of the page.
     * @param zoom      The current zoom level.
     */
    public float getPageOffset(int pageIndex, float zoom) {
        int docPage = documentPage(pageIndex);
        if (docPage < 0) {
            return 0;
        }
        // Includes the spacing before the page, scaled by zoom.
        return pageOffsets.get(pageIndex) * zoom;
    }

    /**
     * Get the amount of space left over from the current page and the viewport
     * size, halved, across the scroll direction.
     *
     *
     * @param pageIndex The index of the page to get the remaining space from.
     * @param zoom      The current zoom level.
     */
    public float getPageCenterOffset(int pageIndex, float zoom) {
        SizeF pageSize = getFittedPageSize(pageIndex);
        // View width 800, page width 600 and zoom 2 give 200; the result is negative when the page
        // is wider than the view.
        return vertical ? (getViewWidth() - pageSize.getWidth()) * zoom / 2
                : (getViewHeight() - pageSize.getHeight()) * zoom / 2;
    }

    /**
     * Get calculated dimensions of the current view
     */
    public SizeF getViewSize() {
        return vertical ? verticalViewSize : horizontalViewSize;
    }

    /**
     * Get calculated width of the current view dimensions based on whether view
     * is vertical or horizontal.
     */
    public float getViewWidth() {
        return getViewSize().getWidth();
    }

    /**
     * Get calculated height of the current view dimensions based on whether
     * view is vertical or horizontal.
     */
    public float getViewHeight() {
        SizeF viewSize = getViewSize();
        return viewSize.getHeight();
    }
}
