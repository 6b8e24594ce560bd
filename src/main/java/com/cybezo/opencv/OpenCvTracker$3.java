package com.cybezo.opencv;

import android.graphics.Bitmap;

import com.cybezo.cv.AbsTracker;
import com.cybezo.cv.model.ScanInfo;
import com.cybezo.cv.work.Worker;

import java.io.File;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;

/**
 * Builds a corrected thumbnail from the saved scan file if it exists and is writable, otherwise
 * from the live camera frame.
 */
class OpenCvTracker$3 extends Worker {
    final AbsTracker.ThumbCallBack callBack;
    final ScanInfo info;
    final float scale;
    final OpenCvTracker tracker;

    OpenCvTracker$3(final OpenCvTracker tracker, ScanInfo scanInfo, float thumbTargetScale, final AbsTracker.ThumbCallBack callBack) {
        this.tracker = tracker;
        this.info = scanInfo;
        this.scale = thumbTargetScale;
        this.callBack = callBack;
    }

    @Override
    public void work() {
        File scanFile = new File(this.info.getScanName());
        Mat frame;
        if (scanFile.exists() && scanFile.canWrite()) {
            frame = Imgcodecs.imread(this.info.getScanName(), 1);
        } else {
            frame = this.tracker.cameraView.getScaledFrame(this.scale);
        }
        Mat result = OpenCvUtils.correctImage(frame, this.info);
        Bitmap bitmap = null;
        // A zero-size result gives a null bitmap; the Mats are still released.
        if (result.cols() > 0 && result.rows() > 0) {
            // The bitmap size is given as width then height, from cols() and rows().
            bitmap = Bitmap.createBitmap(result.cols(), result.rows(), Bitmap.Config.RGB_565);
            Utils.matToBitmap(result, bitmap);
        }

        result.release();
        frame.release();
        this.callBack.onThumbReady(bitmap);
    }
}
