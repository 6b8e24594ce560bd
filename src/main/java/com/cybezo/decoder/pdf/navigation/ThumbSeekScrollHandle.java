/*
 * Draws a horizontal strip of page thumbnails that works as a seek bar, with an enlarged thumbnail
 * of the current page on top, and reports the page under the finger to an OnScrollListener.
 * Thumbnails are made off the UI thread: onDraw and drawIndicator call requestThumb for each
 * missing bitmap, requestThumb queues a RenderInfo and starts a PdfRenderThread when none is
 * alive, and that thread renders into thumbCache and posts a redraw. No thumbnails are drawn and
 * touches go to View until setPdfFile has supplied a document; updateThumbPages picks which pages
 * get a slot whenever the document or the view size changes.
 */
package com.cybezo.decoder.pdf.navigation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.cybezo.decoder.R;
import com.cybezo.decoder.pdf.source.AbsPdfFile;
import com.shockwave.pdfium.util.Size;

import java.util.ArrayList;
import com.cybezo.decoder.pdf.exception.PageRenderingException;

public class ThumbSeekScrollHandle extends View implements ScrollHandle {
    //内容宽度
    private int contentWidth = 0;
    //存放预览图
    // The render thread fills it while drawing reads it, so every access holds its lock.
    SparseArray<Bitmap> thumbCache;
    //页数
    private int pageCount;
    //显示预览图的页码
    private ArrayList<Integer> thumbPages;
    //渲染队列
    RenderingTaskQueue<RenderInfo> renderQueue;
    //间隔
    private int spacing = 15;
    //当前预览页码
    private int currentPage = 0;
    private float touchFraction;
    private Paint paint;
    private OnScrollListener scrollListener;
    //预览图尺寸
    private Size thumbSize;
    AbsPdfFile pdfFile;
    private PdfRenderThread renderThread;
    //停止渲染
    boolean stopRendering = false;

    public ThumbSeekScrollHandle(Context context) {
        this(context, null);
    }

    public ThumbSeekScrollHandle(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbCache = new SparseArray<>();
        renderQueue = new RenderingTaskQueue<>(5, 0);
        setClickable(true);
        thumbPages = new ArrayList<>();
        renderThread = new PdfRenderThread(this);

        paint = new Paint();
        paint.setColor(Color.WHITE);
        setBackgroundColor(context.getResources().getColor(R.color.preview_bottom_bg));

        thumbSize = new Size((int) getContext().getResources().getDimension(R.dimen.decoder_slidle_thumb_width),
                (int) getContext().getResources().getDimension(R.dimen.decoder_slidle_thumb_height));
    }

    private boolean hasDocument() {
        return pdfFile != null;
    }

    private int getMaxThumbCount() {
        //预览图显示宽度，和 PDF的宽度不是一个概念
        int showWidth = getMeasuredWidth();
        // Width beyond 1080 px adds no slots. Example: 1080 px with a 60 px thumb and 15 px
        // spacing gives (1080 - 15) / 75 = 14 slots.
        showWidth = showWidth <= 1080 ? showWidth : 1080;
        int maxCount = (showWidth - spacing) / (thumbSize.getWidth() + spacing);
        return maxCount;
    }

    private int getStartX() {
        // Centers the thumbnail row inside the padded width.
        return (getMeasuredWidth() - getPaddingLeft() - getContentWidth() - getPaddingRight()) / 2;
    }

    private int getContentWidth() {
        return (thumbPages.size() - 1) * (thumbSize.getWidth() + spacing) + thumbSize.getWidth();
    }

    private void updateThumbPages() {
        if (thumbPages == null || pageCount <= 0) {
            return;
        }
        int thumbMaxCount = getMaxThumbCount();
        thumbPages.clear();
        if (pageCount <= thumbMaxCount) {
            for (int i = 0; i < pageCount; i++) {
                thumbPages.add(i);
            }
        } else {
            //如果pdf页数超过缩略图数量，那么需要计算出哪些页码的缩略图来作为滑动条显示
            float exactStep = (pageCount - 1f) / (thumbMaxCount - 1f);
            float fraction = 0f;
            for (int i = 0; i < thumbMaxCount - 1; i++) {
                Integer index = Math.round(fraction);
                if (index < pageCount) {
                    thumbPages.add(index);
                }
                fraction += exactStep;
            }
            thumbPages.add(pageCount - 1);
        }
        // Cached for onTouchEvent, which maps finger positions against it.
        contentWidth = getContentWidth();
    }


