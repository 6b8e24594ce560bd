package com.cybezo.decoder.pdf.horizontal.render;

import android.graphics.RectF;

import com.cybezo.decoder.pdf.horizontal.model.HorizontalPDFFile;
import com.shockwave.pdfium.util.SizeF;

/**
 * One render request of RenderingHandler: the page, the size the whole page renders at, the part
 * of the page wanted (fractions 0 to 1) and whether it is a partial (zoomed) render.
 */
class RenderingHandler$RenderingTask {

    int page;
    float width;
    float height;
    RectF bounds;
    boolean bestQuality;
    boolean annotationRendering;
    boolean partial;
    /** Render width against the page's fitted width (1 at the fitted size). */
    float scale = 1f;

    private RenderingHandler$RenderingTask(int page, float width, float height, RectF bounds, boolean bestQuality,
                                           boolean annotationRendering, boolean partial) {
        this.page = page;
        this.width = width;
        this.height = height;
        this.bounds = bounds;
        this.bestQuality = bestQuality;
        this.annotationRendering = annotationRendering;
        this.partial = partial;
    }

    /** The part of the page within bounds, for a page rendered at w x h. */
    static RenderingHandler$RenderingTask create(int page, int w, int h, RectF bounds, boolean bestQuality,
                                                 boolean annotationRendering) {
        return new RenderingHandler$RenderingTask(page, w, h, new RectF(bounds), bestQuality, annotationRendering, true);
    }

    /** The whole page rendered w pixels wide; the height keeps the page's proportions. */
    static RenderingHandler$RenderingTask createForFile(HorizontalPDFFile pdfFile, int page, int w, boolean bestQuality,
                                                        boolean annotationRendering) {
        SizeF fitted = pdfFile.getScaledSize(page);
        float height = fitted.getWidth() > 0 ? w * fitted.getHeight() / fitted.getWidth() : 0;
        RenderingHandler$RenderingTask task = new RenderingHandler$RenderingTask(page, w, height,
                new RectF(0, 0, 1, 1), bestQuality, annotationRendering, false);
        task.scale = fitted.getWidth() > 0 ? w / fitted.getWidth() : 1f;
        return task;
    }
}
