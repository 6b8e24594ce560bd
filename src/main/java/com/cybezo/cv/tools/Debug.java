/*
 * Wraps Android debug logging under one tag with named wall-clock timers: startTimer records the
 * current time for a name and printElapsed logs the milliseconds since then. While disabled,
 * timers are neither started nor printed, but log still writes.
 */
package com.cybezo.cv.tools;

import android.util.Log;

import java.util.HashMap;

public class Debug {

    private final HashMap<String, Long> timers = new HashMap<>();
    private final String tag;
    private boolean enabled = true;

    public Debug(String tag) {
        this(tag, true);
    }

    public Debug(String tag, boolean enable) {
        this.tag = tag;
        this.enabled = enable;
    }

    public void clearTimers() {
        timers.clear();
    }

    public void startTimer(String name) {
        if (enabled)
            timers.put(name, System.currentTimeMillis());
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void printElapsed(String name) {
        if (!enabled) return;
        Long start = timers.get(name);
        // A name never started, or started only while disabled, prints nothing.
        if (start == null) return;
        long mills = System.currentTimeMillis() - start;
        Log.d(tag, name + "--cost spend time in mills : " + mills);
    }

    public void log(String msg) {
        Log.d(tag, msg);
    }
}
