package com.cybezo.opencv;

import org.opencv.android.OpenCVLoader;

/**
 * Loads the native library before the OpenCV initializer so its symbols are available.
 */
public class OpenCVHelper {
    public static void init() {
        System.loadLibrary("CybezoOpenCV");
        OpenCVLoader.a();
    }
}
