/*
 * Supplies one SinglePdfView per page of a HorizontalPDFFile to a pager, and renders those pages
 * on a background HandlerThread. open() installs a file, starts the thread and builds a
 * RenderingHandler on its looper. The handler's results come back through renderListener, which
 * posts them to the view for that page, found in the views SparseArray by position. A view that
 * gets attached shows a cached page or asks for a default-size render. Each finished scroll,
 * fling, scale or render request then asks for a sharper render of the part of the page that is
 * visible. release() pauses the handler, clears the cache, disposes the file and quits the thread.
 */
package com.cybezo.decoder.pdf.horizontal;

import android.content.Context;
import android.graphics.RectF;
import android.os.HandlerThread;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.decoder.pdf.Configurator;
import com.cybezo.decoder.pdf.exception.PageRenderingException;
import com.cybezo.decoder.pdf.horizontal.model.AbsPDFPage;
import com.cybezo.decoder.pdf.horizontal.model.DefaultPDFPage;
import com.cybezo.decoder.pdf.horizontal.model.HorizontalPDFFile;
import com.cybezo.decoder.pdf.horizontal.render.BitmapRenderListener;
import com.cybezo.decoder.pdf.horizontal.render.RenderingHandler;
import com.cybezo.decoder.pdf.listener.Callbacks;

public class PDFAdapter extends PDFPagerAdapter implements SinglePdfView.OnGestureListener {
    private Context context;
    private HorizontalPDFFile pdfFile;
    private Configurator configurator;
    Callbacks callbacks = new Callbacks();
    /**
     * Created in the constructor but started only by open(); every RenderingHandler runs on its
     * looper, and release() quits it.
     */
    private final HandlerThread renderThread;
    /**
     * Keyed by page position, filled in instantiateItem and emptied in destroyItem, so render
     * results for pages without a live view are dropped.
     */
    SparseArray<SinglePdfView> views;
    CacheManager cacheManager;
    RenderingHandler renderingHandler;

    public PDFAdapter(Context context, Configurator configurator) {
        this.context = context;
        views = new SparseArray<>();
        cacheManager = new CacheManager();
        renderThread = new HandlerThread("PDF renderer");
        this.configurator = configurator;
        // Copies each listener reference from the configurator into callbacks, which is the object
        // the adapter invokes from then on.
        callbacks.setOnLoadComplete(configurator.onLoadCompleteListener);
        callbacks.setOnPageChange(configurator.onPageChangeListener);
        callbacks.setOnDraw(configurator.onDrawListener);
        callbacks.setOnDrawAll(configurator.onDrawAllListener);
        callbacks.setOnPageScroll(configurator.onPageScrollListener);
        callbacks.setOnRender(configurator.onRenderListener);
        callbacks.setOnPageError(configurator.onPageErrorListener);
        callbacks.setOnTap(configurator.onTapListener);
        callbacks.setOnLinkClick(configurator.onLinkClickListener);
        callbacks.setOnLongPress(configurator.onLongPressListener);
    }

