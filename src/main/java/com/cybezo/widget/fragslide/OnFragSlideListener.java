/*
 * A callback contract with no state of its own: between onSlideStart and onSlideStop an
 * implementer gets onSlide repeatedly, each call naming both pages and the progress so far.
 */
package com.cybezo.widget.fragslide;

import android.support.v4.app.Fragment;

/**
 * Follows the pages of a {@link FragSlideContainerView}: a slide (push, pop or a swipe back)
 * starts, moves (percent 0 to 100 of the way to showing the previous page), stops, and completes;
 * and the stack changes.
 */
public interface OnFragSlideListener {
    void onSlideStart();

    void onSlide(Fragment previous, Fragment current, int percent);

    void onSlideStop();

    void onSlideComplete();

    void onStackChanged(boolean isVisibleForUserNow);
}
