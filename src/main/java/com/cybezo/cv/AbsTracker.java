/*
 * Base for camera trackers that find a document's four corners and turn a detection into a
 * ScanInfo for the captured picture. Subclasses supply square finding, view attachment, worker
 * creation and thumbnail generation. The shared code maps corners found on the preview into
 * picture pixels and writes captured bytes to the scan's file.
 */
package com.cybezo.cv;

import android.content.Context;
import android.graphics.Bitmap;

import com.cybezo.cv.model.PointD;
import com.cybezo.cv.model.PointInfo;
import com.cybezo.cv.model.ScanInfo;
import com.cybezo.cv.model.SizeD;
import com.cybezo.cv.tools.Utils;
import com.cybezo.cv.view.AbsCameraView;
import com.cybezo.cv.work.SquareFindWorker;
import com.cybezo.cv.work.Worker;
import com.cybezo.opencv.OpenCvUtils;

import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Size;

public abstract class AbsTracker {
    protected final Context context;
    /**
     * Display scale given to the constructor; the code here only stores it for subclasses and
     * callers.
     */
    public final float scale;

    public AbsTracker(Context context, float displayScale) {
        this.context = context;
        this.scale = displayScale;
    }

    public abstract void findSquare(SquareCallBack callBack);

    public abstract void attachView(AbsCameraView cameraView);

    public static interface SquareCallBack {
        public void onSquareFound(PointInfo pointInfo);
    }

    public abstract SquareFindWorker createSquareFindWorker(Object object, SquareFindWorker.CallBack callBack);

    /**
     * Returns corners in picture pixels, with the camera orientation from Utils, the picture width
     * and height cast to int, and a new path from Utils.newImagePath used as the scan id.
     */
    public ScanInfo createScanInfo(AbsCameraView cameraView, PointInfo pointInfo) {
        SizeD previewSizeD = cameraView.getPreviewSize();
        SizeD captureSizeD = cameraView.getPictureSize();
        int angle = Utils.getCameraOrientation(context);
        Size previewSize = new Size();
        //获取预览尺寸与图片的fit缩放比
        double prev2CaptureScale = OpenCvUtils.fitSize(new Size(captureSizeD.width, captureSizeD.height), new Size(previewSizeD.width, previewSizeD.height), previewSize);
        List<PointD> originCorners = new ArrayList<PointD>();
        PointInfo originPointInfo;
        // A null pointInfo means nothing was detected, so the corners become the picture's full
        // frame, clockwise from top-left, and no tag is carried over.
        if (pointInfo == null) {
            originCorners.add(new PointD(0.0, 0.0));
            originCorners.add(new PointD(captureSizeD.width, 0.0));
            originCorners.add(new PointD(captureSizeD.width, captureSizeD.height));
            originCorners.add(new PointD(0.0, captureSizeD.height));
            originPointInfo = new PointInfo(originCorners);
        } else {
            List<PointD> corners = pointInfo.getPoints();
            for (PointD corner : corners) {
                // Each preview corner is divided by 0.25, i.e. multiplied by 4, then by the fit
                // scale: with x = 100 and prev2CaptureScale = 1.5 the picture x is 100 / 0.25 *
                // 1.5 = 600.
                originCorners.add(new PointD(corner.x / 0.25 * prev2CaptureScale, corner.y / 0.25 * prev2CaptureScale));
            }
            originPointInfo = new PointInfo(originCorners, pointInfo.getTag());
        }

        String scanId = Utils.newImagePath(context);
        ScanInfo scanInfo = new ScanInfo(scanId, originPointInfo, angle, (int) captureSizeD.width, (int) captureSizeD.height);
        return scanInfo;
    }

    public abstract void generateThumb(ScanInfo scanInfo, float scale, ThumbCallBack callBack);

    public interface ThumbCallBack {
        public void onThumbReady(Bitmap bitmap);
    }

    public static interface ImageSaveCallBack {
        public void onSaved(ScanInfo scanInfo);
    }

    /**
     * Writes data to the path from scanInfo.getScanName() inside a Worker and calls onSaved only
     * after writeBytes returns.
     */
    public void saveImage(final byte[] data, final ScanInfo scanInfo, final ImageSaveCallBack callBack) {
        new Worker() {
            @Override
            public void doWork() {
                Utils.writeBytes(data, scanInfo.getScanName());
                callBack.onSaved(scanInfo);
            }
        }.execute();
    }

}
