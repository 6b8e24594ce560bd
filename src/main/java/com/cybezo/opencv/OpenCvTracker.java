package com.cybezo.opencv;

import android.content.Context;

import com.cybezo.cv.AbsTracker;
import com.cybezo.cv.model.ScanInfo;
import com.cybezo.cv.view.AbsCameraView;
import com.cybezo.cv.work.SquareFindWorker;

/**
 * Uses the attached camera view for all frames, so attachView must run before any work starts or
 * the workers throw.
 */
public class OpenCvTracker extends AbsTracker {
    OpenCvCameraView cameraView;

    public OpenCvTracker(Context context, float scale) {
        super(context, scale);
    }


    @Override
    public SquareFindWorker createSquareFindWorker(Object select, SquareFindWorker.CallBack callBack) {
        return new OpenCvTracker$1(this, select, callBack);
    }

    @Override
    public void findSquare(SquareCallBack callback) {
        new OpenCvTracker$2(this, callback).start();

    }

    @Override
    public void generateThumb(final ScanInfo scanInfo, final float thumbTargetScale, final ThumbCallBack callBack) {
        new OpenCvTracker$3(this, scanInfo, thumbTargetScale, callBack).start();
    }

    @Override
    public void attachView(AbsCameraView view) {
        // Only OpenCvCameraView views are accepted; other types throw ClassCastException.
        this.cameraView = (OpenCvCameraView) view;
    }
}
