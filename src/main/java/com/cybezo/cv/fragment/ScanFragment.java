/*
 * Runs a repeating search loop on the main-thread handler: searchRunnable starts one
 * SquareFindWorker, whose result is posted back to onSquareFound, which records the outline,
 * redraws SquareOverlay and schedules the next search. The searching flag and the searchWorker
 * field keep a single search in flight, and results that arrive after stopSearching are dropped.
 * The camera's start callback begins the loop, and onPause stops both the loop and the camera.
 * Both the shutter and the steady-outline check go through capture(), whose capturing flag blocks
 * a second picture until the saved page returns through onPageSaved on the main thread.
 * ScanDataManager is observed only between onResume and onPause.
 */
package com.cybezo.cv.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.cv.AbsTracker;
import com.cybezo.cv.DocumentScan;
import com.cybezo.cv.ResType;
import com.cybezo.cv.ScanDataInterface;
import com.cybezo.cv.ScanDataManager;
import com.cybezo.cv.model.PointD;
import com.cybezo.cv.model.PointInfo;
import com.cybezo.cv.model.ScanInfo;
import com.cybezo.cv.model.SizeD;
import com.cybezo.cv.tools.AnimUtils;
import com.cybezo.cv.tools.SysUtils;
import com.cybezo.cv.tools.Utils;
import com.cybezo.cv.view.AbsCameraView;
import com.cybezo.cv.work.SquareFindWorker;
import com.cybezo.opencv.OpenCvCameraView;
import com.cybezo.opencv.OpenCvTracker;
import com.cybezo.opencv.OpenCvUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The camera screen. It looks for the page outline in the preview over and over and draws it;
 * in auto mode a page is taken once the outline has held still for a few frames, in manual mode
 * the shutter takes it and the corner editor opens. Opened with a page (newInstance), the picture
 * taken replaces that page and the editor list comes back.
 */
public class ScanFragment extends BaseScanFragment implements Observer {
    // Frames are searched at a quarter of the preview size; AbsTracker.createScanInfo relies on it.
    private static final float FRAME_SCALE = 0.25f;
    /**
     * Number of most recent frame outcomes kept in history, including frames where no outline was
     * found.
     */
    private static final int HISTORY_SIZE = 5;
    /**
     * Passed with SAME_TOLERANCE and the history to OpenCvUtils.selectPoint to decide whether the
     * outline has held still.
     */
    private static final int SAME_COUNT = 3;
    private static final double SAME_TOLERANCE = 0.1;
    /**
     * Milliseconds between the end of one search and the start of the next.
     */
    private static final long SEARCH_INTERVAL = 100;
    /**
     * Minimum milliseconds between two automatic captures, measured with System.currentTimeMillis.
     */
    private static final long AUTO_COOL_DOWN = 2000;

    /**
     * Bound to the main looper so that worker and camera callbacks are replayed where views and
     * the fields below may be touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Oldest outcome first; a null entry stands for a frame without a usable four-corner outline.
     */
    private final List<PointInfo> history = new ArrayList<>();
    private ScanDataManager dataManager;
    private ScanDataInterface scanDataInterface;
    /**
     * Non-null only when opened through newInstance to retake that page; it switches capture, back
     * and save to the replace path.
     */
    private ScanInfo replacedScanInfo;
    private AbsTracker tracker;
    private OpenCvCameraView cameraView;
    private SquareOverlay overlay;
    private TextView statusView;
    private TextView autoView;
    private ImageView thumbView;
    private TextView countView;
    private View shutterView;
    /**
     * The search currently in flight, or null; searchRunnable will not start another while this is
     * set.
     */
    private SquareFindWorker searchWorker;
    private boolean searching = false;
    /**
     * Set from capture until the page is saved or the picture fails; after a manual capture it
     * stays set until onResume clears it.
     */
    private boolean capturing = false;
    private long lastAutoCapture = 0;
    /**
     * Incremented for each search and handed to the worker as its tag, so onSquareFound can match
     * a result to the latest search.
     */
    private int frameIndex = 0;

