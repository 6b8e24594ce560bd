/*
 * Called by WheelView only when the settled index differs from the previously selected one.
 */
package com.cybezo.widget.wheelview;

/**
 * Told the index of the item a {@link WheelView} settles on.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
