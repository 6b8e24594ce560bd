package com.cybezo.opencv;

import com.cybezo.cv.AbsTracker;
import com.cybezo.cv.model.PointD;
import com.cybezo.cv.model.PointInfo;
import com.cybezo.cv.work.Worker;

import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Mat;
import org.opencv.core.Point;

/**
 * One-off worker that reports the largest found square, or null if none was found.
 */
class OpenCvTracker$2 extends Worker {
    final AbsTracker.SquareCallBack callback;
    final OpenCvTracker tracker;

    OpenCvTracker$2(final OpenCvTracker tracker, AbsTracker.SquareCallBack callback) {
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
            List<Point> findSquare = OpenCvUtils.findLargestContour(squares);
            if (findSquare != null && !findSquare.isEmpty()) {
                pointDs.addAll(OpenCvUtils.toPointDs(findSquare));
            }
        }

        this.callback.onSquareFound(pointDs.isEmpty() ? null : new PointInfo(pointDs));
    }
}
