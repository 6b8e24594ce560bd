// Stand-in for the zxing camera helper (com.google.zxing.camera.CameraManager) that the app's
// QR scanner was built on. The app names the type only (CaptureInterface.getCameraManager) and
// calls none of its members: the QR screen opens android.hardware.Camera itself.
package com.google.zxing.camera;

public class CameraManager {
}
