/*
 * Gets the press's MotionEvent, whose coordinates locate the pressed point.
 */
package com.cybezo.decoder.pdf.listener;

import android.view.MotionEvent;

/** A long press on the document. */
public interface OnLongPressListener {

    void onLongPress(MotionEvent e);
}
