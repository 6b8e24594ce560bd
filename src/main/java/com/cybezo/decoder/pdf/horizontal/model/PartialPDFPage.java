/*
 * Adds where the bitmap sits on the page and the size at which the page was rendered. Example:
 * bounds 0.5,0.5 to 1,1 with a render size of 2000 by 3000 mean the bitmap covers the bottom-right
 * quarter, a 1000 by 1500 area.
 */
package com.cybezo.decoder.pdf.horizontal.model;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.shockwave.pdfium.util.SizeF;

/**
 * The visible part of a zoomed page, rendered sharp: its bounds as fractions of the page (0 to 1)
 * and the size the whole page had in that render.
 */
public class PartialPDFPage extends AbsPDFPage {

    private final RectF pageRelativeBounds;
    private final SizeF renderSize;

    public PartialPDFPage(int pageIndex, Bitmap bitmap, RectF pageRelativeBounds, SizeF renderSize) {
        super(pageIndex, bitmap);
        this.pageRelativeBounds = pageRelativeBounds;
        this.renderSize = renderSize;
    }

    public RectF getPageRelativeBounds() {
        return pageRelativeBounds;
    }

    public SizeF getRenderSize() {
        return renderSize;
    }
}
