/*
 * Runs onQuickClick only when the time since the last accepted click has reached the interval, in
 * milliseconds, with a default of 800.
 */
package com.cybezo.widget.view;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that lets through at most one tap per interval, so a quick double tap starts
 * its action only once.
 */
public abstract class QuickClickLimitListener implements View.OnClickListener {
    private static final long DEFAULT_INTERVAL = 800;

    private final long interval;
    /**
     * Zero means no click has been accepted yet, so the first tap always passes.
     */
    private long lastClickTime;

    public QuickClickLimitListener() {
        this(DEFAULT_INTERVAL);
    }

    public QuickClickLimitListener(long interval) {
        this.interval = interval;
    }

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // Measured from the last accepted tap: with 800 ms, taps at 0, 500 and 900 ms run at 0 and
        // 900. elapsedRealtime ignores changes to the wall clock.
        if (lastClickTime != 0 && now - lastClickTime < interval) {
            return;
        }
        lastClickTime = now;
        onQuickClick(v);
    }

    public abstract void onQuickClick(View v);
}
