/*
 * Contract a scanning screen fulfils for the decoder: it exposes its overlay, camera, handler and
 * activity, and receives decoded results and viewfinder redraw requests.
 */
package com.google.zxing.decode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.view.ScanViewer;

public interface CaptureInterface {
    ScanViewer getScanViewer();

    CameraManager getCameraManager();

    Handler getHandler();

    void handleDecode(Result result, Bitmap barcode, float scaleFactor);

    void drawViewfinder();

    Activity getActivity();
}
