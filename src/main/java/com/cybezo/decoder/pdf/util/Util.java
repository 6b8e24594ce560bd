/*
 * Converts density-independent sizes to pixels for the current display.
 */
package com.cybezo.decoder.pdf.util;

import android.content.Context;
import android.util.TypedValue;

/** Unit conversion for the PDF views. */
public class Util {

    private Util() {
    }

    public static int dpToPx(Context context, int dp) {
        // The cast truncates, so 10 dp at density 2.75 (27.5 px) gives 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
