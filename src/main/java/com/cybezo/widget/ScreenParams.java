/*
 * Reads the display width in pixels once, when constructed, and returns that same value
 * afterwards.
 */
package com.cybezo.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;

/**
 * The size of the screen, in pixels, read from the resources of a context.
 */
public class ScreenParams {
    private final int screenWidth;

    public ScreenParams(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
    }

    public ScreenParams(Fragment fragment) {
        // Prefers the fragment's own context and falls back to its activity when the context is
        // null.
        this(fragment.getContext() != null ? fragment.getContext() : fragment.getActivity());
    }

    public int getScreenWidth() {
        return screenWidth;
    }
}
