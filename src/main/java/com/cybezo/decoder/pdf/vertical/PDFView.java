/*
 * Owns the scroll offsets and zoom of the page strip and turns touch input into changes to them.
 * Every move goes through moveTo, which clamps the offsets and updates the current page. Each
 * scroll step and each settled position (end of a fling, pinch or zoom animation, a jump, a
 * resize) calls loadPages, which drops queued render tasks and asks for parts again. Rendered
 * parts return through onBitmapRendered into the CacheManager, and onDraw paints page backgrounds,
 * then thumbnails, then tiles, all in document coordinates. A document passed to load waits in the
 * pending fields until the view has a size.
 */
package com.cybezo.decoder.pdf.vertical;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.OverScroller;

import com.cybezo.decoder.pdf.listener.OnPageChangeListener;
import com.cybezo.decoder.pdf.listener.OnTapListener;
import com.cybezo.decoder.pdf.util.FitPolicy;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.shockwave.pdfium.util.Size;
import com.shockwave.pdfium.util.SizeF;

/**
 * Shows a whole PDF document as one strip of pages (top to bottom, or left to right), scrolled,
 * flung and zoomed (pinch, double tap) by touch. Pages are drawn from rendered parts: a small
 * thumbnail of each visible page first, then tiles of PART_SIZE pixels at the current zoom, which
 * PagesLoader asks for and RenderingHandler renders in the background. Offsets are the position of
 * the document's top left corner in the view (0 or negative once scrolled).
 */
public class PDFView extends View {

    /**
     * Zoom range for pinching. A double tap steps through MIN, MID and MAX, then back to MIN.
     */
    static final float MIN_ZOOM = 1.0f;
    static final float MID_ZOOM = 1.75f;
    static final float MAX_ZOOM = 3.0f;

    /**
     * Null until a document is laid out and again after recycle; most methods return early while
     * it is null.
     */
    VerticalPdfFile pdfFile;
    final CacheManager cacheManager = new CacheManager();
    RenderingHandler renderingHandler;

    private HandlerThread renderingHandlerThread;
    private final PagesLoader pagesLoader;
    private final Paint paint = new Paint();
    private final Paint pagePaint = new Paint();

    private float zoom = 1f;
    private float currentXOffset = 0;
    private float currentYOffset = 0;
    private int currentPage = -1;
    private boolean swipeVertical = true;
    /** ARGB_8888 parts: sharper, and the platform renderer draws into them directly. */
    private boolean bestQuality = true;
    private boolean annotationRendering = false;
    private int spacing = 0;
    private FitPolicy fitPolicy = FitPolicy.WIDTH;

    /**
     * Held here until the view has a non-zero size, because the layout needs the view's
     * dimensions.
     */
    private PdfiumCore pendingCore;
    private PdfDocument pendingDocument;

