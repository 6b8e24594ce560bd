/*
 * Holds one task per page key. Adding a key again replaces its task and moves it to the newest
 * end, because the LinkedHashMap keeps insertion order. Keys below minKey are ignored. pollTask
 * scans to the last entry, so its cost grows with the queue length.
 */
package com.cybezo.decoder.pdf.navigation;

import java.util.LinkedHashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Pending thumbnail renders keyed by page: at most maxSize tasks, the oldest dropped first when
 * full; the render thread takes the newest task first, so the page the user looks at comes first.
 * Thread-safe.
 */
class RenderingTaskQueue<T> {

    private final int maxSize;
    private final int minKey;
    private final LinkedHashMap<Integer, T> tasks = new LinkedHashMap<>();

    RenderingTaskQueue(int maxSize, int minKey) {
        this.maxSize = Math.max(1, maxSize);
        this.minKey = minKey;
    }

    synchronized boolean containsTask(int key) {
        return tasks.containsKey(key);
    }

    synchronized void addTask(T task, int key) {
        if (key < minKey) return;
        // Removing first moves a re-added key to the newest end; put alone would keep its old
        // place.
        tasks.remove(key);
        tasks.put(key, task);
        // Example: with maxSize 3 holding keys 1, 2 and 3, adding 4 drops 1.
        while (tasks.size() > maxSize) {
            Iterator<Integer> oldest = tasks.keySet().iterator();
            oldest.next();
            oldest.remove();
        }
        notifyAll();
    }

    /** The newest task, removed from the queue; null when there is none. */
    synchronized T pollTask() {
        if (tasks.isEmpty()) return null;
        Map.Entry<Integer, T> newest = null;
        for (Map.Entry<Integer, T> entry : tasks.entrySet()) {
            newest = entry;
        }
        tasks.remove(newest.getKey());
        return newest.getValue();
    }
}
