/*
 * Keeps the latest camera preview frame in a YUV buffer and hands out RGBA copies of it,
 * optionally scaled. onCameraStarted sizes a JavaCameraFrame from the preview size and format,
 * onFrame copies each preview byte array into it, and getScaledFrame converts it to RGBA on
 * request. getScaledFrame and onCameraStarted are synchronized on the view, so the frame cannot be
 * swapped during a conversion.
 */
package com.cybezo.opencv;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;

import com.cybezo.cv.tools.Debug;
import com.cybezo.cv.view.AbsCameraView;

import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.android.CameraBridgeViewBase.CvCameraViewFrame;
import org.opencv.core.CvType;

public class OpenCvCameraView extends AbsCameraView {
    private static final String tag = OpenCvCameraView.class.getSimpleName();
    private JavaCameraFrame cameraFrame;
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

    public synchronized Mat getScaledFrame(float scale) {
        debug.startTimer("转换照相机数据");
        Mat frame = null;
        // Returns null when the camera has not started yet or the buffer is empty.
        if (cameraFrame != null && !cameraFrame.isEmpty()) {
            if (scale == 1) {
                // rgba() reuses one Mat inside the frame, so the unscaled result is cloned; the
                // caller owns the returned Mat and must release it.
                frame = cameraFrame.rgba().clone();
            } else {
                debug.startTimer("缩放");
                frame = new Mat();
                // Applies the same scale to both axes into a fresh Mat; for example, a 1280×720
                // frame at 0.5 gives 640×360.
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
                // Frees the native buffers sized for the previous preview before replacing them.
                cameraFrame.release();
            }
            cameraFrame = new JavaCameraFrame(size.width, size.height, camera.getParameters().getPreviewFormat());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFrame(byte[] data) {
        if (cameraFrame != null) {
            // Bytes are copied in starting at row 0, column 0 of the YUV buffer.
            cameraFrame.putData(0, 0, data);
        }
    }

    static class JavaCameraFrame implements CvCameraViewFrame {
        private Mat mYuvFrameData;
        private Mat mRgba;
        private int width;
        private int height;
        private int previewFormat;

        public JavaCameraFrame(int width, int height, int format) {
            // One byte per pixel for the full luma plane plus half as many rows again for chroma:
            // a 640×480 preview gives a single-channel buffer of 720 rows by 640 columns.
            this(new Mat(height + height / 2, width, CvType.CV_8UC1), width, height, format);
        }

        public JavaCameraFrame(Mat Yuv420sp, int width, int height, int format) {
            this.width = width;
            this.height = height;
            this.mYuvFrameData = Yuv420sp;
            this.mRgba = new Mat();
            this.previewFormat = format;
        }

        public int putData(int des_x, int des_y, byte[] buffer) {
            return this.mYuvFrameData != null?this.mYuvFrameData.put(des_x, des_y, buffer):-1;
        }

        @Override
        public Mat gray() {
            // The top height rows are the luma plane, and the submat shares memory with the
            // buffer.
            return this.mYuvFrameData.submat(0, this.height, 0, this.width);
        }

        @Override
        public Mat rgba() {
            // Only preview format 17 and one other value are converted; any other format throws.
            if(this.previewFormat == 17) {
                Imgproc.cvtColor(this.mYuvFrameData, this.mRgba, 96, 4);
            } else {
                if(this.previewFormat != 842094169) {
                    throw new IllegalArgumentException("Preview Format can be NV21 or YV12");
                }

                Imgproc.cvtColor(this.mYuvFrameData, this.mRgba, 100, 4);
            }

            return this.mRgba;
        }

        public void release() {
            if(this.mYuvFrameData != null) {
                this.mYuvFrameData.release();
            }

            if(this.mRgba != null) {
                this.mRgba.release();
            }

        }

        public boolean isEmpty() {
            return this.mYuvFrameData == null || this.mYuvFrameData.empty();
        }
    }
}
