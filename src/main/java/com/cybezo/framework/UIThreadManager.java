/*
 * Posts runnables to the handler of the thread that created the manager. While paused, runnables
 * are queued instead, and resume replays them with their original delays. destroy removes the
 * handler's queued messages and turns every later post into a no-op. The Handler is built with the
 * default constructor, so the manager must be created on a thread with a Looper.
 */
package com.cybezo.framework;

import android.app.Activity;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public final class UIThreadManager {
    private final List<RunnableInfo> pendingRunnables = new ArrayList<>();
    private final Object lock = new Object();
    private Thread uiThread;
    private Handler handler;
    private Activity activity;
    private boolean destroyed = false;
    private boolean paused = false;

    public UIThreadManager(Activity activity) {
        this();
        this.activity = activity;
    }

    private UIThreadManager() {
        uiThread = Thread.currentThread();
        handler = new Handler();
    }

    public void resume() {
        synchronized (lock) {
            paused = false;
        }
        if (!pendingRunnables.isEmpty()) {
            for (RunnableInfo info : pendingRunnables) {
                // Each held runnable is posted again with its original delay, counted from now
                // rather than from its first post.
                post(info.runnable, info.delay);
            }
            pendingRunnables.clear();
        }
    }

    public final void post(Runnable runnable, long delay) {
        synchronized (lock) {
            if (destroyed) {
                return;
            }
            if (paused) {
                // held back until resume() is called
                pendingRunnables.add(new RunnableInfo(runnable, delay));
                return;
            }
            handler.postDelayed(runnable, delay);
        }
    }


    public void pause() {
        synchronized (lock) {
            paused = true;
        }
    }

    public void destroy() {
        synchronized (lock) {
            destroyed = true;
            activity = null;
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            handler = null;
        }
    }

    /**
     * A runnable held back by UIThreadManager while paused, with the delay it was posted with.
     */
    static final class RunnableInfo {
        final Runnable runnable;
        final long delay;

        RunnableInfo(Runnable runnable, long delay) {
            this.runnable = runnable;
            this.delay = delay;
        }
    }
}
