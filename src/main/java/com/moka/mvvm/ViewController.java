/*
 * Finds its binder class by a naming rule, builds it by reflection on first use, and runs the
 * binder's setup steps when the lifecycle reports creation. The controller must be added as a
 * lifecycle observer for onCreate and onDestroy to run. A main-thread Handler carries posted UI
 * work and is cleared on destroy.
 */
package com.moka.mvvm;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.lang.reflect.Constructor;

/**
 * Drives the views of a page. Its {@link ViewBinder} (FooViewController: FooViewBinderImpl, made
 * with the controller as argument) finds the views and links them to the {@link ViewModel}; on
 * the page's creation the views are found, set up in {@link #bindView(View)}, filled and
 * subscribed to the model.
 */
public abstract class ViewController implements LifecycleObserver {
    private final Context context;
    private final View container;
    private ViewBinder viewBinder;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ViewController(Context context, View container) {
        this.context = context;
        this.container = container;
    }

    public Context getContext() {
        return context;
    }

    public View getContainer() {
        return container;
    }

    public ViewBinder getViewBinder() {
        // Created on first call and kept after that. setViewModel also goes through here, so
        // setting a model before onCreate builds the binder early, and onCreate reuses it.
        if (viewBinder == null) {
            viewBinder = createViewBinder();
        }
        return viewBinder;
    }

    private ViewBinder createViewBinder() {
        String name = getClass().getName();
        // Uses the runtime class name: com.app.LoginViewController gives
        // com.app.LoginViewBinderImpl, while com.app.LoginPage gives com.app.LoginPageBinderImpl.
        String binderName = name.endsWith("ViewController")
                ? name.substring(0, name.length() - "ViewController".length()) + "ViewBinderImpl"
                : name + "BinderImpl";
        try {
            Class<?> binderClass = Class.forName(binderName, true, getClass().getClassLoader());
            for (Constructor<?> constructor : binderClass.getDeclaredConstructors()) {
                Class<?>[] types = constructor.getParameterTypes();
                // Takes the first constructor whose single parameter accepts this controller, so a
                // parameter typed as a superclass or interface also matches; setAccessible allows
                // a non-public one.
                if (types.length == 1 && types[0].isInstance(this)) {
                    constructor.setAccessible(true);
                    return (ViewBinder) constructor.newInstance(this);
                }
            }
            throw new IllegalStateException(binderName + " has no constructor taking " + name);
        } catch (ReflectiveOperationException e) {
            // Covers a missing class and a failing constructor; the exception thrown above is not
            // a ReflectiveOperationException, so it passes through unchanged.
            throw new IllegalStateException("Cannot create the view binder " + binderName, e);
        }
    }

    public void setViewModel(ViewModel viewModel) {
        getViewBinder().setViewModel(viewModel);
    }

    /**
     * Runs on the main thread, after the work already queued there.
     */
    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        ViewBinder binder = getViewBinder();
        // Views must be found before bindView sets them up, and filled with current values before
        // observers are added.
        binder.initView(container);
        bindView(container);
        binder.dataBind();
        binder.dataBindObserver();
    }

    /**
     * Sets up the views found by the binder (listeners, adapters, subscriptions).
     */
    public void bindView(View view) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // A null token removes every pending runnable and message, so nothing posted runs after
        // the page is gone.
        handler.removeCallbacksAndMessages(null);
    }
}
