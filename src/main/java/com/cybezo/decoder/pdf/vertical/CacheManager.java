/*
 * Keeps rendered PagePart bitmaps under a fixed count and decides which to recycle. Tiles sit in
 * two priority queues ordered by cache order and guarded by one lock. Thumbnails sit in an
 * insertion-ordered list that is its own lock. Rendered parts arrive through cachePart or
 * cacheThumbnail. The view reads copies through getPageParts and getThumbnails to draw them, and
 * recycle frees every bitmap.
 */
package com.cybezo.decoder.pdf.vertical;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;

/**
 * The rendered parts of PDFView. Each load moves the parts shown so far to the passive set
 * (makeANewSet); parts the load still needs move back to the active set (upPartIfContained). When
 * the cache is full, passive parts go first, then the oldest active ones; their bitmaps are
 * recycled. Whole-page thumbnails are kept apart, a few at a time.
 */
class CacheManager {

    private static final int THUMBNAILS_CACHE_SIZE = 8;

    private final Object passiveActiveLock = new Object();
    private final PriorityQueue<PagePart> passiveCache;
    private final PriorityQueue<PagePart> activeCache;
    private final List<PagePart> thumbnails = new ArrayList<>();

    CacheManager() {
        // Orders parts by ascending cache order, so poll always removes the part with the lowest
        // order first.
        Comparator<PagePart> orderComparator = new Comparator<PagePart>() {
            @Override
            public int compare(PagePart part1, PagePart part2) {
                if (part1.getCacheOrder() == part2.getCacheOrder()) {
                    return 0;
                }
                return part1.getCacheOrder() > part2.getCacheOrder() ? 1 : -1;
            }
        };
        // CACHE_SIZE is only the initial capacity; the limit itself is enforced by makeAFreeSpace.
        activeCache = new PriorityQueue<>(Constants.Cache.CACHE_SIZE, orderComparator);
        passiveCache = new PriorityQueue<>(Constants.Cache.CACHE_SIZE, orderComparator);
    }

    void cachePart(PagePart part) {
        synchronized (passiveActiveLock) {
            // Space is made before offering, so after the offer the two queues together hold at
            // most CACHE_SIZE parts.
            makeAFreeSpace();
            activeCache.offer(part);
        }
    }

    void makeANewSet() {
        synchronized (passiveActiveLock) {
            // Every part shown so far becomes passive, so the parts this load does not claim again
            // are the first to be evicted.
            passiveCache.addAll(activeCache);
            activeCache.clear();
        }
    }

    private void makeAFreeSpace() {
        // Stops once the total is below CACHE_SIZE: with 70 active and 50 passive parts (120), one
        // passive part is recycled, leaving 119 before the new part is added.
        while (activeCache.size() + passiveCache.size() >= Constants.Cache.CACHE_SIZE && !passiveCache.isEmpty()) {
            passiveCache.poll().recycle();
        }
        // Active parts are evicted only once no passive part is left, lowest order first.
        while (activeCache.size() + passiveCache.size() >= Constants.Cache.CACHE_SIZE && !activeCache.isEmpty()) {
            activeCache.poll().recycle();
        }
    }

    void cacheThumbnail(PagePart part) {
        synchronized (thumbnails) {
            // The list is in insertion order, so the oldest thumbnail is recycled first until
            // fewer than 8 remain.
            while (thumbnails.size() >= THUMBNAILS_CACHE_SIZE) {
                thumbnails.remove(0).recycle();
            }
            // A duplicate (by PagePart.equals) is recycled instead of stored, so each page region
            // keeps a single thumbnail bitmap.
            if (thumbnails.contains(part)) {
                part.recycle();
            } else {
                thumbnails.add(part);
            }
        }
    }

    /**
     * True when the part is already rendered (a passive one becomes active again with the new
     * order).
     */
    boolean upPartIfContained(int page, RectF pageRelativeBounds, int toOrder) {
        // The placeholder has no bitmap and only serves as the comparison value for equals.
        PagePart fakePart = new PagePart(page, null, pageRelativeBounds, false, 0);
        synchronized (passiveActiveLock) {
            PagePart found = find(passiveCache, fakePart);
            if (found != null) {
                // The part leaves the queue before its order changes, because a PriorityQueue
                // places an element only when it is inserted.
                passiveCache.remove(found);
                found.setCacheOrder(toOrder);
                activeCache.offer(found);
                return true;
            }
            // A part already active keeps its current order.
            return find(activeCache, fakePart) != null;
        }
    }

    boolean containsThumbnail(int page, RectF pageRelativeBounds) {
        PagePart fakePart = new PagePart(page, null, pageRelativeBounds, true, 0);
        synchronized (thumbnails) {
            return thumbnails.contains(fakePart);
        }
    }

    /**
     * Linear scan through the queue's iterator, so the cost grows with the cache size.
     */
    private static PagePart find(PriorityQueue<PagePart> vector, PagePart fakePart) {
        for (PagePart part : vector) {
            if (part.equals(fakePart)) {
                return part;
            }
        }
        return null;
    }

    List<PagePart> getPageParts() {
        synchronized (passiveActiveLock) {
            // A copy taken under the lock lets the caller draw without holding it. Passive parts
            // come first, so active parts are drawn over them.
            List<PagePart> parts = new ArrayList<>(passiveCache);
            parts.addAll(activeCache);
            return parts;
        }
    }

    List<PagePart> getThumbnails() {
        synchronized (thumbnails) {
            return new ArrayList<>(thumbnails);
        }
    }

    void recycle() {
        synchronized (passiveActiveLock) {
            // Bitmaps are recycled before the queues are cleared, so no evicted part keeps its
            // memory.
            for (PagePart part : passiveCache) {
                part.recycle();
            }
            passiveCache.clear();
            for (PagePart part : activeCache) {
                part.recycle();
            }
            activeCache.clear();
        }
        synchronized (thumbnails) {
            for (PagePart part : thumbnails) {
                part.recycle();
            }
            thumbnails.clear();
        }
    }
}
