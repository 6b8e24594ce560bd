package com.cybezo.opencv;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;

import com.cybezo.cv.tools.Debug;
import com.cybezo.cv.view.AbsCameraView;

import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/**
 * Camera view keeping the latest preview frame in one buffer that is reused for every frame.
 */
public class OpenCvCameraView extends AbsCameraView {
    private static final String tag = OpenCvCameraView.class.getSimpleName();
    private OpenCvCameraView$JavaCameraFrame cameraFrame;
    private Debug debug = new Debug(tag, false);

    public OpenCvCameraView(Context context) {
        super(context);
    }

    public OpenCvCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OpenCvCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OpenCvCameraView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Synchronized so no two callers convert the shared frame at the same time. Returns null
     * before the first camera start or on an empty buffer. Callers own the returned Mat and must
     * release it. At scale 1 the converted frame is copied so the caller does not share the
     * internal buffer.
     */
    public synchronized Mat getScaledFrame(float scale) {
        debug.startTimer("转换照相机数据");
        Mat frame = null;
        if (cameraFrame != null && !cameraFrame.isEmpty()) {
            if (scale == 1) {
                frame = cameraFrame.rgba().clone();
            } else {
                debug.startTimer("缩放");
                frame = new Mat();
                // Resizing with an empty target size makes the output size come from the scale
                // factors, for example 1280x720 at 0.5 gives 640x360.
                Imgproc.resize(cameraFrame.rgba(), frame, new Size(), scale, scale, 1);
                debug.printElapsed("缩放");
            }
        }
        debug.printElapsed("转换照相机数据");
        return frame;
    }

    @Override
    protected synchronized void onCameraStarted(Camera camera) {
        try {

            Camera.Size size = camera.getParameters().getPreviewSize();
            if (cameraFrame != null) {
                cameraFrame.release();
            }
            cameraFrame = new OpenCvCameraView$JavaCameraFrame(size.width, size.height, camera.getParameters().getPreviewFormat());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFrame(byte[] data) {
        if (cameraFrame != null) {
            cameraFrame.putData(0, 0, data);
        }
    }
}
