/*
 * Computes one scale factor from the document's widest and tallest pages and applies it to every
 * page. The constructor runs calculateMaxPages, which fits the reference pages to the view under
 * the policy and stores widthRatio and/or heightRatio. calculate then multiplies any page's size
 * by that same ratio. The getters return the fitted reference sizes computed at construction.
 */
package com.cybezo.decoder.pdf.vertical;

import com.cybezo.decoder.pdf.util.FitPolicy;
import com.shockwave.pdfium.util.Size;
import com.shockwave.pdfium.util.SizeF;

/**
 * Fits pages to the view by the fit policy. The widest page (WIDTH), the tallest page (HEIGHT) or
 * both (BOTH) are fitted to the view first; every page is then scaled by the same ratio, so pages
 * keep their sizes relative to each other.
 */
class PageSizeCalculator {

    private final FitPolicy fitPolicy;
    private final Size originalMaxWidthPageSize;
    private final Size originalMaxHeightPageSize;
    private final Size viewSize;
    private SizeF optimalMaxWidthPageSize;
    private SizeF optimalMaxHeightPageSize;
    /**
     * Only the policies that use a ratio set it: WIDTH fills widthRatio, HEIGHT fills heightRatio
     * and BOTH fills both, and the unused one stays 0.
     */
    private float widthRatio;
    private float heightRatio;

    PageSizeCalculator(FitPolicy fitPolicy, Size originalMaxWidthPageSize, Size originalMaxHeightPageSize, Size viewSize) {
        // A null policy behaves as WIDTH, which is also the switch default.
        this.fitPolicy = fitPolicy != null ? fitPolicy : FitPolicy.WIDTH;
        this.originalMaxWidthPageSize = originalMaxWidthPageSize;
        this.originalMaxHeightPageSize = originalMaxHeightPageSize;
        this.viewSize = viewSize;
        calculateMaxPages();
    }

    /** The fitted size of a page of the given original size. */
    SizeF calculate(Size pageSize) {
        // Zero or negative page sizes map to 0x0, so the fit helpers never divide by them.
        if (pageSize.getWidth() <= 0 || pageSize.getHeight() <= 0) {
            return new SizeF(0, 0);
        }
        switch (fitPolicy) {
            case HEIGHT:
                return fitHeight(pageSize, pageSize.getHeight() * heightRatio);
            case BOTH:
                return fitBoth(pageSize, pageSize.getWidth() * widthRatio, pageSize.getHeight() * heightRatio);
            default:
                return fitWidth(pageSize, pageSize.getWidth() * widthRatio);
        }
    }

    /** The fitted size of the widest page. */
    SizeF getOptimalMaxWidthPageSize() {
        return optimalMaxWidthPageSize;
    }

    /** The fitted size of the tallest page. */
    SizeF getOptimalMaxHeightPageSize() {
        return optimalMaxHeightPageSize;
    }

    private void calculateMaxPages() {
        // Degenerate reference pages leave both ratios at 0, so calculate then returns 0x0 for
        // every page.
        if (originalMaxWidthPageSize.getWidth() <= 0 || originalMaxHeightPageSize.getHeight() <= 0) {
            optimalMaxWidthPageSize = new SizeF(0, 0);
            optimalMaxHeightPageSize = new SizeF(0, 0);
            return;
        }
        switch (fitPolicy) {
            case HEIGHT:
                optimalMaxHeightPageSize = fitHeight(originalMaxHeightPageSize, viewSize.getHeight());
                heightRatio = optimalMaxHeightPageSize.getHeight() / originalMaxHeightPageSize.getHeight();
                optimalMaxWidthPageSize = fitHeight(originalMaxWidthPageSize, originalMaxWidthPageSize.getHeight() * heightRatio);
                break;
            case BOTH:
                // BOTH takes three passes. It fits the widest page inside the view, then uses that
                // width ratio to bound the tallest page's width while capping it at the view
                // height. It then refits the widest page to the view width and the height that
                // heightRatio gives it, and widthRatio comes from that final fit.
                SizeF localOptimalMaxWidth = fitBoth(originalMaxWidthPageSize, viewSize.getWidth(), viewSize.getHeight());
                float localWidthRatio = localOptimalMaxWidth.getWidth() / originalMaxWidthPageSize.getWidth();
                optimalMaxHeightPageSize = fitBoth(originalMaxHeightPageSize,
                        originalMaxHeightPageSize.getWidth() * localWidthRatio, viewSize.getHeight());
                heightRatio = optimalMaxHeightPageSize.getHeight() / originalMaxHeightPageSize.getHeight();
                optimalMaxWidthPageSize = fitBoth(originalMaxWidthPageSize, viewSize.getWidth(),
                        originalMaxWidthPageSize.getHeight() * heightRatio);
                widthRatio = optimalMaxWidthPageSize.getWidth() / originalMaxWidthPageSize.getWidth();
                break;
            default:
                // Example: a view 1080 wide and a widest page of 600x800 give widthRatio 1.8 and
                // 1080x1440, and a tallest page of 500x1000 becomes 900x1800.
                optimalMaxWidthPageSize = fitWidth(originalMaxWidthPageSize, viewSize.getWidth());
                widthRatio = optimalMaxWidthPageSize.getWidth() / originalMaxWidthPageSize.getWidth();
                optimalMaxHeightPageSize = fitWidth(originalMaxHeightPageSize, originalMaxHeightPageSize.getWidth() * widthRatio);
                break;
        }
    }

    private SizeF fitWidth(Size pageSize, float maxWidth) {
        float ratio = (float) pageSize.getWidth() / pageSize.getHeight();
        // Height is floored while width is kept as given, so a fitted page can be up to a pixel
        // shorter than its exact scale.
        return new SizeF(maxWidth, (float) Math.floor(maxWidth / ratio));
    }

    private SizeF fitHeight(Size pageSize, float maxHeight) {
        float ratio = (float) pageSize.getHeight() / pageSize.getWidth();
        return new SizeF((float) Math.floor(maxHeight / ratio), maxHeight);
    }

    private SizeF fitBoth(Size pageSize, float maxWidth, float maxHeight) {
        float ratio = (float) pageSize.getWidth() / pageSize.getHeight();
        float w = maxWidth;
        float h = (float) Math.floor(maxWidth / ratio);
        // Example: fitting 600x800 into 1080x1200 gives height floor(1080/0.75)=1440, which
        // exceeds 1200, so the result becomes 900x1200.
        if (h > maxHeight) {
            h = maxHeight;
            w = (float) Math.floor(maxHeight * ratio);
        }
        return new SizeF(w, h);
    }
}