    @Override
    public int getCount() {
        // Stays at zero pages until open() has set a file, so the pager builds no views before
        // that.
        return pdfFile == null ? 0 : pdfFile.getPagesCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        SinglePdfView view = new SinglePdfView(context, position, this, new SinglePdfView.OnTaskChangedListener() {
            @Override
            public void onDetached(int position) {
                // Drops any queued render for this page once its view leaves the window.
                renderingHandler.cancelTask(position);
            }

            @Override
            public void onAttached(int pageIndex, SinglePdfView pdfView) {
                // The captured position and pageIndex come from the same index, since
                // SinglePdfView passes its own position back.
                DefaultPDFPage page = cacheManager.getPage(position);
                // A cached page whose bitmap has been recycled counts as missing and is rendered
                // again at CacheManager's default size.
                if (page != null && !page.getBitmap().isRecycled()) {
                    pdfView.setPage(page, true);
                } else {
                    renderingHandler.requestPage(position, CacheManager.getDefaultRenderSize(), true, false);
                }
            }
        });
        view.init(configurator, pdfFile);
        views.put(position, view);
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // reset(false) restores the centred offset and zoom 1 without a redraw, because the view
        // is about to be removed.
        if (views.get(position) != null)
            views.get(position).reset(false);
        container.removeView(views.get(position));
        views.remove(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void scrollBy(float dx, float dy) {
        // dx and dy become the file's view size, so queued messages with what 0 and 1 are dropped
        // and the cache is cleared, because those were computed for the old size.
        renderingHandler.removeMessages(0);
        renderingHandler.removeMessages(1);
        cacheManager.clear();
        pdfFile.setViewSize(dx, dy);
    }

    @Override
    public void onPageSwitched(int currentPosition, int previousPosition) {
        SinglePdfView view = views.get(currentPosition);
        if (view != null) {
            // Only the view at currentPosition is reset. It redraws after a move of one page or
            // less, and skips the redraw after a jump such as from 2 to 5.
            view.reset(Math.abs(currentPosition - previousPosition) > 1 ? false : true);
        }
    }

    public void notifyPageChanged(int position) {
        callbacks.callOnPageChange(position, getCount());
    }

    @Override
    public void onPageReset(int pageIndex) {
        SinglePdfView view = views.get(pageIndex);
        if (view != null) {
            view.reset(true);
        }
    }

    /**
     * Scroll, fling, scale and explicit render requests all end the same way, in a fresh partial
     * render of the part of the page that is now visible.
     */
    @Override
    public void onScrollFinished(SinglePdfView pdfView) {
        requestRender(pdfView);
    }

    @Override
    public void onFlingFinished(SinglePdfView pdfView) {
        requestRender(pdfView);
    }

    @Override
    public void onScaleFinished(SinglePdfView pdfView) {
        requestRender(pdfView);
    }

    @Override
    public void onRender(SinglePdfView pdfView) {
        requestRender(pdfView);
    }

    public void open(HorizontalPDFFile file) {
        // Pauses and empties the old handler before the file is swapped, so renders of the
        // previous document are not delivered. Reopening the same file skips dispose.
        if (renderingHandler != null) {
            renderingHandler.removeMessages(0);
            renderingHandler.removeMessages(1);
            renderingHandler.pause();
        }
        if (pdfFile != null && pdfFile != file)
            pdfFile.dispose();
        cacheManager.clear();
        this.pdfFile = file;
        // A HandlerThread can be started only once, so a later open() reuses the running thread
        // and only builds a new handler on its looper.
        if (!renderThread.isAlive())
            renderThread.start();
        renderingHandler = new RenderingHandler(renderThread.getLooper(), file, renderListener);
        renderingHandler.resume();
        // The pager is told about the new page count before the load-complete listener runs.
        notifyDataSetChanged();
        callbacks.callOnLoadComplete(file);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return callbacks.callOnTap(e);
    }

    /**
     * The render thread calls this, and post hands the result to the UI thread of the page's view.
     * Pages whose view was already destroyed get nothing.
     */
    private BitmapRenderListener renderListener = new BitmapRenderListener() {
        @Override
        public void onPageRendered(AbsPDFPage absPDFPage) {
            SinglePdfView pdfView = views.get(absPDFPage.getPageIndex());
            if (pdfView != null)
                pdfView.post(new PageRunnable(absPDFPage, cacheManager, pdfView));
        }

        @Override
        public void onRenderError(PageRenderingException ex) {
            // A render error is reported only when a page-error listener was configured, and is
            // otherwise dropped.
            if (callbacks.getOnPageError() != null)
                callbacks.getOnPageError().onPageError(ex.getPage(), ex.getCause());
        }
    };

    // Requests a high quality render of the part of the page that is visible in the view,
    // expressed relative to the page size.
    private void requestRender(SinglePdfView pdfView) {
        float viewLeft = pdfView.getCurrentXOffset();
        float viewTop = pdfView.getCurrentYOffset();
        RectF pageRect = new RectF(viewLeft, viewTop, viewLeft + pdfView.getPageWidth(), viewTop + pdfView
                .getPageHeight());
        RectF viewRect = new RectF(0, 0, pdfView.getWidth(), pdfView.getHeight());
        RectF relativeBounds = new RectF();
        // Example: a 1000x2000 page at offset (-100,-50) in a 500x800 view gives pageRect
        // (-100,-50,900,1950) and an intersection of (0,0,500,800).
        relativeBounds.setIntersect(pageRect, viewRect);

        float pageWidth = pageRect.right - pageRect.left;
        float pageHeight = pageRect.bottom - pageRect.top;

        // Continuing the example, the relative bounds are (100/1000, 50/2000, 600/1000, 850/2000)
        // = (0.1, 0.025, 0.6, 0.425).
        relativeBounds = new RectF((relativeBounds.left - pageRect.left) / pageWidth,
                (relativeBounds.top - pageRect.top) / pageHeight,
                (relativeBounds.right - pageRect.left) / pageWidth,
                (relativeBounds.bottom - pageRect.top) / pageHeight);
        int pageIndex = pdfView.getPageNumber();
        // Clears queued messages with what 1 before queueing, so only the latest request of that
        // kind waits, while messages with what 0 stay queued.
        renderingHandler.removeMessages(1);
        renderingHandler.requestRender(pageIndex, (int) pdfView.getPageWidth(), (int) pdfView.getPageHeight(), relativeBounds, true, false);
    }

    public void release() {
        // Nothing was opened (decoding never finished): there is no handler or file to release.
        if (pdfFile == null) {
            return;
        }
        renderingHandler.removeMessages(0);
        renderingHandler.removeMessages(1);
        renderingHandler.pause();
        cacheManager.clear();
        pdfFile.dispose();
        // The thread is now finished and cannot be started again, so open() must not be called on
        // this adapter after release.
        renderThread.quit();
    }

}
