/*
 * pages is a LinkedHashMap in access order, so each get or put moves that page to the end and the
 * first entry is always the least recently used. putPage stores a page, recycles the bitmap it
 * replaced if that is a different one, and then removes and recycles pages from the front until
 * five remain. clear recycles every bitmap and empties the map.
 */
package com.cybezo.decoder.pdf.horizontal;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.cybezo.decoder.pdf.horizontal.model.DefaultPDFPage;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The whole-page bitmaps rendered at the default size, by page index. It keeps the most recently
 * used pages only; a page dropped from the cache or replaced has its bitmap recycled (a view still
 * showing it asks for a new render when it next draws). Used on the UI thread.
 */
class CacheManager {

    /** Pages kept: the one on screen, its neighbours, and a little more. */
    private static final int CACHE_SIZE = 5;
    /** Widest default render, so that large screens don't make huge bitmaps. */
    private static final int MAX_RENDER_SIZE = 2048;

    /**
     * The final true selects access order; a capacity of CACHE_SIZE + 1 fits the extra entry that
     * exists briefly before eviction.
     */
    private final LinkedHashMap<Integer, DefaultPDFPage> pages = new LinkedHashMap<>(CACHE_SIZE + 1, 0.75f, true);

    /** Width in pixels of a default whole-page render: the screen width. */
    static int getDefaultRenderSize() {
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        // Clamped to 1..2048: a 1440-pixel-wide screen gives 1440, and a 3000-pixel one gives
        // 2048.
        return Math.max(1, Math.min(width, MAX_RENDER_SIZE));
    }

    synchronized DefaultPDFPage getPage(int pageIndex) {
        return pages.get(pageIndex);
    }

    synchronized void putPage(DefaultPDFPage page) {
        DefaultPDFPage old = pages.put(page.getPageIndex(), page);
        // A page stored again with the same bitmap is not recycled, or the new entry would hold a
        // recycled bitmap.
        if (old != null && old.getBitmap() != page.getBitmap()) {
            recycle(old);
        }
        Iterator<Map.Entry<Integer, DefaultPDFPage>> eldest = pages.entrySet().iterator();
        // Six entries after a new put means one pass removes the oldest; iterator.remove keeps the
        // iteration valid while removing.
        while (pages.size() > CACHE_SIZE && eldest.hasNext()) {
            DefaultPDFPage dropped = eldest.next().getValue();
            eldest.remove();
            recycle(dropped);
        }
    }

    synchronized void clear() {
        for (DefaultPDFPage page : pages.values()) {
            recycle(page);
        }
        pages.clear();
    }

    private static void recycle(DefaultPDFPage page) {
        Bitmap bitmap = page.getBitmap();
        // A bitmap that is null or already recycled is skipped, so recycling it twice does
        // nothing.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
