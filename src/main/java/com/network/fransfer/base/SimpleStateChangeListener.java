/*
 * Empty adapter: every method does nothing, so a caller interested in one event, such as
 * onComplete, overrides only that one.
 */
package com.network.fransfer.base;

/**
 * StateChangeListener that ignores every event; subclasses override the ones they need.
 */
public class SimpleStateChangeListener implements StateChangeListener {
    @Override
    public void onProgress(int id, long current, long total) {
    }

    @Override
    public void onError(int id, Exception e) {
    }

    @Override
    public void onComplete(int id, String result) {
    }

    @Override
    public void onDone(int id) {
    }
}
