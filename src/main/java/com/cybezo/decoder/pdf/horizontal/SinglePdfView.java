/*
 * Draws one PDF page in a pager slot and keeps its pan and zoom state. The page offset is stored
 * in the shared HorizontalPDFFile under the page index, while the zoom factor is kept in this
 * view. scrollBy and zoomTo finish in setOffsetClamped, which centres the page or keeps its edges
 * inside the view. onDraw paints the whole-page bitmap stretched to the zoomed size, then a
 * sharper partial bitmap over the visible region. Attach, detach and the end of each gesture are
 * reported to two listeners, which is how the view gets its bitmaps from the adapter.
 */
package com.cybezo.decoder.pdf.horizontal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cybezo.decoder.pdf.Configurator;
import com.cybezo.decoder.pdf.horizontal.model.DefaultPDFPage;
import com.cybezo.decoder.pdf.horizontal.model.HorizontalPDFFile;
import com.cybezo.decoder.pdf.horizontal.model.PartialPDFPage;
import com.cybezo.decoder.pdf.link.DefaultLinkHandler;
import com.cybezo.decoder.pdf.vertical.model.LinkTapEvent;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.util.SizeF;

import java.util.List;

public class SinglePdfView extends View {

    private OnGestureListener gestureListener;
    private DefaultLinkHandler linkHandler;
    private int position;
    private HorizontalPDFFile pdfFile;
    /**
     * Null until setPage runs. Until then every size and offset getter returns 0, and onDraw draws
     * only the default background.
     */
    private DefaultPDFPage page;
    private AnimationManager animationManager = new AnimationManager(this);
    private GestureManager gestureManager = new GestureManager(this, animationManager);
    private PartialPDFPage partialPage;
    private Paint paint = new Paint();
    private OnTaskChangedListener taskListener;
    /**
     * Passed to getZoomedSize for every size used in layout and drawing; reset and onSizeChanged
     * bring it back to 1.
     */
    private float zoom = 1.0f;

    public SinglePdfView(Context context, int index, OnGestureListener onClickListener, OnTaskChangedListener
            taskChangedListener) {
        super(context);
        this.gestureListener = onClickListener;
        this.taskListener = taskChangedListener;
        position = index;
    }

    public SinglePdfView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public void scrollBy(float offsetX, float offsetY) {
        setOffsetClamped(getCurrentXOffset() + offsetX, getCurrentYOffset() + offsetY);
    }

    public void animateTo(float finalX, float finalY, float finalZoom) {
        animationManager.startZoomAnimation(finalX, finalY, zoom, finalZoom);
    }

    /**
     * Example: going from zoom 1 to 2 at offset (-10,0) with pivot (100,200) gives baseX
     * -20+100-200 = -120 and baseY 0+200-400 = -200, so the page point under the pivot stays under
     * it.
     */
    public void zoomTo(float destinationZoom, PointF centerPivot) {
        float deltaZoom = destinationZoom / zoom;
        // The zoom must change first, because setOffsetClamped clamps with the page size at the
        // new zoom.
        setZoom(destinationZoom);
        float baseX = getCurrentXOffset() * deltaZoom;
        float baseY = getCurrentYOffset() * deltaZoom;
        baseX += centerPivot.x - centerPivot.x * deltaZoom;
        baseY += centerPivot.y - centerPivot.y * deltaZoom;
        setOffsetClamped(baseX, baseY);
    }

    public void init(Configurator configurator, HorizontalPDFFile pdfFile) {
        this.pdfFile = pdfFile;
        this.linkHandler = new DefaultLinkHandler(configurator.onLinkClickListener);
    }

    public void setPage(DefaultPDFPage page, boolean invalidate) {
        this.page = page;
        // Gesture handling is enabled only once a page exists for it to act on.
        gestureManager.enable();
        if (invalidate)
            invalidate();
    }

    public void setPartialPage(PartialPDFPage partialPage) {
        this.partialPage = partialPage;
        invalidate();
    }

    /**
     * Uses position rather than page, so a view that has not been given a page can still be reset.
     * The centred offset is a SizeF with width as x and height as y, the same layout getPageOffset
     * uses.
     */
    public void reset(boolean invalidate) {
        partialPage = null;
        zoom = 1.f;
        SizeF size = pdfFile.getCenteredOffset(position);
        pdfFile.setPageOffset(position, size.getWidth(), size.getHeight());
        if (invalidate) {
            invalidate();
        }
    }

    /**
     * True when the zoomed page sticks out past either side. For example, offset -20 does, and so
     * does offset 0 with width 600 in a 500-wide view.
     */
    public boolean isHorizontalOverflow() {
        float offsetX = getCurrentXOffset();
        float endX = offsetX + getPageWidth();
        return !(offsetX >= 0 && endX <= getWidth());
    }

    public boolean dispatchTouch(MotionEvent event) {
        return gestureListener.onTouchEvent(event);
    }

