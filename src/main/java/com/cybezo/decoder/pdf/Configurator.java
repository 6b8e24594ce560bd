/*
 * Collects the document source, start page, password, drawing options and listeners for one
 * viewer. Each setter returns the same instance so calls chain, and every field is public, so the
 * viewer reads the fields and callers may also assign them directly. Nothing is checked or copied;
 * values are stored as given. The load-complete, draw, draw-all, scroll, render and long-press
 * listeners have no chain setter and stay null unless assigned directly.
 */
package com.cybezo.decoder.pdf;

import com.cybezo.decoder.pdf.listener.OnDrawListener;
import com.cybezo.decoder.pdf.listener.OnHandlerLinkListener;
import com.cybezo.decoder.pdf.listener.OnLoadCompleteListener;
import com.cybezo.decoder.pdf.listener.OnLongPressListener;
import com.cybezo.decoder.pdf.listener.OnPageChangeListener;
import com.cybezo.decoder.pdf.listener.OnPageErrorListener;
import com.cybezo.decoder.pdf.listener.OnPageScrollListener;
import com.cybezo.decoder.pdf.listener.OnRenderListener;
import com.cybezo.decoder.pdf.listener.OnTapListener;
import com.cybezo.decoder.pdf.navigation.ScrollHandle;
import com.cybezo.decoder.pdf.source.UriSource;

/**
 * Settings of one PDF viewer, filled in a chain (new Configurator(source).defaultPage(0)...); the
 * viewer reads the fields.
 */
public class Configurator {

    /**
     * The only value required up front; it is final, so one Configurator serves one document.
     */
    public final UriSource documentSource;
    /**
     * Page index the viewer starts at; this class does not check its range.
     */
    public int defaultPage = 0;
    /**
     * Null means no password was given.
     */
    public String password = null;
    public boolean antialiasing = true;
    /**
     * Stored as given; negative values are not rejected here.
     */
    public int spacing = 0;
    public ScrollHandle scrollHandle = null;

    public OnLoadCompleteListener onLoadCompleteListener;
    public OnPageChangeListener onPageChangeListener;
    public OnDrawListener onDrawListener;
    public OnDrawListener onDrawAllListener;
    public OnPageScrollListener onPageScrollListener;
    public OnRenderListener onRenderListener;
    public OnPageErrorListener onPageErrorListener;
    public OnTapListener onTapListener;
    public OnHandlerLinkListener onLinkClickListener;
    public OnLongPressListener onLongPressListener;

    public Configurator(UriSource documentSource) {
        this.documentSource = documentSource;
    }

    public Configurator defaultPage(int defaultPage) {
        this.defaultPage = defaultPage;
        return this;
    }

    public Configurator password(String password) {
        this.password = password;
        return this;
    }

    public Configurator enableAntialiasing(boolean antialiasing) {
        this.antialiasing = antialiasing;
        return this;
    }

    public Configurator spacing(int spacing) {
        this.spacing = spacing;
        return this;
    }

    public Configurator scrollHandle(ScrollHandle scrollHandle) {
        this.scrollHandle = scrollHandle;
        return this;
    }

    public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
        return this;
    }

    public Configurator onPageError(OnPageErrorListener onPageErrorListener) {
        this.onPageErrorListener = onPageErrorListener;
        return this;
    }

    public Configurator onTap(OnTapListener onTapListener) {
        this.onTapListener = onTapListener;
        return this;
    }

    /**
     * Stored in onLinkClickListener, whatever the method is called.
     */
    public Configurator linkHandler(OnHandlerLinkListener onLinkClickListener) {
        this.onLinkClickListener = onLinkClickListener;
        return this;
    }
}
