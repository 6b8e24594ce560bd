/*
 * Pairs a bridge callback with a weakly held context. Subclasses implement onLoadSuccess,
 * Webpagecallback checks isCallbackContextAlive before each call, and getCallbackContext returns
 * the context, or null once it has been collected.
 */
package com.cybezo.webframe.callback;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Receives the data a web page hands to the JS bridge (see Webpagecallback). It holds its screen
 * weakly and is not called any more once that screen is finishing or gone.
 */
public abstract class OnJsLoadSuccessWithContext {
    /**
     * A weak reference, so a page that keeps the bridge alive does not also keep the screen in
     * memory.
     */
    private final WeakReference<Context> contextRef;

    public OnJsLoadSuccessWithContext(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * Runs on the WebView's JavaScript bridge thread, not on the UI thread.
     */
    public abstract void onLoadSuccess(String data);

    public final Context getCallbackContext() {
        return contextRef.get();
    }

    public final boolean isCallbackContextAlive() {
        Context context = contextRef.get();
        if (context == null) {
            return false;
        }
        // A non-Activity context counts as alive until it is collected; an Activity must also be
        // neither finishing nor destroyed.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }
}
