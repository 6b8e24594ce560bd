/*
 * Callbacks.callOnTap returns this result, or false when no listener is set.
 */
package com.cybezo.decoder.pdf.listener;

import android.view.MotionEvent;

/** A single tap on the document; return true when it was handled. */
public interface OnTapListener {

    boolean onTap(MotionEvent e);
}
