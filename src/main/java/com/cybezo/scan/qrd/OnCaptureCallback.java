/*
 * Callback through which a QR scan hands back its decoded text and the image it came from.
 */
package com.cybezo.scan.qrd;

import android.graphics.Bitmap;

/**
 * Receives the text of a decoded QR code and the image it was read from (may be null).
 */
public interface OnCaptureCallback {
    void onCapture(String result, Bitmap bitmap);
}
