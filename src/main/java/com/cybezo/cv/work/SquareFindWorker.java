package com.cybezo.cv.work;

import com.cybezo.cv.model.PointD;
import com.cybezo.cv.model.SizeD;

import java.util.ArrayList;
import java.util.List;

/**
 * Captures one camera frame and looks for page outlines in it. The select object is handed back
 * unchanged with every callback, so the caller can tell its requests apart.
 */
public abstract class SquareFindWorker extends Worker {
    private final Object select;
    private final CallBack callBack;

    public SquareFindWorker(Object select, CallBack callBack) {
        this.select = select;
        this.callBack = callBack;
    }

    /**
     * Grabs a frame and returns the quadrilaterals found in it, in the frame's pixels.
     */
    protected abstract Result findSquareResult();

    /**
     * Tells the callback that the frame has been taken, so the camera may move on.
     */
    protected void notifyFrameCaptured() {
        if (callBack != null && !interrupted()) {
            callBack.onFrameCaptured(select);
        }
    }

    @Override
    public void work() {
        Result result = findSquareResult();
        if (callBack != null && !interrupted()) {
            callBack.onSquareResult(select, result);
        }
    }

    public interface CallBack {
        void onFrameCaptured(Object select);

        void onSquareResult(Object select, Result result);
    }

    /**
     * The frame size (null when no frame was available) and the quadrilaterals found, each a list
     * of four corners in frame pixels.
     */
    public static class Result {
        public final SizeD size;
        public final List<List<PointD>> squares;

        public Result(SizeD size, List<List<PointD>> squares) {
            this.size = size;
            this.squares = squares == null ? new ArrayList<List<PointD>>() : squares;
        }
    }
}
