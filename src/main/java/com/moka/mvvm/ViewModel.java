/*
 * Base for page models: it keeps the context and offers empty lifecycle hooks for subclasses to
 * override. The annotations make the hooks run once the model is registered as a lifecycle
 * observer.
 */
package com.moka.mvvm;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;

/**
 * Holds a page's data as {@link Observable}s and does its work; it follows the page's lifecycle
 * once added as an observer.
 */
public abstract class ViewModel implements LifecycleObserver {
    private final Context context;

    public ViewModel(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Called when the page is created (or at once, when added to a page already created).
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
    }

    /**
     * Runs when the page is destroyed; the base does nothing.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
    }
}
