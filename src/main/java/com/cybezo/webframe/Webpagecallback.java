/*
 * Bridges one JavaScript call to a Java callback, dropping the data when no callback was given or
 * its screen is gone.
 */
package com.cybezo.webframe;

import android.webkit.JavascriptInterface;

import com.cybezo.webframe.callback.OnJsLoadSuccessWithContext;

/**
 * The object a WebPage exposes to JavaScript under a bridge name (WebPage.addJsCallback). A page
 * hands over its result (for the login and register pages the LoginResponse JSON) by calling
 * {@code window.<bridge name>.onLoadSuccess(jsonString)}.
 */
public class Webpagecallback {
    private final OnJsLoadSuccessWithContext callback;

    public Webpagecallback(OnJsLoadSuccessWithContext callback) {
        this.callback = callback;
    }

    /**
     * The annotation makes this method callable from the page; the call arrives on the bridge
     * thread and the data is passed on unchanged.
     */
    @JavascriptInterface
    public void onLoadSuccess(String data) {
        if (callback != null && callback.isCallbackContextAlive()) {
            callback.onLoadSuccess(data);
        }
    }
}
