// Stand-in for org.opencv.android.CameraBridgeViewBase of the OpenCV Android SDK, which the
// desktop OpenCV on the class path (org.openpnp:opencv) lacks. Only the frame interface that the
// app's camera view implements is given here.
package org.opencv.android;

import org.opencv.core.Mat;

public abstract class CameraBridgeViewBase {

    /**
     * One camera preview frame, readable as RGBA or as grayscale.
     */
    public interface CvCameraViewFrame {
        Mat rgba();

        Mat gray();
    }
}
