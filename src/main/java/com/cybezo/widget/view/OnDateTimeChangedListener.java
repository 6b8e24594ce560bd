/*
 * Callback pair; an implementer handles both picking a year, month and day and clearing the date.
 */
package com.cybezo.widget.view;

/**
 * Told by a {@link DateTimeSet} that a date should be picked (starting at the shown or current
 * date; month 1 to 12), or that the date was cleared.
 */
public interface OnDateTimeChangedListener {
    void onDateSelected(int year, int monthOfYear, int dayOfMonth);

    void onCleared();
}
