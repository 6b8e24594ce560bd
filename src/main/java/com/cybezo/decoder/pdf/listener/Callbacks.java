/*
 * Holds one reference per listener kind; each setter replaces it, and null clears it. The call
 * methods check for a missing listener themselves, so callers can report without checking. The
 * page error listener is read through getOnPageError, so its caller makes that check.
 */
package com.cybezo.decoder.pdf.listener;

import android.view.MotionEvent;

import com.cybezo.decoder.pdf.source.AbsPdfFile;

/**
 * The listeners a PDF viewer reports to, each optional; a callOn method does nothing (and returns
 * false) when its listener is not set.
 */
public class Callbacks {

    private OnLoadCompleteListener onLoadCompleteListener;
    private OnPageChangeListener onPageChangeListener;
    private OnDrawListener onDrawListener;
    /**
     * Stored apart from onDrawListener, with the same interface.
     */
    private OnDrawListener onDrawAllListener;
    private OnPageScrollListener onPageScrollListener;
    private OnRenderListener onRenderListener;
    private OnPageErrorListener onPageErrorListener;
    private OnTapListener onTapListener;
    private OnHandlerLinkListener onLinkClickListener;
    private OnLongPressListener onLongPressListener;

    public void setOnLoadComplete(OnLoadCompleteListener onLoadCompleteListener) {
        this.onLoadCompleteListener = onLoadCompleteListener;
    }

    public void callOnLoadComplete(AbsPdfFile pdfFile) {
        // Needs both the listener and the file; the listener gets only the page count. Example: a
        // 12-page file calls loadComplete(12).
        if (onLoadCompleteListener != null && pdfFile != null) {
            onLoadCompleteListener.loadComplete(pdfFile.getPagesCount());
        }
    }

    public void setOnPageChange(OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    public void callOnPageChange(int page, int pagesCount) {
        // Both numbers pass through unchanged.
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageChanged(page, pagesCount);
        }
    }

    public void setOnDraw(OnDrawListener onDrawListener) {
        this.onDrawListener = onDrawListener;
    }

    public void setOnDrawAll(OnDrawListener onDrawAllListener) {
        this.onDrawAllListener = onDrawAllListener;
    }

    public void setOnPageScroll(OnPageScrollListener onPageScrollListener) {
        this.onPageScrollListener = onPageScrollListener;
    }

    public void setOnRender(OnRenderListener onRenderListener) {
        this.onRenderListener = onRenderListener;
    }

    public void setOnPageError(OnPageErrorListener onPageErrorListener) {
        this.onPageErrorListener = onPageErrorListener;
    }

    public OnPageErrorListener getOnPageError() {
        return onPageErrorListener;
    }

    public void setOnTap(OnTapListener onTapListener) {
        this.onTapListener = onTapListener;
    }

    public boolean callOnTap(MotionEvent event) {
        // False without a listener, so an unheard tap counts as not handled and the listener's own
        // answer is returned otherwise.
        return onTapListener != null && onTapListener.onTap(event);
    }

    public void setOnLinkClick(OnHandlerLinkListener onLinkClickListener) {
        this.onLinkClickListener = onLinkClickListener;
    }

    public void setOnLongPress(OnLongPressListener onLongPressListener) {
        this.onLongPressListener = onLongPressListener;
    }
}
