/*
 * One atomic counter serves every thread.
 */
package com.network.fransfer.base;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide request ids shared by uploads and downloads, so an id names one request of either
 * kind. Ids are positive (callers use -1 for "no task").
 */
public final class Index {
    private static final AtomicInteger counter = new AtomicInteger(0);

    private Index() {
    }

    public static int nextIndex() {
        while (true) {
            int current = counter.get();
            // Wraps at the top: 5 gives 6, but 2147483646 gives 1, so 0 and negatives never
            // appear. A failed compareAndSet means another thread moved first, and the loop
            // retries.
            int next = current >= Integer.MAX_VALUE - 1 ? 1 : current + 1;
            if (counter.compareAndSet(current, next)) {
                return next;
            }
        }
    }
}
