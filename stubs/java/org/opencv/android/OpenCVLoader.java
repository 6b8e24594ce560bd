// Stand-in for org.opencv.android.OpenCVLoader of the OpenCV Android SDK, which the desktop
// OpenCV on the class path (org.openpnp:opencv) lacks. Here it loads the natives bundled in that
// jar through nu.pattern.OpenCV.
package org.opencv.android;

public class OpenCVLoader {
    private static volatile boolean loaded = false;

    /**
     * Loads OpenCV's native library once; later calls return the first outcome at no cost.
     * Returns false when no native library fits this platform.
     */
    public static synchronized boolean initDebug() {
        if (loaded) {
            return true;
        }
        try {
            nu.pattern.OpenCV.loadLocally();
            loaded = true;
        } catch (Throwable first) {
            try {
                nu.pattern.OpenCV.loadShared();
                loaded = true;
            } catch (Throwable second) {
                loaded = false;
            }
        }
        return loaded;
    }
}
