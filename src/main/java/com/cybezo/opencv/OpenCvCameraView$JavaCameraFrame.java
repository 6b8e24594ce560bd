package com.cybezo.opencv;

import org.opencv.android.CameraBridgeViewBase.CvCameraViewFrame;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

/**
 * Holds raw YUV preview bytes and converts them to RGBA on request; the RGBA Mat is reused between
 * calls.
 */
class OpenCvCameraView$JavaCameraFrame implements CvCameraViewFrame {
    private Mat mYuvFrameData;
    private Mat mRgba;
    private int width;
    private int height;
    private int previewFormat;

    public OpenCvCameraView$JavaCameraFrame(int width, int height, int format) {
        // YUV 4:2:0 needs 1.5 rows of bytes per pixel row, for example 480 rows allocate 720.
        this(new Mat(height + height / 2, width, CvType.CV_8UC1), width, height, format);
    }

    public OpenCvCameraView$JavaCameraFrame(Mat Yuv420sp, int width, int height, int format) {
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
        // The first height rows are the luma plane, which gives a grayscale view.
        return this.mYuvFrameData.submat(0, this.height, 0, this.width);
    }

    @Override
    public Mat rgba() {
        // Accepts only the two preview formats named in the message; any other format throws.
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

    /**
     * Counts as empty when the buffer is missing or holds no data.
     */
    public boolean isEmpty() {
        return this.mYuvFrameData == null || this.mYuvFrameData.empty();
    }
}
