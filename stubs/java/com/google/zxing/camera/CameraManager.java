// Stand-in for the zxing camera helper (com.google.zxing.camera.CameraManager) that the app's
// QR scanner was built on. There is no camera here: the host hands a picture in with
// setPicture, and each requestPreviewFrame delivers that picture's luminance to the decoder's
// Handler the way a camera preview frame would be (what = message, arg1 = width,
// arg2 = height, obj = one byte of luminance per pixel).
package com.google.zxing.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

public class CameraManager {
    private final Context context;
    private boolean open = false;
    private boolean previewing = false;
    private byte[] luminance;
    private int width;
    private int height;
    private Rect framingRect;

    public CameraManager(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Sets the picture that the next preview frames carry; null removes it.
     */
    public synchronized void setPicture(Bitmap picture) {
        if (picture == null) {
            luminance = null;
            width = height = 0;
            return;
        }
        width = picture.getWidth();
        height = picture.getHeight();
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] data = new byte[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            int r = (color >> 16) & 0xff;
            int g = (color >> 8) & 0xff;
            int b = color & 0xff;
            // ITU-R BT.601 luma, as the Y plane of a camera frame holds.
            data[i] = (byte) ((r * 299 + g * 587 + b * 114) / 1000);
        }
        luminance = data;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        open = true;
    }

    public synchronized boolean isOpen() {
        return open;
    }

    public synchronized void closeDriver() {
        previewing = false;
        open = false;
    }

    public synchronized void startPreview() {
        if (open) {
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        previewing = false;
    }

    /**
     * Without a torch this does nothing.
     */
    public synchronized void setTorch(boolean on) {
    }

    /**
     * Sends the current picture to handler as one preview frame, if previewing and a picture is
     * set; otherwise sends nothing.
     */
    public synchronized void requestPreviewFrame(Handler handler, int message) {
        if (handler == null || !previewing || luminance == null) {
            return;
        }
        Message frame = handler.obtainMessage(message, width, height, luminance.clone());
        frame.sendToTarget();
    }

    /**
     * A still picture is always in focus: the message is sent at once with arg1 = 1 (success).
     */
    public synchronized void requestAutoFocus(Handler handler, int message) {
        if (handler != null && previewing) {
            handler.obtainMessage(message, 1, 0).sendToTarget();
        }
    }

    /**
     * The part of the picture to decode: the one set with setFramingRect, or the whole picture.
     */
    public synchronized Rect getFramingRect() {
        if (framingRect != null) {
            return new Rect(framingRect);
        }
        return new Rect(0, 0, width, height);
    }

    public synchronized void setFramingRect(Rect rect) {
        framingRect = rect == null ? null : new Rect(rect);
    }

    /**
     * A luminance source over the framing rectangle of a frame delivered by requestPreviewFrame.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRect();
        rect.intersect(0, 0, width, height);
        if (rect.isEmpty()) {
            rect.set(0, 0, width, height);
        }
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
    }
}
