/*
 * Wraps a value captured at construction; run is final and passes that value to onRun, which
 * forwards it to an empty runWithData unless a subclass overrides either.
 */
package com.cybezo.baseutils;

/**
 * A Runnable that carries a value to the thread it runs on. Subclasses override onRun (or
 * runWithData, which onRun calls by default).
 */
public abstract class DataRunnable<T> implements Runnable {

    protected final T data;

    public DataRunnable(T data) {
        this.data = data;
    }

    @Override
    public final void run() {
        onRun(data);
    }

    public void onRun(T data) {
        runWithData(data);
    }

    public void runWithData(T data) {
    }
}
