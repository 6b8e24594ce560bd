/*
 * Shows one scan's image, taken from its arguments or later set by the owner, loading the bitmap
 * on a new thread each time. loadBitmap and onBitmapLoaded share the fragment's lock, and a
 * finished load is applied only if its worker is still the current one, so a newer request wins
 * over an older one. Once a bitmap is shown, updateScanInfo only re-applies the rotation instead
 * of reloading.
 */
package com.cybezo.cv.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.cv.model.Angle;
import com.cybezo.cv.model.ScanInfo;
import com.cybezo.cv.tools.Debug;
import com.cybezo.cv.tools.Utils;
import com.cybezo.cv.view.PreviewImageView;
import com.cybezo.cv.work.Worker;
import com.cybezo.scan.R;

public class ImagePreviewFragment extends BaseScanFragment {
    PreviewImageView previewImage;
    Debug debug = new Debug(ImagePreviewFragment.class.getSimpleName());
    private boolean firstResume = true;
    private ScanInfo scanInfo;
    private View rootView;
    private Worker worker;
    private boolean bitmapReady = false;

    public static Fragment newInstance(ScanInfo scanInfo) {
        Fragment fragment = new ImagePreviewFragment();
        Bundle args = new Bundle();
        args.putParcelable("SCAN_INFO", scanInfo);
        fragment.setArguments(args);
        return fragment;
    }

    final synchronized void onBitmapLoaded(Bitmap bitmap, Angle angle) {
        bitmapReady = true;
        previewImage.setBitmap(bitmap);
        // Rotation comes from the current scanInfo field, so an updateScanInfo made during loading
        // is still reflected.
        previewImage.setRotateAngle(scanInfo.getAngle().getValue());
        previewImage.postInvalidate();
    }

    private synchronized void loadBitmap() {
        if (worker != null) {
            worker.cancel();
        }
        // The worker keeps its own reference, so a later setScanInfo cannot change which scan this
        // load reads.
        final ScanInfo loadingInfo = scanInfo;
        worker = new Worker() {
            @Override
            public void doWork() {
                Bitmap bitmap = Utils.loadBitmap(loadingInfo);
                synchronized (ImagePreviewFragment.this) {
                    // Checked under the same lock loadBitmap holds when swapping workers, so a
                    // load started before the latest loadBitmap call is discarded.
                    if (bitmap != null && worker == this) {
                        onBitmapLoaded(bitmap, loadingInfo.getAngle());
                    }
                }
            }
        };
        new Thread(worker).start();
    }

    public ScanInfo getScanInfo() {
        return scanInfo;
    }

    public void setScanInfo(ScanInfo scanInfo) {
        this.scanInfo = scanInfo;
        loadBitmap();
    }

    public void updateScanInfo(ScanInfo scanInfo) {
        this.scanInfo = scanInfo;
        // bitmapReady stays true after the first load, so later updates reuse the shown bitmap and
        // only change its rotation.
        if (bitmapReady) {
            previewImage.setRotateAngle(scanInfo.getAngle().getValue());
            previewImage.postInvalidate();
        } else {
            loadBitmap();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        scanInfo = bundle.getParcelable("SCAN_INFO");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_image_preview, null);
            previewImage = (PreviewImageView) rootView.findViewById(R.id.image);

        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (previewImage != null) {
            previewImage.setBitmap(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            loadBitmap();

        }
        firstResume = false;
    }
}
