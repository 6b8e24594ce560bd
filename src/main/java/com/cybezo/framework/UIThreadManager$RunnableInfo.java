package com.cybezo.framework;

/**
 * A runnable held back by UIThreadManager while paused, with the delay it was posted with.
 */
final class UIThreadManager$RunnableInfo {
    final Runnable runnable;
    final long delay;

    UIThreadManager$RunnableInfo(Runnable runnable, long delay) {
        this.runnable = runnable;
        this.delay = delay;
    }
}