    /**
     * The page is stored under "SCAN_INFO" and read back in onCreate.
     */
    public static ScanFragment newInstance(ScanInfo scanInfo) {
        ScanFragment fragment = new ScanFragment();
        Bundle args = new Bundle();
        args.putParcelable("SCAN_INFO", scanInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scanDataInterface = getScanDataInterface();
        dataManager = getDataManager();
        Bundle args = getArguments();
        if (args != null) {
            replacedScanInfo = args.getParcelable("SCAN_INFO");
        }
        // The same FRAME_SCALE is passed later to generateThumb, so the tracker and the thumbnail
        // share one frame scale.
        tracker = new OpenCvTracker(getActivity(), FRAME_SCALE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);

        cameraView = new OpenCvCameraView(context);
        // Wrap-content and centred, so the preview can sit inside the root with an offset;
        // SquareOverlay adds the camera view's left and top for that reason.
        root.addView(cameraView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        tracker.attachView(cameraView);
        cameraView.setCameraListener(new AbsCameraView.CameraListener() {
            @Override
            public void onCameraStarted() {
                // Forces the overlay to lay out again once the preview size is known, then starts
                // the search loop.
                overlay.requestLayout();
                startSearching();
            }

            @Override
            public void onCameraError(Exception e) {
                if (scanDataInterface != null) {
                    scanDataInterface.onCameraError(e);
                }
            }
        });

        // Added after the camera so it is drawn on top of the preview and fills the whole root.
        overlay = new SquareOverlay(context);
        root.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        int padding = Utils.dpToPx(context, 16);
        LinearLayout top = new LinearLayout(context);
        top.setOrientation(LinearLayout.HORIZONTAL);
        top.setGravity(Gravity.CENTER_VERTICAL);
        top.setPadding(padding, padding, padding, padding);
        statusView = newText(context);
        // Weight 1 with zero width lets the status text take all space left of the mode toggle.
        top.addView(statusView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        autoView = newText(context);
        autoView.setText(getResString(ResType.string_auto_scan));
        autoView.setPadding(padding / 2, padding / 4, padding / 2, padding / 4);
        autoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the manager is changed here; the new look of the toggle arrives through
                // update() when the manager reports "auto_scan_changed".
                boolean auto = !dataManager.isAutoScan();
                dataManager.setAutoScan(auto);
                showMessage(getResString(auto ? ResType.string_mode_auto : ResType.string_mode_manual));
            }
        });
        top.addView(autoView);
        root.addView(top, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        bottom.setPadding(padding, padding, padding, padding * 2);
        TextView cancelView = newText(context);
        cancelView.setText(getResString(ResType.string_cancel));
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        bottom.addView(cancelView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        shutterView = new View(context);
        GradientDrawable shutter = new GradientDrawable();
        shutter.setShape(GradientDrawable.OVAL);
        shutter.setColor(Color.WHITE);
        shutter.setStroke(Utils.dpToPx(context, 4), Color.GRAY);
        shutterView.setBackground(shutter);
        shutterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shutter uses the newest outline still in history, which may be null if none
                // of the last frames found one.
                capture(latestPointInfo(), false);
            }
        });
        int shutterSize = Utils.dpToPx(context, 68);
        bottom.addView(shutterView, new LinearLayout.LayoutParams(shutterSize, shutterSize));

