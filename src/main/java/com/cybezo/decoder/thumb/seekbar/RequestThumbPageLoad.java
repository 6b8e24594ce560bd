/*
 * Implemented outside the bar. loadThumbs takes a batch of pages with their views, while the other
 * two calls each take one page and the cursor view.
 */
package com.cybezo.decoder.thumb.seekbar;

import android.widget.ImageView;

import java.util.List;

/**
 * The thumbnail bar asks for page pictures: the small thumbnails along the bar, the larger one in
 * the cursor, and the page selected by a tap.
 */
public interface RequestThumbPageLoad {

    void loadThumbs(List<Integer> pageIndices, List<ImageView> thumbViews);

    void loadCursorThumb(int pageIndex, ImageView cursorView);

    void onSelectionChanged(int pageIndex, ImageView cursorView);
}
