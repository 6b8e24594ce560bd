/*
 * Renders PDF pages to bitmaps on the thread of the given Looper and hands the results to a
 * BitmapRenderListener. requestPage queues a whole-page render whose width sets the scale,
 * requestRender queues a render of one rectangle of a page, and handleMessage turns each queued
 * RenderingTask into a DefaultPDFPage or PartialPDFPage. Results reach the listener only while
 * rendering is enabled: the flag starts false, so resume must be called first, and pause makes
 * later results be recycled instead.
 */
package com.cybezo.decoder.pdf.horizontal.render;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.cybezo.decoder.pdf.exception.PageRenderingException;
import com.cybezo.decoder.pdf.horizontal.model.AbsPDFPage;
import com.cybezo.decoder.pdf.horizontal.model.DefaultPDFPage;
import com.cybezo.decoder.pdf.horizontal.model.HorizontalPDFFile;
import com.cybezo.decoder.pdf.horizontal.model.PartialPDFPage;
import com.shockwave.pdfium.util.SizeF;

public class RenderingHandler extends Handler {
    private static final String TAG = RenderingHandler.class.getName();
    private HorizontalPDFFile pdfFile;
    private BitmapRenderListener listener;
    private boolean renderingEnabled = false;

    public RenderingHandler(Looper looper, HorizontalPDFFile pdfFile, BitmapRenderListener listener) {
        super(looper);
        this.pdfFile = pdfFile;
        this.listener = listener;
    }

    private AbsPDFPage renderPage(RenderingTask task) throws PageRenderingException {
        pdfFile.openPage(task.page);
        int w = Math.round(task.width);
        int h = Math.round(task.height);
        // A size that rounds to zero, for example from createForFile on a page with no fitted
        // width, yields no page instead of an empty bitmap.
        if (w == 0 || h == 0 || pdfFile.pageHasError(task.page)) {
            return null;
        }
        Bitmap bitmap;
        try {
            // The bitmap covers only the bounds part. Example: w 1000, h 1400 and bounds (0.25,
            // 0.5, 0.5, 0.75) give a 250x350 bitmap.
            int rectWidth = (int) (w * task.bounds.right - w * task.bounds.left);
            int rectHeight = (int) (h * task.bounds.bottom - h * task.bounds.top);
            bitmap = Bitmap.createBitmap(rectWidth, rectHeight, task.bestQuality ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Cannot create bitmap", e);
            return null;
        }

        // The page is drawn at the full w x h but shifted left and up by the bounds' start; with
        // the example above the rect is (-250, -700, 750, 700), so the wanted part lands at the
        // bitmap's origin.
        pdfFile.renderPageBitmap(bitmap, task.page, new Rect((int) (-w * task.bounds.left), (int) (-h * task.bounds.top), (int) (w - w * task.bounds.left), (int) (h - h * task.bounds.top)), task.annotationRendering);
        return task.partial ? new PartialPDFPage(task.page, bitmap, task.bounds, new SizeF(w, h)) : new DefaultPDFPage(task.page, bitmap, task.scale);
    }

    public void pause() {
        renderingEnabled = false;
    }

    public void cancelTask(int index) {
        // Whole-page requests use the negated page index as message code, so this drops the queued
        // requestPage messages for that page; a render already running is not stopped.
        removeMessages(0 - index);
    }

    public void requestRender(int page, int w, int h, RectF rect, boolean thumb, boolean annotate) {
        sendMessage(obtainMessage(1, RenderingTask.create(page, w, h, rect, thumb, annotate)));
    }

    public void requestPage(int index, int w, boolean thumb, boolean annotate) {
        Message message = obtainMessage(0 - index, RenderingTask.createForFile(this.pdfFile, index, w, thumb, annotate));
        sendMessage(message);
    }

    public void resume() {
        renderingEnabled = true;
    }

    @Override
    public void handleMessage(Message message) {
        RenderingTask task = (RenderingTask) message.obj;
        if (task == null) return;
        try {
            AbsPDFPage absPDFPage = renderPage(task);
            if (absPDFPage != null) {
                // The page is still rendered while paused; its bitmap is then recycled because
                // nobody receives it.
                if (renderingEnabled) {
                    listener.onPageRendered(absPDFPage);
                } else {
                    absPDFPage.getBitmap().recycle();
                }
            }
        } catch (PageRenderingException e) {
            // Errors reach the listener even while rendering is paused.
            listener.onRenderError(e);
        }
    }

    /**
     * One render request of RenderingHandler: the page, the size the whole page renders at, the part
     * of the page wanted (fractions 0 to 1) and whether it is a partial (zoomed) render.
     */
    static class RenderingTask {

        int page;
        float width;
        float height;
        RectF bounds;
        boolean bestQuality;
        boolean annotationRendering;
        boolean partial;
        /** Render width against the page's fitted width (1 at the fitted size). */
        float scale = 1f;

        private RenderingTask(int page, float width, float height, RectF bounds, boolean bestQuality,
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
        static RenderingTask create(int page, int w, int h, RectF bounds, boolean bestQuality,
                                                     boolean annotationRendering) {
            // The bounds are copied, so the caller may reuse its RectF after queuing.
            return new RenderingTask(page, w, h, new RectF(bounds), bestQuality, annotationRendering, true);
        }

        /** The whole page rendered w pixels wide; the height keeps the page's proportions. */
        static RenderingTask createForFile(HorizontalPDFFile pdfFile, int page, int w, boolean bestQuality,
                                                            boolean annotationRendering) {
            SizeF fitted = pdfFile.getScaledSize(page);
            // Example: a page fitted at 800x1000 and w 400 give height 500 and scale 0.5; a zero
            // fitted width gives height 0, which renderPage treats as nothing to draw.
            float height = fitted.getWidth() > 0 ? w * fitted.getHeight() / fitted.getWidth() : 0;
            RenderingTask task = new RenderingTask(page, w, height,
                    new RectF(0, 0, 1, 1), bestQuality, annotationRendering, false);
            task.scale = fitted.getWidth() > 0 ? w / fitted.getWidth() : 1f;
            return task;
        }
    }
}
