/*
 * Adapts a fixed int array to a wheel, mapping each position to its value and each value back to
 * its first position.
 */
package com.cybezo.widget.timepicker;

import com.cybezo.widget.wheelview.WheelAdapter;

/**
 * Numeric Wheel adapter.
 *
 */
public class NumericWheelAdapter implements WheelAdapter {
    private int[] values;

    public NumericWheelAdapter(int[] values) {
        this.values = values;
    }

    @Override
    public int getItemsCount() {
        return values.length;
    }

    public int findIndex(Integer value) {
        for (int i = 0; i < values.length; i++) {
            // The Integer is unboxed here, so a null argument throws a NullPointerException.
            if (values[i] == value) {
                return i;
            }
        }
        // -1 means the value is not in the array.
        return -1;
    }

    @Override
    public int indexOf(Object o) {
        // Any non-Integer argument throws a ClassCastException at this cast.
        return findIndex((Integer) o);
    }

    public Integer getValue(int position) {
        return values[position];
    }

    @Override
    public Object getItem(int index) {
        return getValue(index);
    }
}
