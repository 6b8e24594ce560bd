/*
 * Ties the tracker's square search and thumbnail steps to an attached OpenCvCameraView. Square
 * workers pull frames from the view at the tracker's scale. findSquare reports the largest square
 * found, and generateThumb corrects either the saved scan image or a live frame into a bitmap.
 * attachView must be called with an OpenCvCameraView before any worker runs, since every capture
 * goes through cameraView.
 */
package com.cybezo.opencv;

import android.content.Context;

import com.cybezo.cv.AbsTracker;
import com.cybezo.cv.model.ScanInfo;
import com.cybezo.cv.view.AbsCameraView;
import com.cybezo.cv.work.SquareFindWorker;
import org.opencv.core.Mat;
import com.cybezo.cv.model.PointD;
import com.cybezo.cv.model.PointInfo;
import com.cybezo.cv.work.Worker;
import java.util.ArrayList;
import java.util.List;
import org.opencv.core.Point;
import android.graphics.Bitmap;
import java.io.File;
import org.opencv.android.Utils;
import org.opencv.imgcodecs.Imgcodecs;

public class OpenCvTracker extends AbsTracker {
    OpenCvCameraView cameraView;

    public OpenCvTracker(Context context, float scale) {
        super(context, scale);
    }


    @Override
    public SquareFindWorker createSquareFindWorker(Object select, SquareFindWorker.CallBack callBack) {
        // Each call makes a new worker bound to this tracker, so it reads cameraView when it
        // captures, not when it is created.
        return new CameraFrameSquareFindWorker(this, select, callBack);
    }

    @Override
    public void findSquare(SquareCallBack callback) {
        new FindSquareWorker(this, callback).start();

    }

    @Override
    public void generateThumb(final ScanInfo scanInfo, final float thumbTargetScale, final ThumbCallBack callBack) {
        new GenerateThumbWorker(this, scanInfo, thumbTargetScale, callBack).start();
    }

    @Override
    public void attachView(AbsCameraView view) {
        // Any other AbsCameraView subclass makes this cast throw ClassCastException.
        this.cameraView = (OpenCvCameraView) view;
    }

    static class CameraFrameSquareFindWorker extends OpenCvSquareFindWorker {
        final OpenCvTracker tracker;

        CameraFrameSquareFindWorker(final OpenCvTracker tracker, Object select, SquareFindWorker.CallBack callBack) {
            super(select, callBack);
            this.tracker = tracker;
        }

        @Override
        protected Mat captureFrame() {
            // Uses the tracker's scale, so the frame is reduced the same way as in findSquare.
            return this.tracker.cameraView.getScaledFrame(this.tracker.scale);
        }
    }

    static class FindSquareWorker extends Worker {
        final AbsTracker.SquareCallBack callback;
        final OpenCvTracker tracker;

        FindSquareWorker(final OpenCvTracker tracker, AbsTracker.SquareCallBack callback) {
            this.tracker = tracker;
            this.callback = callback;
        }

        @Override
        public void work() {
            // This frame is released once the squares have been found.
            final Mat frame = this.tracker.cameraView.getScaledFrame(this.tracker.scale);
            SquaresTracker squaresTracker = new SquaresTracker();
            List<List<Point>> squares = squaresTracker.findSquares(frame);
            frame.release();
            List<PointD> pointDs = new ArrayList<>();
            if (squares != null && !squares.isEmpty()) {
                // Of all the squares found, only the largest contour is reported.
                List<Point> findSquare = OpenCvUtils.findLargestContour(squares);
                if (findSquare != null && !findSquare.isEmpty()) {
                    pointDs.addAll(OpenCvUtils.toPointDs(findSquare));
                }
            }

            // Null tells the callback that no square was found.
            this.callback.onSquareFound(pointDs.isEmpty() ? null : new PointInfo(pointDs));
        }
    }

    static class GenerateThumbWorker extends Worker {
        final AbsTracker.ThumbCallBack callBack;
        final ScanInfo info;
        final float scale;
        final OpenCvTracker tracker;

        GenerateThumbWorker(final OpenCvTracker tracker, ScanInfo scanInfo, float thumbTargetScale, final AbsTracker.ThumbCallBack callBack) {
            this.tracker = tracker;
            this.info = scanInfo;
            this.scale = thumbTargetScale;
            this.callBack = callBack;
        }

        @Override
        public void work() {
            File scanFile = new File(this.info.getScanName());
            Mat frame;
            // A saved scan is read from disk only when its file exists and is writable; otherwise
            // a live frame is taken at the thumbnail scale.
            if (scanFile.exists() && scanFile.canWrite()) {
                frame = Imgcodecs.imread(this.info.getScanName(), 1);
            } else {
                frame = this.tracker.cameraView.getScaledFrame(this.scale);
            }
            // correctImage uses the frame and the ScanInfo to produce the corrected image the
            // thumbnail is drawn from.
            Mat result = OpenCvUtils.correctImage(frame, this.info);
            Bitmap bitmap = null;
            // An empty corrected image gives a null bitmap to the callback.
            if (result.cols() > 0 && result.rows() > 0) {
                // The bitmap size is given as width then height, from cols() and rows().
                bitmap = Bitmap.createBitmap(result.cols(), result.rows(), Bitmap.Config.RGB_565);
                Utils.matToBitmap(result, bitmap);
            }

            // Both Mats are released before the callback, so only the bitmap outlives this method.
            result.release();
            frame.release();
            this.callBack.onThumbReady(bitmap);
        }
    }
}