        FrameLayout thumbBox = new FrameLayout(context);
        thumbView = new ImageView(context);
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int thumbSize = Utils.dpToPx(context, 48);
        thumbBox.addView(thumbView, new FrameLayout.LayoutParams(thumbSize, thumbSize, Gravity.CENTER));
        countView = newText(context);
        countView.setGravity(Gravity.CENTER);
        GradientDrawable badge = new GradientDrawable();
        badge.setShape(GradientDrawable.OVAL);
        badge.setColor(Color.parseColor("#FF2F9BFF"));
        countView.setBackground(badge);
        int badgeSize = Utils.dpToPx(context, 20);
        thumbBox.addView(countView, new FrameLayout.LayoutParams(badgeSize, badgeSize, Gravity.TOP | Gravity.END));
        thumbBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the editor only when there are pages and no picture is being taken.
                if (dataManager.getCount() > 0 && !capturing) {
                    dataManager.showEdit(null);
                }
            }
        });
        // Leaves half a badge of extra height above the thumbnail; with a 48 dp thumbnail and a 20
        // dp badge the box is 58 dp tall.
        LinearLayout.LayoutParams thumbParams = new LinearLayout.LayoutParams(0, thumbSize + badgeSize / 2, 1);
        bottom.addView(thumbBox, thumbParams);
        root.addView(bottom, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        // Sets the initial toggle, status and badge before the first onResume refresh.
        updateAutoView();
        updateCount();
        return root;
    }

    private static TextView newText(Context context) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(15);
        return text;
    }

    private void showMessage(String message) {
        if (scanDataInterface != null && message != null && !message.isEmpty()) {
            scanDataInterface.showMessage(message);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SysUtils.setFullscreen(getActivity());
        SysUtils.hideNavigationBar(getActivity());
        // Observing only while resumed matches the deleteObserver in onPause, so no updates reach
        // a paused screen.
        dataManager.addObserver(this);
        updateAutoView();
        updateCount();
        // Clears a capture left pending from before the pause, such as a manual capture that
        // opened the corner editor.
        capturing = false;
        // Outlines from before the pause must not count towards a steady outline after it.
        history.clear();
        // Starting the camera comes last; its onCameraStarted callback is what restarts the search
        // loop.
        cameraView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        dataManager.deleteObserver(this);
        // Drops the pending search post and cancels any running worker before the camera is
        // paused.
        stopSearching();
        cameraView.onPause();
    }

    @Override
    public boolean onBackPressed() {
        // A retake goes back to the editor without a new picture.
        if (replacedScanInfo != null && dataManager.indexOf(replacedScanInfo) >= 0) {
            // Returning true tells the caller the back press was handled here.
            dataManager.showEdit(replacedScanInfo);
            return true;
        }
        return false;
    }

    @Override
    public void update(Observable observable, Object data) {
        // The manager notifies with plain strings; any other value is ignored.
        if ("auto_scan_changed".equals(data)) {
            updateAutoView();
        } else if ("scan_info_changed".equals(data)) {
            updateCount();
        }
    }

    private void updateAutoView() {
        if (autoView == null) return;
        boolean auto = dataManager.isAutoScan();
        GradientDrawable frame = new GradientDrawable();
        frame.setCornerRadius(Utils.dpToPx(autoView.getContext(), 4));
        frame.setStroke(Utils.dpToPx(autoView.getContext(), 1), Color.WHITE);
        frame.setColor(auto ? Color.parseColor("#FF2F9BFF") : Color.TRANSPARENT);
        autoView.setBackground(frame);
        // The status text follows the mode, which also restores it after capture sets it to the
        // identifying text.
        statusView.setText(getResString(auto ? ResType.string_scanning : ResType.string_identifying));
    }

    private void updateCount() {
        if (countView == null) return;
        int count = dataManager.getCount();
        countView.setText(String.valueOf(count));
        // The badge is hidden while retaking a page or when there are no pages; INVISIBLE keeps
        // its space in the layout.
        countView.setVisibility(count > 0 && replacedScanInfo == null ? View.VISIBLE : View.INVISIBLE);
        if (count == 0) {
            thumbView.setImageDrawable(null);
        }
    }

    private void startSearching() {
        // Ignores repeat starts and starts made while not resumed, such as a camera start callback
        // arriving late.
        if (searching || !isResumed()) return;
        searching = true;
        // The first search is posted at once; later ones wait SEARCH_INTERVAL.
        scheduleSearch(0);
    }

    private void stopSearching() {
        searching = false;
        // Removing the queued runnable as well as cancelling the worker stops the loop whichever
        // stage it is in.
        handler.removeCallbacks(searchRunnable);
        if (searchWorker != null) {
            searchWorker.cancel();
            searchWorker = null;
        }
    }

    private void scheduleSearch(long delay) {
        // Removing first means at most one search post is queued at any time.
        handler.removeCallbacks(searchRunnable);
        handler.postDelayed(searchRunnable, delay);
    }

    /**
     * Starts one search on the next frame unless one is running; its outcome comes back through
     * onSquareFound on the main thread.
     */
    private final Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // A search is skipped if the loop was stopped or a previous worker has not reported
            // yet.
            if (!searching || searchWorker != null) return;
            searchWorker = tracker.createSquareFindWorker(++frameIndex, new SquareFindWorker.CallBack() {
                @Override
                public void onFrameCaptured(Object select) {
                }

                @Override
                public void onSquareResult(final Object select, final SquareFindWorker.Result result) {
                    // The result is replayed on the main thread whatever thread it arrives on, so
                    // onSquareFound can touch views and the history.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onSquareFound(select, result);
                        }
                    });
                }
            });
            searchWorker.execute();
        }
    };

    /**
     * Runs on the main thread with each frame's outcome: the largest outline, if any, is drawn and
     * remembered; in auto mode an outline that held still for a few frames is taken.
     */
    private void onSquareFound(Object select, SquareFindWorker.Result result) {
        // An outcome of a search stopped meanwhile is dropped.
        if (!searching || !Integer.valueOf(frameIndex).equals(select)) return;
        // Clearing the worker lets the next searchRunnable start a new search.
        searchWorker = null;
        PointInfo pointInfo = null;
        if (result != null && !result.squares.isEmpty()) {
            try {
                List<PointD> largest = Utils.findLargestContour(result.squares);
                if (largest != null && largest.size() == 4) {
                    pointInfo = new PointInfo(largest, select);
                }
            } catch (IndexOutOfBoundsException e) {
                // every outline had zero area
            }
        }
        // Misses are added as null so a failed frame breaks a run of matching outlines.
        history.add(pointInfo);
        // Trims from the front; after seven frames only frames three to seven remain.
        while (history.size() > HISTORY_SIZE) {
            history.remove(0);
        }
        // A null outline clears the drawn outline on the next draw.
        overlay.setSquare(pointInfo, result == null ? null : result.size);

        long now = System.currentTimeMillis();
        if (dataManager.isAutoScan() && !capturing && now - lastAutoCapture > AUTO_COOL_DOWN) {
            // Only consulted in auto mode, with no capture running and at least AUTO_COOL_DOWN
            // since the last automatic capture.
            PointInfo steady = OpenCvUtils.selectPoint(history, SAME_COUNT, SAME_TOLERANCE, true);
            if (steady != null) {
                // The cool-down starts when the capture is requested, even if the picture later
                // fails.
                lastAutoCapture = now;
                capture(steady, true);
            }
        }
        // The loop keeps running during a capture; the capturing flag is what prevents a second
        // picture.
        scheduleSearch(SEARCH_INTERVAL);
    }

    /**
     * The newest outline found in the last few frames, or null.
     */
    private PointInfo latestPointInfo() {
        // Walks from the newest entry back, skipping frames without an outline.
        for (int i = history.size() - 1; i >= 0; i--) {
            if (history.get(i) != null) {
                return history.get(i);
            }
        }
        return null;
    }

    private void capture(final PointInfo pointInfo, final boolean auto) {
        // Refuses while a picture is pending or the camera is not running.
        if (capturing || !cameraView.isCameraRunning()) return;
        // The page limit applies only to new pages; a retake replaces a page and is allowed at the
        // limit.
        if (replacedScanInfo == null && dataManager.getCount() >= DocumentScan.maxPages) {
            showMessage(getResString(ResType.string_max_page_tip, DocumentScan.maxPages));
            AnimUtils.createShakeAnimator(countView).start();
            return;
        }
        // Set before takePicture so a second tap or an auto trigger during the call is refused.
        capturing = true;
        // Shows the identifying text until the saved page comes back.
        statusView.setText(getResString(ResType.string_identifying));
        boolean started = cameraView.takePicture(new AbsCameraView.PictureCallBack() {
            @Override
            public void onPictureTaken(byte[] data) {
                // A failed picture or a fragment no longer attached ends the capture without
                // saving.
                if (data == null || !isAdded()) {
                    capturing = false;
                    return;
                }
                // Builds the page from the outline found on the searched frame; the tracker maps
                // it onto the full picture.
                ScanInfo scanInfo = tracker.createScanInfo(cameraView, pointInfo);
                tracker.saveImage(data, scanInfo, new AbsTracker.ImageSaveCallBack() {
                    @Override
                    public void onSaved(final ScanInfo saved) {
                        // Saving reports back on its own thread; onPageSaved runs on the main
                        // thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                onPageSaved(saved, auto);
                            }
                        });
                    }
                });
            }
        });
        // If the camera did not start the picture no callback will come, so the flag is released
        // here.
        if (!started) {
            capturing = false;
        } else if (auto) {
            SysUtils.vibrate(getActivity());
        }
    }

    private void onPageSaved(ScanInfo scanInfo, boolean auto) {
        // The result is dropped if the fragment was detached while the image was being saved.
        if (!isAdded()) return;
        // The next automatic capture must wait for fresh steady frames.
        history.clear();
        if (replacedScanInfo != null) {
            // If the page being retaken is still in the list it is replaced in place; otherwise
            // the new page is appended.
            int index = dataManager.indexOf(replacedScanInfo);
            List<ScanInfo> scanInfos = dataManager.getScanInfos();
            if (index >= 0) {
                scanInfos.set(index, scanInfo);
            } else {
                dataManager.addScanInfo(scanInfo);
            }
            // The retake ends by handing the new page to the editor.
            dataManager.showEdit(scanInfo);
            return;
        }
        // Auto mode stays on the camera: the page is added, capturing is released and the
        // thumbnail is refreshed.
        if (auto) {
            dataManager.addScanInfo(scanInfo);
            capturing = false;
            updateAutoView();
            showThumb(scanInfo);
        } else {
            // A page taken by hand is marked until its corners are confirmed in the editor.
            scanInfo.setMarked(true);
            dataManager.addScanInfo(scanInfo);
            // Stopping the loop before the corner editor opens keeps searches from running behind
            // it.
            stopSearching();
            dataManager.showDotModify(scanInfo);
        }
    }

    private void showThumb(ScanInfo scanInfo) {
        // Twice the 48 dp thumbnail size in pixels, for example 192 px on a screen where 48 dp is
        // 96 px.
        final int size = Utils.dpToPx(getActivity(), 48) * 2;
        tracker.generateThumb(scanInfo, FRAME_SCALE, new AbsTracker.ThumbCallBack() {
            @Override
            public void onThumbReady(Bitmap bitmap) {
                if (bitmap == null) return;
                // Shrinks only, never enlarges: a 400 by 300 bitmap with size 192 gets scale 0.48
                // and becomes 192 by 144.
                float scale = Math.min(1f, size / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
                final Bitmap thumb = scale < 1f
                        ? Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true)
                        : bitmap;
                // The source bitmap is recycled only when a scaled copy replaced it.
                if (thumb != bitmap) {
                    Utils.recycleBitmap(bitmap);
                }
                // The view is updated on the main thread and only if it still exists and the
                // fragment is attached.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (thumbView != null && isAdded()) {
                            thumbView.setImageBitmap(thumb);
                        }
                    }
                });
            }
        });
    }

    /**
     * Draws the outline found in the last frame over the preview. Corners arrive in the searched
     * frame's pixels, in the camera's orientation, and are turned and scaled onto the preview.
     */
    private class SquareOverlay extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private PointInfo pointInfo;
        private SizeD frameSize;

        SquareOverlay(Context context) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(Utils.dpToPx(context, 3));
            paint.setColor(Color.parseColor("#FF2F9BFF"));
        }

        void setSquare(PointInfo pointInfo, SizeD frameSize) {
            this.pointInfo = pointInfo;
            this.frameSize = frameSize;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The fields are read once so one draw uses a matching outline and frame size.
            PointInfo current = pointInfo;
            SizeD size = frameSize;
            if (current == null || size == null || size.width <= 0 || size.height <= 0 || cameraView.getWidth() <= 0) {
                return;
            }
            int angle = Utils.getCameraOrientation(getContext());
            // At 90 or 270 degrees the frame is shown on its side, so its width and height swap on
            // screen.
            boolean turned = angle == 90 || angle == 270;
            double shownWidth = turned ? size.height : size.width;
            double shownHeight = turned ? size.width : size.height;
            // Example: a 320 by 240 frame turned by 90 is shown as 240 by 320; on a 1080 by 1440
            // preview both scales are 4.5.
            float scaleX = (float) (cameraView.getWidth() / shownWidth);
            float scaleY = (float) (cameraView.getHeight() / shownHeight);
            // The overlay fills the root while the preview is centred, so the preview's offset is
            // added to every corner.
            float left = cameraView.getLeft();
            float top = cameraView.getTop();
            // Corners are first turned into the shown orientation, then scaled to preview pixels.
            List<PointD> shown = OpenCvUtils.rotatePoints(current.getPoints(), size.width, size.height, angle);
            path.reset();
            for (int i = 0; i < shown.size(); i++) {
                float x = left + (float) shown.get(i).x * scaleX;
                float y = top + (float) shown.get(i).y * scaleY;
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
