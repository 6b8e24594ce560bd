/*
 * Static unit conversions that scale by the display metrics of a context's resources; the private
 * constructor keeps the class from being instantiated.
 */
package com.cybezo.widget;

import android.content.Context;
import android.util.TypedValue;

/**
 * Unit conversions for the widgets.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * Density-independent pixels to pixels, rounded; for example 10dp at density 3 gives 30.
     */
    public static int dp2px(Context context, float dp) {
        // Math.round goes to the nearest whole pixel, with halves rounding up, so 1.5px becomes 2.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
