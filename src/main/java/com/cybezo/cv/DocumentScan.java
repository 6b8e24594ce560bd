/*
 * Keeps library-wide settings in static fields: init first initialises the OpenCV helper, then
 * stores the cache path, page limit and resource replacement; maxPages is 10 until init runs.
 */
package com.cybezo.cv;

import android.content.Context;

import com.cybezo.opencv.OpenCVHelper;

public class DocumentScan {
    public static String cacheDir;
    public static int maxPages = 10;
    public static ResReplacement resReplacement;

    public static void init(Context context, String path, int maxPages, ResReplacement resReplacement) {
        OpenCVHelper.init();
        DocumentScan.cacheDir = path;
        DocumentScan.maxPages = maxPages;
        DocumentScan.resReplacement = resReplacement;
    }
}