    // Centers the page on an axis where it fits into the view, otherwise keeps its edges inside the view.
    public void setOffsetClamped(float baseX, float baseY) {
        RectF viewPort = new RectF(0, 0, getWidth(), getHeight());
        RectF pagePort = new RectF(baseX, baseY, baseX + getPageWidth(), baseY + getPageHeight());
        // Example with a 500-wide view: a 300-wide page at x 50 has centre 200 against 250, so
        // baseX becomes 100.
        if (pagePort.left >= viewPort.left && pagePort.right <= viewPort.right) {
            float centerX = (viewPort.right + viewPort.left) / 2.f;
            float pageCenterX = (pagePort.right + pagePort.left) / 2.f;
            baseX += centerX - pageCenterX;
        } else if (pagePort.left >= viewPort.left && pagePort.right >= viewPort.right) {
            baseX += viewPort.left - pagePort.left;
        } else if (pagePort.left <= viewPort.left && pagePort.right <= viewPort.right) {
            baseX += viewPort.right - pagePort.right;
        }

        if (pagePort.top >= viewPort.top && pagePort.bottom <= viewPort.bottom) {
            float centerY = (viewPort.bottom + viewPort.top) / 2.f;
            float pageCenterY = (pagePort.bottom + pagePort.top) / 2.f;
            baseY += centerY - pageCenterY;
        } else if (pagePort.top >= viewPort.top && pagePort.bottom >= viewPort.bottom) {
            baseY += viewPort.top - pagePort.top;
        } else if (pagePort.top <= viewPort.top && pagePort.bottom <= viewPort.bottom) {
            baseY += viewPort.bottom - pagePort.bottom;
        }

        // Unlike the getters, this needs page to be set, because it writes under
        // page.getPageIndex().
        pdfFile.setPageOffset(page.getPageIndex(), baseX, baseY);
        invalidate();
    }

    public boolean isVerticalOverflow() {
        float offsetY = getCurrentYOffset();
        float endY = offsetY + getPageHeight();
        return !(offsetY >= 0 && endY <= getHeight());
    }

    public void animateToFit() {
        // pageWidth and pageHeight actually hold the centred offset. (x - c·z)/(1 - z) is the
        // pivot at which zoomTo from z back to 1 lands on the centred value: z 2, x -300, c 50
        // gives 400, and -150+400-200 = 50.
        float pageWidth = pdfFile.getCenteredOffset(page.getPageIndex()).getWidth();
        float pageHeight = pdfFile.getCenteredOffset(page.getPageIndex()).getHeight();
        float ratio = zoom / 1.f;
        float targetX = (getCurrentXOffset() - pageWidth * ratio) / (1 - ratio);
        float targetY = (getCurrentYOffset() - pageHeight * ratio) / (1 - ratio);
        animationManager.startZoomAnimation(targetX, targetY, zoom, 1.f);
    }

    public boolean handleLinkTap(float posX, float posY) {
        // Link bounds are mapped with the zoomed size and the current offset cut to ints, and are
        // checked against the tap in view pixels.
        SizeF mappedSize = pdfFile.getZoomedSize(position, zoom);
        int pageWidth = (int) mappedSize.getWidth();
        int pageHeight = (int) mappedSize.getHeight();
        int activeX = (int) getCurrentXOffset();
        int activeY = (int) getCurrentYOffset();
        List<PdfDocument.Link> links = pdfFile.getPageLinks(position);
        // The first link in list order that contains the tap wins, so overlapping links go to the
        // earliest one.
        for (PdfDocument.Link link : links) {
            RectF targetRect = pdfFile.mapRectToDevice(position, activeX, activeY, pageWidth, pageHeight, link.getBounds());
            if (targetRect.contains(posX, posY)) {
                linkHandler.handleLink(new LinkTapEvent(posX, posY, posX, posY, targetRect, link));
                return true;
            }
        }
        return false;
    }

    @Override
    public void computeScroll() {
        // isInEditMode skips the fling step when the view runs in the layout editor preview.
        if (!isInEditMode())
            animationManager.computeFling();
    }

    /**
     * Each notify method forwards to the gesture listener. In PDFAdapter, each one leads to a
     * partial render of the visible area.
     */
    public void notifyRender() {
        gestureListener.onRender(this);
    }

    public void notifyScrollFinished() {
        gestureListener.onScrollFinished(this);
    }

    public void notifyFlingFinished() {
        gestureListener.onFlingFinished(this);
    }

    public void notifyScaleFinished() {
        gestureListener.onScaleFinished(this);
    }

    public float getCurrentXOffset() {
        // Getters fall back to 0 when there is no file or no page. Offsets come from pdfFile under
        // the page index, and sizes come from it at the current zoom.
        return pdfFile != null && page != null ? pdfFile.getPageOffset(page.getPageIndex()).getWidth() : 0;
    }