    @Override
    public void setPosition(int position) {
        if (currentPage != position) {
            currentPage = position;
            invalidate();
        }
    }

    void requestThumb(int thumbIndex, int width, int height) {
        // A page already waiting in the queue is not queued twice.
        if (!renderQueue.containsTask(thumbIndex)) {
            RenderInfo renderInfo = new RenderInfo(this, thumbIndex, width, height);
            renderQueue.addTask(renderInfo, thumbIndex);
            // The render thread returns once the queue is empty, and a finished Thread cannot be
            // started again, so a new one is made here.
            if (renderThread == null || !renderThread.isAlive()) {
                renderThread = new PdfRenderThread(this);
                renderThread.start();
            }
        }
    }

    void onThumbRendered(final Bitmap renderBmp, final Rect rect, int pageIndex, int width, int height) {
        // Called from the render thread; invalidate is posted so it runs on the UI thread, and the
        // next onDraw picks the bitmap up from thumbCache.
        post(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }

    protected void drawIndicator(Canvas canvas, int currentPage) {
        // The indicator is the thumbnail grown by 1.25 and centered vertically.
        int startY = (getMeasuredHeight() - (int) (thumbSize.getHeight() * 1.25f)) / 2;
        // x follows the page's share of the content width, so the current page need not be one of
        // thumbPages and its own thumbnail is requested below.
        int startX = getStartX() + getContentWidth() * currentPage / pageCount;
        int width = (int) (thumbSize.getWidth() * 1.25f);
        int height = (int) (thumbSize.getHeight() * 1.25f);
        // Example: a 60 px thumbnail gives a 75 px indicator shifted (75 - 60) / 2 = 7 px left so
        // it stays centered on that point; it is clamped at the left edge.
        startX = startX - (width - thumbSize.getWidth()) / 2;
        startX = startX < 0 ? 0 : startX;
        Bitmap thumb;
        synchronized (thumbCache) {
            thumb = thumbCache.get(currentPage);
        }
        Rect dst = new Rect(startX, startY, startX + width, startY + height);
        // A missing or recycled bitmap is requested and shown as a white box until the redraw
        // after it is rendered.
        if (thumb == null || thumb.isRecycled()) {
            requestThumb(currentPage, thumbSize.getWidth(), thumbSize.getHeight());
            canvas.drawRect(dst, paint);
        } else {
            canvas.drawBitmap(thumb, new Rect(0, 0, thumbSize.getWidth(), thumbSize.getHeight()), dst, paint);
        }
    }

    public void setPdfFile(AbsPdfFile pdfFile) {
        this.pdfFile = pdfFile;
        pageCount = pdfFile.getPagesCount();
        updateThumbPages();
        // The constructor creates the thread without starting it, so the first document starts it
        // here.
        if (!renderThread.isAlive()) {
            renderThread = new PdfRenderThread(this);
            renderThread.start();
        }
        invalidate();
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hasDocument()) {
            int x = getStartX();
            int y = (getMeasuredHeight() - thumbSize.getHeight()) / 2;
            for (int i = 0; i < thumbPages.size(); i++) {
                // The first slot starts one spacing in from startX; each later slot moves one
                // thumbnail width plus spacing.
                if (i == 0) {
                    x += spacing;
                } else {
                    x = x + spacing + thumbSize.getWidth();
                }
                int index = thumbPages.get(i);
                Bitmap thumb;
                synchronized (thumbCache) {
                    thumb = thumbCache.get(index);
                }
                Rect dst = new Rect(x, y, x + thumbSize.getWidth(), y + thumbSize.getHeight());
                if (thumb == null || thumb.isRecycled()) {
                    requestThumb(index, thumbSize.getWidth(), thumbSize.getHeight());
                    canvas.drawRect(dst, paint);
                } else {
                    canvas.drawBitmap(thumb, new Rect(0, 0, thumbSize.getWidth(), thumbSize.getHeight()), dst, paint);
                }
            }
            // Drawn last so the indicator covers the thumbnails under it.
            drawIndicator(canvas, currentPage);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The slot count depends on the measured width, so the page choice is redone on every
        // resize.
        updateThumbPages();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!hasDocument()) {
            return super.onTouchEvent(event);
        }
        int startX = (getMeasuredWidth() - contentWidth) / 2;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Touches left or right of the content are consumed but change nothing.
                if (event.getX() < startX || event.getX() > startX + contentWidth) {
                    return true;
                }
                // Example: content 1000 px wide, finger 250 px in and 100 pages give 0.25 and page
                // 25; the clamp keeps the right edge, fraction 1, on the last page.
                touchFraction = (event.getX() - startX) / contentWidth;
                currentPage = (int) (touchFraction * pageCount);
                if (currentPage < 0) {
                    currentPage = 0;
                } else if (currentPage >= pageCount) {
                    currentPage = pageCount - 1;
                }
                if (scrollListener != null) {
                    // The listener hears every down and move inside the content, even if the page
                    // did not change.
                    scrollListener.onScroll(currentPage);
                }
                postInvalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Up and cancel are consumed without changing the page.
                return true;
        }

