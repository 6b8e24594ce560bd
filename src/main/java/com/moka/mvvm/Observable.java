/*
 * Holds one value and pushes every set to a list of callbacks; ViewBinder.bind reads the current
 * value with get and then subscribes.
 */
package com.moka.mvvm;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A value that tells its observers each time it is set (also when set to an equal value). Values
 * set off the main thread are delivered on the main thread.
 */
public class Observable<T> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private volatile T value;
    private final List<Function1<? super T, Unit>> observers = new CopyOnWriteArrayList<>();

    public Observable() {
    }

    public Observable(T initialValue) {
        this.value = initialValue;
    }

    public T get() {
        return value;
    }

    public void set(final T newValue) {
        // The field is written before dispatch, so get() already returns the new value while a
        // posted dispatch is still queued.
        this.value = newValue;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(newValue);
        } else {
            // Each post captures its own value, so quick sets from a worker deliver every value
            // rather than the latest one repeated.
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(newValue);
                }
            });
        }
    }

    private void dispatch(T newValue) {
        // The copy-on-write list lets an observer add or remove observers during dispatch; the
        // loop keeps the list as it was when it began.
        for (Function1<? super T, Unit> observer : observers) {
            observer.invoke(newValue);
        }
    }

    public void addObserver(Function1<? super T, Unit> observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(Function1<? super T, Unit> observer) {
        observers.remove(observer);
    }

    public void removeAllObservers() {
        observers.clear();
    }
}