    private OnPageChangeListener onPageChangeListener;
    private OnTapListener onTapListener;

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleGestureDetector;
    private final OverScroller scroller;
    private boolean flinging = false;
    private boolean scrolling = false;
    private boolean scaling = false;
    private ValueAnimator zoomAnimation;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pagePaint.setColor(Color.WHITE);
        // Filtering smooths parts drawn into a destination larger or smaller than their bitmap.
        paint.setFilterBitmap(true);
        pagesLoader = new PagesLoader(this);
        scroller = new OverScroller(context);
        TouchHandler touchHandler = new TouchHandler();
        gestureDetector = new GestureDetector(context, touchHandler);
        // Without this, onDoubleTap and onSingleTapConfirmed are never called.
        gestureDetector.setOnDoubleTapListener(touchHandler);
        scaleGestureDetector = new ScaleGestureDetector(context, touchHandler);
        // Makes sure onDraw runs even though the view may have no background.
        setWillNotDraw(false);
    }

    /**
     * Shows the document; it is laid out as soon as the view has a size. The view owns the
     * document from now on and closes it in recycle().
     */
    public void load(PdfiumCore pdfiumCore, PdfDocument pdfDocument) {
        // Frees any previous document and bitmaps first, so a second load does not keep the first
        // document open.
        recycle();
        pendingCore = pdfiumCore;
        pendingDocument = pdfDocument;
        // If the view has no size yet, onSizeChanged finishes the layout later.
        if (getWidth() > 0 && getHeight() > 0) {
            layoutDocument();
        }
    }

    private void layoutDocument() {
        PdfiumCore core = pendingCore;
        PdfDocument document = pendingDocument;
        // Cleared before the layout, so recycle and onSizeChanged do not close or lay out the same
        // document again.
        pendingCore = null;
        pendingDocument = null;
        if (core == null || document == null) {
            return;
        }
        pdfFile = new VerticalPdfFile(core, document, fitPolicy, new Size(getWidth(), getHeight()), null,
                swipeVertical, spacing);
        // A new rendering thread is created for each document, since recycle quits the previous
        // one.
        renderingHandlerThread = new HandlerThread("PDF renderer");
        renderingHandlerThread.start();
        renderingHandler = new RenderingHandler(renderingHandlerThread.getLooper(), this);
        renderingHandler.start();
        zoom = MIN_ZOOM;
        currentXOffset = 0;
        currentYOffset = 0;
        // Resetting to -1 makes the first moveTo report page 0 to the listener.
        currentPage = -1;
        // Clamps the start position; a document shorter than the view is centred instead of kept
        // at 0.
        moveTo(0, 0);
        loadPages();
    }

    /** Stops rendering, frees all bitmaps and closes the document. */
    public void recycle() {
        stopAnimations();
        if (renderingHandler != null) {
            // Stops the handler before dropping its queued tasks and quitting its thread, so no
            // new part is rendered for a document about to close.
            renderingHandler.stop();
            renderingHandler.removeMessages(RenderingHandler.MSG_RENDER_TASK);
        }
        if (renderingHandlerThread != null) {
            renderingHandlerThread.quit();
            renderingHandlerThread = null;
        }
        renderingHandler = null;
        // Bitmaps are freed before the document is disposed.
        cacheManager.recycle();
        if (pdfFile != null) {
            pdfFile.dispose();
            pdfFile = null;
        }
        if (pendingCore != null && pendingDocument != null) {
            // A document that was loaded but never laid out is closed here, because nothing else
            // owns it.
            pendingCore.closeDocument(pendingDocument);
        }
        pendingCore = null;
        pendingDocument = null;
    }

    public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    public void setOnTapListener(OnTapListener onTapListener) {
        this.onTapListener = onTapListener;
    }

    public int getPageCount() {
        return pdfFile != null ? pdfFile.getPagesCount() : 0;
    }

    public int getCurrentPage() {
        // Hides the -1 state before any page is known, so callers always get a valid index.
        return Math.max(0, currentPage);
    }

    /** Scrolls so that the page starts at the top (or left) of the view. */
    public void jumpTo(int page) {
        if (pdfFile == null) {
            return;
        }
        // Clamps the page into range: with 10 pages, jumpTo(15) goes to page 9 and jumpTo(-2) to
        // page 0.
        page = Math.max(0, Math.min(page, pdfFile.getPagesCount() - 1));
        // The negated page offset puts the page's start at the view's top or left edge, then
        // moveTo clamps it near the document's end.
        float offset = -pdfFile.getPageOffset(page, zoom);
        if (swipeVertical) {
            moveTo(currentXOffset, offset);
        } else {
            moveTo(offset, currentYOffset);
        }
        loadPages();
    }

    boolean isSwipeVertical() {
        return swipeVertical;
    }

    boolean isBestQuality() {
        return bestQuality;
    }

    boolean isAnnotationRendering() {
        return annotationRendering;
    }

    public float getZoom() {
        return zoom;
    }

    public float getCurrentXOffset() {
        return currentXOffset;
    }

    public float getCurrentYOffset() {
        return currentYOffset;
    }

    /** Asks for the parts that the current position needs, newest first. */
    void loadPages() {
        if (pdfFile == null || renderingHandler == null) {
            return;
        }
        // Render requests queued for an earlier position are dropped, so the thread only works on
        // what the new position needs.
        renderingHandler.removeMessages(RenderingHandler.MSG_RENDER_TASK);
        // Must run before the loader asks for parts, so parts it still needs move back from
        // passive to active.
        cacheManager.makeANewSet();
        pagesLoader.load();
        invalidate();
    }

    /** A part finished rendering (UI thread). */
    void onBitmapRendered(PagePart part) {
        if (pdfFile == null) {
            // A part that arrives after recycle has no cache left to go to, so its bitmap is freed
            // here.
            part.recycle();
            return;
        }
        if (part.isThumbnail()) {
            cacheManager.cacheThumbnail(part);
        } else {
            cacheManager.cachePart(part);
        }
        invalidate();
    }

    /** Moves the document to the offsets, kept within the view, and redraws. */
    void moveTo(float offsetX, float offsetY) {
        if (pdfFile == null) {
            return;
        }
        // The strip's long side follows the page layout and the short side is the view size times
        // zoom, for both orientations.
        float documentWidth = swipeVertical ? pdfFile.getViewWidth() * zoom : pdfFile.getScaledLength(zoom);
        float documentHeight = swipeVertical ? pdfFile.getScaledLength(zoom) : pdfFile.getViewHeight() * zoom;
        currentXOffset = clamp(offsetX, getWidth(), documentWidth);
        currentYOffset = clamp(offsetY, getHeight(), documentHeight);
        // Runs after both offsets are set, because the current page is read from the new position.
        updateCurrentPage();
        invalidate();
    }

    private static float clamp(float offset, float viewLength, float documentLength) {
        // A document shorter than the view is centred: a 600 document in a 1000 view gets offset
        // 200.
        if (documentLength <= viewLength) {
            return (viewLength - documentLength) / 2;
        }
        // Otherwise the offset stays within [view - document, 0]. For a 2500 document in a 1000
        // view, 200 becomes 0 and -2000 becomes -1500.
        return Math.max(viewLength - documentLength, Math.min(0, offset));
    }

    private void updateCurrentPage() {
        // The page is taken at the middle of the view, measured in document coordinates along the
        // strip.
        float position = swipeVertical ? -currentYOffset + getHeight() / 2f : -currentXOffset + getWidth() / 2f;
        int page = pdfFile.getPageIndex(position, zoom);
        // The listener fires only when the page changes, not on every move.
        if (page != currentPage) {
            currentPage = page;
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageChanged(page, pdfFile.getPagesCount());
            }
        }
    }

    /** Zooms to newZoom keeping the view point pivot still. */
    void zoomCenteredTo(float newZoom, PointF pivot) {
        float deltaZoom = newZoom / zoom;
        // zoom is set before moveTo, because moveTo clamps against the document size at the new
        // zoom.
        zoom = newZoom;
        float baseX = currentXOffset * deltaZoom;
        float baseY = currentYOffset * deltaZoom;
        // Keeps the pivot's document point under the pivot. From zoom 1 to 2 with offset -100 and
        // pivot 300, the offset becomes -200 + 300 - 600 = -500, and document point 400 lands at
        // -500 + 800 = 300.
        baseX += pivot.x - pivot.x * deltaZoom;
        baseY += pivot.y - pivot.y * deltaZoom;
        moveTo(baseX, baseY);
    }

    private void animateZoom(final PointF pivot, float toZoom) {
        stopAnimations();
        zoomAnimation = ValueAnimator.ofFloat(zoom, toZoom);
        zoomAnimation.setInterpolator(new DecelerateInterpolator());
        zoomAnimation.setDuration(400);
        zoomAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                zoomCenteredTo((Float) animation.getAnimatedValue(), pivot);
            }
        });
        zoomAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Parts are requested once, at the final zoom, not on every frame of the
                // animation.
                loadPages();
            }
        });
        zoomAnimation.start();
    }

    private void stopAnimations() {
        if (zoomAnimation != null) {
            zoomAnimation.cancel();
            zoomAnimation = null;
        }
        // Clearing the flag before force-finishing the scroller keeps computeScroll from treating
        // the stopped fling as a finished one.
        flinging = false;
        scroller.forceFinished(true);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (isInEditMode()) {
            return;
        }
        // While a fling runs, each frame moves the document and schedules the next frame.
        if (scroller.computeScrollOffset()) {
            moveTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
        } else if (flinging) {
            flinging = false;
            loadPages();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (isInEditMode() || w <= 0 || h <= 0) {
            return;
        }
        // The first real size lays out a document that was waiting in the pending fields.
        if (pendingDocument != null) {
            layoutDocument();
            return;
        }
        if (pdfFile == null) {
            return;
        }
        // Keep the same place of the document across the new layout
        float oldLength = pdfFile.getScaledLength(zoom);
        float position = swipeVertical ? -currentYOffset : -currentXOffset;
        // The position is saved as a fraction of the strip: at 500 of 2000 the fraction is 0.25,
        // and with a new length of 3000 the new offset is -750.
        float fraction = oldLength > 0 ? position / oldLength : 0;
        pdfFile.updateLayout(new Size(w, h));
        float newPosition = -fraction * pdfFile.getScaledLength(zoom);
        if (swipeVertical) {
            moveTo(currentXOffset, newPosition);
        } else {
            moveTo(newPosition, currentYOffset);
        }
        loadPages();
    }

    @Override
    protected void onDetachedFromWindow() {
        recycle();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || pdfFile == null) {
            return;
        }
        // Everything below is drawn in document coordinates; the visible window is (-xOffset,
        // -yOffset) plus the view size.
        canvas.translate(currentXOffset, currentYOffset);
        for (int page = 0; page < pdfFile.getPagesCount(); page++) {
            RectF pageRect = getPageRect(page);
            // Only pages that cross the visible window get a white background.
            if (RectF.intersects(pageRect, new RectF(-currentXOffset, -currentYOffset,
                    -currentXOffset + getWidth(), -currentYOffset + getHeight()))) {
                canvas.drawRect(pageRect, pagePaint);
            }
        }
        // Thumbnails are drawn first and tiles after, so sharper tiles cover the blurry thumbnail
        // wherever both exist.
        for (PagePart part : cacheManager.getThumbnails()) {
            drawPart(canvas, part);
        }
        for (PagePart part : cacheManager.getPageParts()) {
            drawPart(canvas, part);
        }
        // Undoes the translation so the canvas is left as it was received.
        canvas.translate(-currentXOffset, -currentYOffset);
    }

    /** Where the page lies in the document at the current zoom. */
    private RectF getPageRect(int page) {
        SizeF size = pdfFile.getScaledPageSize(page, zoom);
        // along is the page's start along the strip and across is its offset across it, which
        // centres a narrower page.
        float along = pdfFile.getPageOffset(page, zoom);
        float across = pdfFile.getPageCenterOffset(page, zoom);
        return swipeVertical ? new RectF(across, along, across + size.getWidth(), along + size.getHeight())
                : new RectF(along, across, along + size.getWidth(), across + size.getHeight());
    }

    private void drawPart(Canvas canvas, PagePart part) {
        // Skips parts whose bitmap has been recycled by eviction or recycle since they were
        // listed.
        if (part.getRenderedBitmap() == null || part.getRenderedBitmap().isRecycled()) {
            return;
        }
        RectF pageRect = getPageRect(part.getPage());
        RectF bounds = part.getPageRelativeBounds();
        // The bounds are fractions of the page: for a page rect at left 0, top 1000, 800 x 1200,
        // bounds (0.5, 0, 1, 0.25) map to (400, 1000, 800, 1300).
        RectF dst = new RectF(pageRect.left + bounds.left * pageRect.width(),
                pageRect.top + bounds.top * pageRect.height(),
                pageRect.left + bounds.right * pageRect.width(),
                pageRect.top + bounds.bottom * pageRect.height());
        if (!RectF.intersects(dst, new RectF(-currentXOffset, -currentYOffset, -currentXOffset + getWidth(),
                -currentYOffset + getHeight()))) {
            return;
        }
        Rect src = new Rect(0, 0, part.getRenderedBitmap().getWidth(), part.getRenderedBitmap().getHeight());
        // The whole bitmap is scaled into dst, so a tile rendered at an earlier zoom still lines
        // up with the page.
        canvas.drawBitmap(part.getRenderedBitmap(), src, dst, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pdfFile == null) {
            return super.onTouchEvent(event);
        }
        // Both detectors always see the event; the gesture detector is called first in the OR so
        // it is never skipped.
        boolean handled = scaleGestureDetector.onTouchEvent(event);
        handled = gestureDetector.onTouchEvent(event) || handled;
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scrolling) {
            scrolling = false;
            // A fling started in this same up event has already set flinging, and computeScroll
            // loads parts when it ends.
            if (!flinging) {
                loadPages();
            }
        }
        return handled || super.onTouchEvent(event);
    }

    private class TouchHandler extends GestureDetector.SimpleOnGestureListener
            implements ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // A new touch stops a running fling or zoom animation. Returning true makes the
            // detector deliver the rest of the gesture.
            stopAnimations();
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A listener returning true consumes the tap; otherwise the view's click handling
            // runs.
            if (onTapListener == null || !onTapListener.onTap(e)) {
                performClick();
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            PointF pivot = new PointF(e.getX(), e.getY());
            // Steps the zoom up: 1.2 goes to 1.75, 2 goes to 3, and 3 or more returns to 1.
            if (zoom < MID_ZOOM) {
                animateZoom(pivot, MID_ZOOM);
            } else if (zoom < MAX_ZOOM) {
                animateZoom(pivot, MAX_ZOOM);
            } else {
                animateZoom(pivot, MIN_ZOOM);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Pinching also produces scroll events, which are ignored so that only the scale moves
            // the document.
            if (scaling) {
                return true;
            }
            scrolling = true;
            // The distances are the previous position minus the current one, so they are
            // subtracted to follow the finger.
            moveTo(currentXOffset - distanceX, currentYOffset - distanceY);
            loadPages();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (scaling || pdfFile == null) {
                return false;
            }
            float documentWidth = swipeVertical ? pdfFile.getViewWidth() * zoom : pdfFile.getScaledLength(zoom);
            float documentHeight = swipeVertical ? pdfFile.getScaledLength(zoom) : pdfFile.getViewHeight() * zoom;
            // The same range that clamp uses. A document shorter than the view gives [0, 0], and
            // moveTo centres it on each frame.
            int minX = (int) Math.min(0, getWidth() - documentWidth);
            int minY = (int) Math.min(0, getHeight() - documentHeight);
            flinging = true;
            // computeScroll drives the fling frame by frame through moveTo.
            scroller.fling((int) currentXOffset, (int) currentYOffset, (int) velocityX, (int) velocityY,
                    minX, 0, minY, 0);
            postInvalidateOnAnimation();
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Clamps the product into [1, 3]: zoom 2.5 with factor 1.5 gives 3.75, which becomes
            // 3.
            float wantedZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
            zoomCenteredTo(wantedZoom, new PointF(detector.getFocusX(), detector.getFocusY()));
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            scaling = true;
            stopAnimations();
            if (getParent() != null) {
                // Keeps a scrolling parent from taking the touch stream while pinching.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Clearing the flag lets scrolling and flinging work again; parts are loaded at the
            // final zoom.
            scaling = false;
            loadPages();
        }
    }
}
