package com.cybezo.opencv;

import com.cybezo.cv.work.SquareFindWorker;

import org.opencv.core.Mat;

/**
 * Worker whose frames come from the tracker's view at the tracker's scale.
 */
class OpenCvTracker$1 extends OpenCvSquareFindWorker {
    final OpenCvTracker tracker;

    OpenCvTracker$1(final OpenCvTracker tracker, Object select, SquareFindWorker.CallBack callBack) {
        super(select, callBack);
        this.tracker = tracker;
    }

    @Override
    protected Mat captureFrame() {
        return this.tracker.cameraView.getScaledFrame(this.tracker.scale);
    }
}
