/*
 * Runs on the looper given to the constructor. addRenderingTask wraps its arguments in a
 * RenderingTask and sends it as a message, and handleMessage turns each message into a PagePart
 * through proceed, one at a time in send order. A finished part is posted to
 * PDFView.onBitmapRendered, or recycled at once if stop was called in the meantime. start must be
 * called before any parts are delivered.
 */
package com.cybezo.decoder.pdf.vertical;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.cybezo.decoder.pdf.exception.PageRenderingException;

/**
 * Renders the parts PDFView asks for on a background looper and hands each finished part to the
 * view on the UI thread. While stopped, finished parts are dropped.
 */
class RenderingHandler extends Handler {

    static final int MSG_RENDER_TASK = 1;
    private static final String TAG = RenderingHandler.class.getName();

    private final PDFView pdfView;
    /**
     * Volatile because start and stop may be called from a thread other than the looper that reads
     * it; it starts false.
     */
    private volatile boolean running = false;

    RenderingHandler(Looper looper, PDFView pdfView) {
        super(looper);
        this.pdfView = pdfView;
    }

    /**
     * Queues a render of bounds (fractions of the page) into a bitmap of width x height pixels.
     */
    void addRenderingTask(int page, float width, float height, RectF bounds, boolean thumbnail, int cacheOrder,
                          boolean bestQuality, boolean annotationRendering) {
        RenderingTask task = new RenderingTask(width, height, bounds, page, thumbnail, cacheOrder, bestQuality,
                annotationRendering);
        sendMessage(obtainMessage(MSG_RENDER_TASK, task));
    }

    void start() {
        running = true;
    }

    void stop() {
        running = false;
    }

    @Override
    public void handleMessage(Message message) {
        RenderingTask task = (RenderingTask) message.obj;
        try {
            final PagePart part = proceed(task);
            if (part != null) {
                // Checked after rendering, so a stop that arrives while a page is drawing still
                // drops that part.
                if (running) {
                    pdfView.post(new Runnable() {
                        @Override
                        public void run() {
                            pdfView.onBitmapRendered(part);
                        }
                    });
                } else {
                    // Nothing else holds this part, so its bitmap is freed here.
                    part.recycle();
                }
            }
        } catch (final PageRenderingException ex) {
            // A failing page is logged and its task dropped, and later tasks keep running.
            Log.e(TAG, "Cannot render page " + ex.getPage(), ex);
        }
    }

    private PagePart proceed(RenderingTask task) throws PageRenderingException {
        // Read on every task, so a document swapped or cleared in PDFView applies to tasks already
        // queued.
        VerticalPdfFile pdfFile = pdfView.pdfFile;
        if (pdfFile == null) {
            return null;
        }
        pdfFile.openPage(task.page);
        // Sizes are rounded to whole pixels, so anything under half a pixel becomes 0 and yields
        // no part.
        int w = Math.round(task.width);
        int h = Math.round(task.height);
        if (w == 0 || h == 0 || pdfFile.pageHasError(task.page)) {
            return null;
        }
        Bitmap render;
        try {
            // ARGB_8888 uses 4 bytes per pixel with alpha and RGB_565 uses 2 bytes without. A size
            // the platform rejects ends in a logged null.
            render = Bitmap.createBitmap(w, h, task.bestQuality ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Cannot create bitmap", e);
            return null;
        }
        // The bitmap holds only the bounds of the page: the whole page is drawn larger and shifted
        float pageWidth = w / task.bounds.width();
        float pageHeight = h / task.bounds.height();
        // Example: a 500x400 bitmap for bounds 0.5,0.25 to 1.0,0.5 gives a 1000x1600 page drawn at
        // -500,-400.
        int left = Math.round(-task.bounds.left * pageWidth);
        int top = Math.round(-task.bounds.top * pageHeight);
        Rect pageRect = new Rect(left, top, left + Math.round(pageWidth), top + Math.round(pageHeight));
        pdfFile.renderPageBitmap(render, task.page, pageRect, task.annotationRendering);
        return new PagePart(task.page, render, task.bounds, task.thumbnail, task.cacheOrder);
    }

    private static class RenderingTask {
        final float width;
        final float height;
        final RectF bounds;
        final int page;
        final boolean thumbnail;
        final int cacheOrder;
        final boolean bestQuality;
        final boolean annotationRendering;

        RenderingTask(float width, float height, RectF bounds, int page, boolean thumbnail, int cacheOrder,
                      boolean bestQuality, boolean annotationRendering) {
            this.page = page;
            this.width = width;
            this.height = height;
            this.bounds = bounds;
            this.thumbnail = thumbnail;
            this.cacheOrder = cacheOrder;
            this.bestQuality = bestQuality;
            this.annotationRendering = annotationRendering;
        }
    }
}