    public float getCurrentYOffset() {
        return pdfFile != null && page != null ? pdfFile.getPageOffset(page.getPageIndex()).getHeight() : 0;
    }

    public float getDefaultPageHeight() {
        return pdfFile != null && page != null ? pdfFile.getPageSize(page.getPageIndex()).getHeight() : 0;
    }

    public float getDefaultPageWidth() {
        return pdfFile != null && page != null ? pdfFile.getPageSize(page.getPageIndex()).getWidth() : 0;
    }

    public float getPageHeight() {
        return pdfFile != null && page != null ? pdfFile.getZoomedSize(page.getPageIndex(), zoom).getHeight() : 0;
    }

    public int getPageNumber() {
        return pdfFile != null && page != null ? page.getPageIndex() : 0;
    }

    public float getPageWidth() {
        return pdfFile != null && page != null ? pdfFile.getZoomedSize(page.getPageIndex(), zoom).getWidth() : 0;
    }

    public float getZoom() {
        return zoom;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs whether or not a page is set. The listener hands back a cached page or queues a
        // render for this position.
        taskListener.onAttached(position, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        taskListener.onDetached(position);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (page == null || pdfFile == null) {
            super.onDraw(canvas);
            return;
        }
        if (page.getBitmap() == null || page.getBitmap().isRecycled()) {
            // The page bitmap is gone, ask for it again
            taskListener.onAttached(position, this);
            super.onDraw(canvas);
        } else {
            Bitmap pageBitmap = page.getBitmap();
            int bitmapWidth = pageBitmap.getWidth();
            int bitmapHeight = pageBitmap.getHeight();
            Rect sourceRect = new Rect(0, 0, bitmapWidth, bitmapHeight);
            // The destination rectangle is the zoomed page size at the current offset, so the
            // bitmap is stretched whatever its own pixel size.
            SizeF scaledSize = pdfFile.getZoomedSize(page.getPageIndex(), zoom);
            float destinationLeft = getCurrentXOffset();
            float destinationTop = getCurrentYOffset();
            float destinationRight = getCurrentXOffset() + scaledSize.getWidth();
            float destinationBottom = getCurrentYOffset() + scaledSize.getHeight();
            RectF destinationRect = new RectF(destinationLeft, destinationTop, destinationRight, destinationBottom);
            canvas.drawBitmap(pageBitmap, sourceRect, destinationRect, paint);

            // Draw the sharper render of the visible part over the whole page
            if (partialPage != null && !partialPage.getBitmap().isRecycled()) {
                Bitmap partialBitmap = partialPage.getBitmap();
                RectF partialRect = partialPage.getPageRelativeBounds();
                int partialWidth = partialBitmap.getWidth();
                int partialHeight = partialBitmap.getHeight();
                Rect partialSourceRect = new Rect(0, 0, partialWidth, partialHeight);
                // With the earlier example, relative bounds (0.1,0.025) on a 1000x2000 scaled page
                // at (-100,-50) put the strip's top-left at (0,0).
                destinationLeft = getCurrentXOffset() + partialRect.left * scaledSize.getWidth();
                destinationTop = getCurrentYOffset() + partialRect.top * scaledSize.getHeight();

                SizeF stripSize = partialPage.getRenderSize();
                // The strip's render size stands for the whole page it was cut from. A
                // 500-pixel-wide strip from a 1000-wide render fills 1000·500/1000 = 500 view
                // pixels.
                destinationRight = destinationLeft + scaledSize.getWidth() * partialBitmap.getWidth() / stripSize.getWidth();
                destinationBottom = destinationTop + scaledSize.getHeight() * partialBitmap.getHeight() / stripSize.getHeight();
                RectF partialDestinationRect = new RectF(destinationLeft, destinationTop, destinationRight, destinationBottom);
                canvas.drawBitmap(partialBitmap, partialSourceRect, partialDestinationRect, paint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Offsets and clamping depend on the view size, so a resize stops animations and centres
        // the page again at zoom 1.
        animationManager.stopAll();
        reset(true);
    }

    /**
     * The adapter fetches or cancels bitmaps as the view enters or leaves the window. onDraw also
     * calls onAttached when the page bitmap has been recycled.
     */
    public interface OnTaskChangedListener {
        void onDetached(int pageIndex);

        void onAttached(int pageIndex, SinglePdfView pdfView);
    }

    /**
     * Gesture ends reported to the adapter. onTouchEvent passes raw events on, and PDFAdapter
     * turns them into tap callbacks.
     */
    public interface OnGestureListener {
        void onScrollFinished(SinglePdfView pdfView);

        void onFlingFinished(SinglePdfView pdfView);

        void onScaleFinished(SinglePdfView pdfView);

        void onRender(SinglePdfView pdfView);

        boolean onTouchEvent(MotionEvent event);
    }

}
