/*
 * Supplies items by index from 0 to getItemsCount() minus 1; WheelView draws Integer items with
 * two digits.
 */
package com.cybezo.widget.wheelview;

/**
 * The items of a {@link WheelView}.
 */
public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
