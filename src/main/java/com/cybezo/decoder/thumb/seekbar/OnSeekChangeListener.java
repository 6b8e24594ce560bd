/*
 * Both calls carry the same pair of values: the page and the cursor ImageView.
 */
package com.cybezo.decoder.thumb.seekbar;

import android.widget.ImageView;

/**
 * The page under the cursor of the thumbnail bar changed while dragging, or the drag ended on it.
 */
public interface OnSeekChangeListener {

    void onSeekChanged(int page, ImageView cursorView);

    void onSeekFinished(int page, ImageView cursorView);
}
