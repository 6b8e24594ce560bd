/*
 * Fixed sizes shared by the vertical view, its loader and its cache: the preload reach, the tile
 * size, the thumbnail scale and the cache limit.
 */
package com.cybezo.decoder.pdf.vertical;

/** Tuning values of the vertical PDF view. */
class Constants {

    /** Extra distance (in parts) rendered beyond the visible area. */
    static final int PRELOAD_OFFSET = 20;

    /** Size of the rendered parts of a page, in pixels. */
    static final float PART_SIZE = 256;

    /** Scale of thumbnails against the page. */
    static final float THUMBNAIL_RATIO = 0.3f;

    static class Cache {
        /** Rendered parts kept in memory. */
        static final int CACHE_SIZE = 120;
    }
}
