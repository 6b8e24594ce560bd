package com.cybezo.opencv;

import org.opencv.android.OpenCVLoader;

/**
 * Loads the app's own native library, where the build ships it, before the OpenCV initializer,
 * which loads OpenCV's natives.
 */
public class OpenCVHelper {
    public static void init() {
        try {
            System.loadLibrary("CybezoOpenCV");
        } catch (UnsatisfiedLinkError e) {
            // Not shipped with this build: OpenCV's natives come with its jar and are loaded below.
        }
        OpenCVLoader.initDebug();
    }
}
