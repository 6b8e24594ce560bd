// Stand-in for org.opencv.android.Utils of the OpenCV Android SDK, which the desktop OpenCV on
// the class path (org.openpnp:opencv) lacks. It copies pixels between android.graphics.Bitmap
// (getPixels/setPixels) and Mat, with the same channel conventions as the SDK: a Bitmap becomes
// an RGBA CV_8UC4 Mat, and a CV_8UC1 (gray), CV_8UC3 (RGB) or CV_8UC4 (RGBA) Mat fills a Bitmap.
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils {

    public static void bitmapToMat(Bitmap bmp, Mat mat) {
        bitmapToMat(bmp, mat, false);
    }

    /**
     * The Mat is (re)allocated as CV_8UC4 of the bitmap's size. With unPremultiplyAlpha the color
     * channels are divided by alpha, as a premultiplied bitmap would need.
     */
    public static void bitmapToMat(Bitmap bmp, Mat mat, boolean unPremultiplyAlpha) {
        if (bmp == null) throw new IllegalArgumentException("bmp == null");
        if (mat == null) throw new IllegalArgumentException("mat == null");
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] pixels = new int[width * height];
        // Any Bitmap config is read here, because getPixels converts every pixel to an ARGB int;
        // the SDK's native code accepts only ARGB_8888 and RGB_565 bitmaps.
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] data = new byte[width * height * 4];
        for (int i = 0, j = 0; i < pixels.length; i++, j += 4) {
            int color = pixels[i];
            int a = (color >>> 24) & 0xff;
            int r = (color >> 16) & 0xff;
            int g = (color >> 8) & 0xff;
            int b = color & 0xff;
            if (unPremultiplyAlpha && a != 0 && a != 255) {
                r = Math.min(255, r * 255 / a);
                g = Math.min(255, g * 255 / a);
                b = Math.min(255, b * 255 / a);
            }
            data[j] = (byte) r;
            data[j + 1] = (byte) g;
            data[j + 2] = (byte) b;
            data[j + 3] = (byte) a;
        }
        mat.create(height, width, CvType.CV_8UC4);
        mat.put(0, 0, data);
    }

    public static void matToBitmap(Mat mat, Bitmap bmp) {
        matToBitmap(mat, bmp, false);
    }

    /**
     * The Mat must be CV_8UC1, CV_8UC3 or CV_8UC4 and of the bitmap's size. With premultiplyAlpha
     * the color channels of a four-channel Mat are multiplied by alpha.
     */
    public static void matToBitmap(Mat mat, Bitmap bmp, boolean premultiplyAlpha) {
        if (mat == null) throw new IllegalArgumentException("mat == null");
        if (bmp == null) throw new IllegalArgumentException("bmp == null");
        int width = mat.cols();
        int height = mat.rows();
        // A wrong size or Mat type throws IllegalArgumentException here, while the SDK's native
        // asserts throw CvException; this method also writes into any Bitmap config through
        // setPixels, where the SDK takes only ARGB_8888 and RGB_565.
        if (width != bmp.getWidth() || height != bmp.getHeight()) {
            throw new IllegalArgumentException("Mat size " + width + "x" + height
                    + " differs from Bitmap size " + bmp.getWidth() + "x" + bmp.getHeight());
        }
        int type = mat.type();
        int channels;
        if (type == CvType.CV_8UC1) {
            channels = 1;
        } else if (type == CvType.CV_8UC3) {
            channels = 3;
        } else if (type == CvType.CV_8UC4) {
            channels = 4;
        } else {
            throw new IllegalArgumentException("Mat type must be CV_8UC1, CV_8UC3 or CV_8UC4, not " + CvType.typeToString(type));
        }
        Mat source = mat.isContinuous() ? mat : mat.clone();
        byte[] data = new byte[width * height * channels];
        source.get(0, 0, data);
        if (source != mat) {
            source.release();
        }
        int[] pixels = new int[width * height];
        for (int i = 0, j = 0; i < pixels.length; i++, j += channels) {
            int r, g, b, a = 255;
            if (channels == 1) {
                r = g = b = data[j] & 0xff;
            } else {
                r = data[j] & 0xff;
                g = data[j + 1] & 0xff;
                b = data[j + 2] & 0xff;
                if (channels == 4) {
                    a = data[j + 3] & 0xff;
                    if (premultiplyAlpha) {
                        r = r * a / 255;
                        g = g * a / 255;
                        b = b * a / 255;
                    }
                }
            }
            pixels[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }
        bmp.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
