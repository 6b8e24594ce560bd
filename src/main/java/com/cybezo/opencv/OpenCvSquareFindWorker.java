/*
 * Finds candidate squares in one frame, supplied by a subclass through captureFrame, and reports
 * them with the frame size as a SquareFindWorker.Result in PointD form.
 */
package com.cybezo.opencv;

import com.cybezo.cv.model.PointD;
import com.cybezo.cv.model.SizeD;
import com.cybezo.cv.tools.Debug;
import com.cybezo.cv.work.SquareFindWorker;

import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Size;

public abstract class OpenCvSquareFindWorker extends SquareFindWorker {
    private Debug debug = new Debug(OpenCvSquareFindWorker.class.getSimpleName(), false);

    public OpenCvSquareFindWorker(Object select, SquareFindWorker.CallBack callBack) {
        super(select, callBack);
    }

    protected abstract Mat captureFrame();

    @Override
    protected SquareFindWorker.Result findSquareResult() {
        List<List<Point>> squares = new ArrayList<>();
        Size size = null;
        Mat frame = null;
        // Exceptions are printed and swallowed, leaving an empty square list, and the frame is
        // released in every case.
        try {
            debug.startTimer("获取当前帧");
            frame = captureFrame();
            debug.startTimer("获取当前帧");
            notifyFrameCaptured();

            // A null or empty frame skips the search, so the result has a null size and no
            // squares.
            if (frame != null && !frame.empty()) {
                size = frame.size();
                debug.startTimer("寻找多边形");
                squares.clear();
                SquaresTracker squaresTracker = new SquaresTracker();
                squares.addAll(squaresTracker.findSquares(frame));
                debug.printElapsed("寻找多边形");

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (frame != null) {
                frame.release();
            }
        }

        notifyFrameCaptured();

        List<List<PointD>> result = new ArrayList<>();
        for (List<Point> points : squares) {
            result.add(OpenCvUtils.toPointDs(points));
        }

        // Size stays null when no usable frame was captured.
        return new SquareFindWorker.Result(size == null ? null : new SizeD(size.width, size.height), result);
    }

}