        return super.onTouchEvent(event);
    }

    public void setOnScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /** The user dragged the handle to another page. */
    public interface OnScrollListener {
        void onScroll(int page);
    }

    static class PdfRenderThread extends Thread {
        final ThumbSeekScrollHandle handle;

        PdfRenderThread(ThumbSeekScrollHandle handle) {
            this.handle = handle;
        }

        @Override
        public void run() {
            // Loops until the queue is empty or stopRendering is set; thumbCache is read and
            // written only under its lock, while the rendering itself runs outside it.
            while (!handle.stopRendering) {
                RenderInfo renderInfo = handle.renderQueue.pollTask();
                if (renderInfo == null) {
                    return;
                }
                //计算后的尺寸
                Rect pSize = handle.pdfFile.getPageRect(renderInfo.pageIndex, renderInfo.width, renderInfo.height);
                Bitmap bitmap;
                synchronized (handle.thumbCache) {
                    bitmap = handle.thumbCache.get(renderInfo.pageIndex);
                }
                // A usable cached bitmap is not rendered again; the redraw is still posted.
                if (bitmap == null || bitmap.isRecycled()) {
                    if (pSize.width() > 0 && pSize.height() > 0) {
                        bitmap = Bitmap.createBitmap(pSize.width(), pSize.height(), Bitmap.Config.RGB_565);
                        try {
                            handle.pdfFile.openPage(renderInfo.pageIndex);
                            handle.pdfFile.renderThumbnail(bitmap, renderInfo.pageIndex, false);
                            synchronized (handle.thumbCache) {
                                handle.thumbCache.put(renderInfo.pageIndex, bitmap);
                            }
                        } catch (PageRenderingException e) {
                            // On failure nothing is cached, so the slot stays a white box and
                            // onDraw requests the page again.
                            e.printStackTrace();
                        }
                    } else {
                        // A page with an empty computed size ends the thread; the next
                        // requestThumb starts a new one.
                        return;
                    }
                }
                Bitmap value;
                synchronized (handle.thumbCache) {
                    value = handle.thumbCache.get(renderInfo.pageIndex);
                }
                handle.onThumbRendered(value, pSize, renderInfo.pageIndex, renderInfo.width, renderInfo.height);
            }
        }
    }

    /**
     * One queued thumbnail request: the page and the size it is wanted at.
     */
    static class RenderInfo {
        final ThumbSeekScrollHandle owner;
        public int pageIndex;
        public int width;
        public int height;

        public RenderInfo(ThumbSeekScrollHandle handle, int i, int w, int h) {
            owner = handle;
            pageIndex = i;
            width = w;
            height = h;
        }
    }
}
