package com.cybezo.decoder.listener;

import android.net.Uri;
import android.view.View;

/**
 * Touches on a preview page, handled by the preview screen: a tap toggles the toolbars, a long
 * touch on an image of a web page offers to save that image.
 */
public interface OnTouchPageListener {

    void onPageClick(View view);

    boolean isToolbarVisible();

    void onImageTouch(View view, String threadID, Uri imageLink);
}
