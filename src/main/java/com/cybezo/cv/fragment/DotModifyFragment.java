/*
 * Screen for adjusting the corner points of one scan, found by the list index in its arguments and
 * looked up in the activity's ScanDataManager. On the first resume after its view is made, a
 * background Worker prepares the scan image, calls calcNormalXY and calcAdjustedXY on the scan
 * with it, and posts the bitmap to the preview, the corner overlay and a DotZoomView. Dragging a
 * corner writes the new point straight into the scan's point list and redraws the preview. Cancel
 * either drops a marked scan and returns to capture or returns to editing; Complete goes to
 * editing.
 */
package com.cybezo.cv.fragment;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.cv.ResType;
import com.cybezo.cv.ScanDataInterface;
import com.cybezo.cv.ScanDataManager;
import com.cybezo.cv.model.PointD;
import com.cybezo.cv.model.ScanInfo;
import com.cybezo.cv.tools.SysUtils;
import com.cybezo.cv.tools.SystemConfig;
import com.cybezo.cv.tools.Utils;
import com.cybezo.cv.view.DotModifyView;
import com.cybezo.cv.view.DotZoomView;
import com.cybezo.cv.view.PreviewImageView;
import com.cybezo.cv.work.Worker;
import com.cybezo.scan.R;

import java.util.List;

public class DotModifyFragment extends BaseScanFragment {
    DotZoomView zoomView;
    PreviewImageView previewImage;
    DotModifyView dotModifyView;
    ScanInfo scanInfo;
    ScanDataManager dataManager;
    private View rootView;
    private ScanDataInterface scanDataInterface;
    private Worker worker;
    private boolean firstResume = true;

    public static Fragment newInstance(int index) {
        Fragment fragment = new DotModifyFragment();
        Bundle args = new Bundle();
        args.putInt("INDEX", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean onBackPressed() {
        // A marked scan is removed from the list when cancelled, then the capture screen opens
        // empty; an unmarked one goes back to editing with its points as they now are.
        if (scanInfo.isMarked()) {
            int index = -1;
            List<ScanInfo> scanInfos = dataManager.getScanInfos();
            if (scanInfos != null) {
                index = scanInfos.indexOf(scanInfo);
            }
            if (index >= 0) {
                dataManager.removeScanInfo(index);
            }
            dataManager.showNewScan();
        } else {
            dataManager.showEdit(scanInfo);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        int index = bundle.getInt("INDEX");
        // The host activity must implement ScanDataInterface; the cast throws ClassCastException
        // otherwise.
        scanDataInterface = (ScanDataInterface) getActivity();
        dataManager = scanDataInterface.getScanDataManager();
        // This is the list's own ScanInfo object, so point edits here change the stored scan
        // directly.
        scanInfo = dataManager.getScanInfo(index);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept across view recreation; the else branch only re-adds
        // the zoom view, which onDestroyView detaches from the window.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_dot_modify, null);
            dotModifyView = (DotModifyView) rootView.findViewById(R.id.dot_modify);
            previewImage = (PreviewImageView) rootView.findViewById(R.id.image_preview);

            // The zoom view goes on the window's decor view rather than inside the fragment
            // layout, so its padding below is built by hand.
            zoomView = new DotZoomView(inflater.getContext());
            ((ViewGroup) getActivity().getWindow().getDecorView()).addView(zoomView);

            SystemConfig systemConfig = new SystemConfig(getActivity());
            int topPadding = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                topPadding = systemConfig.getTopInset();
            }
            int bottomPadding = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (systemConfig.getBottomInsetMode() == 1) {
                    bottomPadding = systemConfig.getBottomInset();
                }
            }
            Resources res = inflater.getContext().getResources();
            int contentTop = res.getDimensionPixelOffset(R.dimen.action_bar_height);
            // Top padding adds the top inset (API 16 and up) to the action bar height; bottom
            // padding adds the bottom inset only on API 21 and up when getBottomInsetMode()
            // returns 1.
            zoomView.setPadding(zoomView.getPaddingLeft(), zoomView.getPaddingTop() + topPadding + contentTop, zoomView.getPaddingRight(), zoomView.getPaddingBottom() + bottomPadding);

            TextView action = (TextView) rootView.findViewById(R.id.cancel);
            action.setText(dataManager.getResId(ResType.string_cancel));
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            action = (TextView) rootView.findViewById(R.id.complete);
            action.setText(dataManager.getResId(ResType.string_complete));
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dataManager.showEdit(scanInfo);
                }
            });
            dotModifyView.setOnDotChangeListener(new DotModifyView.OnDotChangeListener() {
                @Override
                public void onDotChanged(PointD pointD) {
                    // Replaces the point at the selected index in place; that index must lie
                    // within the point list or set throws.
                    scanInfo.getPointInfo().getPoints().set(dotModifyView.getSelectedIndex(), pointD);
                    previewImage.invalidate();
                }
            });
        } else {
            ((ViewGroup) getActivity().getWindow().getDecorView()).addView(zoomView);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (zoomView != null) {
            // Clears the zoom view's data before detaching it, and the preview's bitmap likewise;
            // resetting firstResume makes the next resume load the image again for the recreated
            // view.
            zoomView.setData((ScanInfo) null, (Bitmap) null);
            ((ViewGroup) getActivity().getWindow().getDecorView()).removeView(zoomView);
        }
        if (previewImage != null) {
            previewImage.setBitmap(null);
        }
        firstResume = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        SysUtils.clearFullscreen(getActivity());
        SysUtils.setLightStatusBar(getActivity());
        // The image loads on the first resume after the view is created; later resumes keep what
        // is already shown.
        if (firstResume) {
            worker = new Worker() {
                @Override
                public void doWork() {
                    // interrupted() is checked before and after each costly step so a stopped load
                    // returns without touching the views; an empty path or a null bitmap also ends
                    // it quietly.
                    if (interrupted()) {
                        return;
                    }
                    String path = Utils.getScanImageWithSizeNoRotate(1280, scanInfo);
                    if (interrupted() || TextUtils.isEmpty(path)) {
                        return;
                    }
                    scanInfo.calcNormalXY(path);
                    if (interrupted()) {
                        return;
                    }
                    scanInfo.calcAdjustedXY();
                    if (interrupted()) {
                        return;
                    }
                    final Bitmap bitmap = Utils.newPicture(path);
                    if (interrupted() || bitmap == null) {
                        return;
                    }
                    // View updates are posted to the preview's UI thread because this code runs on
                    // the thread started below.
                    previewImage.post(new Runnable() {
                        @Override
                        public void run() {
                            previewImage.setRotateAngle(scanInfo.getAngle().getValue());
                            previewImage.setBitmap(bitmap);
                            dotModifyView.attachTo(previewImage);
                            zoomView.setData(scanInfo, bitmap);
                        }
                    });
                }
            };
            new Thread(worker).start();
        }
        firstResume = false;
    }
}
