/*
 * Opens camera 0 only when the host is resumed and the surface exists. Whichever of onResume and
 * surfaceCreated comes last starts it, and the first of onPause and surfaceDestroyed releases it.
 * Preview frames arrive in one callback buffer, which onPreviewFrame hands back to the camera
 * after each onFrame. The picture size is chosen first, and the preview size is then matched to
 * its aspect ratio. onMeasure shapes the view to the preview as it is shown, and takePicture
 * allows one capture at a time and restarts the preview when the picture arrives.
 */
package com.cybezo.cv.view;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cybezo.cv.model.SizeD;
import com.cybezo.cv.tools.Debug;
import com.cybezo.cv.tools.Utils;

import java.util.List;

/**
 * Runs the back camera (camera 0) into this surface while the host is resumed and the surface
 * exists. Every preview frame goes to onFrame, in the camera's own orientation; subclasses keep
 * what they need of it. Pictures are taken with takePicture, after which the preview goes on.
 */
public abstract class AbsCameraView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Preview sizes wider than this are skipped, unless every size is wider.
     */
    private static final int MAX_PREVIEW_WIDTH = 1920;
    /**
     * Picture sizes above this pixel count are passed over, unless every size is above it.
     */
    private static final int MAX_PICTURE_PIXELS = 8 * 1000 * 1000;
    private final Debug debug = new Debug(AbsCameraView.class.getSimpleName());
    /**
     * Not null exactly while a camera is open. Only startCamera and stopCamera assign it.
     */
    private Camera camera;
    private boolean surfaceReady = false;
    private boolean resumed = false;
    /**
     * True from a takePicture call until its picture callback. stopCamera also clears it, so
     * releasing the camera during a capture doesn't leave takePicture refusing forever.
     */
    private boolean takingPicture = false;
    /**
     * Both sizes are replaced by new objects on each start rather than changed in place, so a
     * caller's earlier reference keeps the old values.
     */
    private SizeD previewSize = new SizeD();
    private SizeD pictureSize = new SizeD();
    private CameraListener cameraListener;

    public AbsCameraView(Context context) {
        super(context);
        init();
    }

    public AbsCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AbsCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public AbsCameraView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // The surface callbacks set and clear surfaceReady, which startCamera waits for.
        getHolder().addCallback(this);
    }

    /**
     * Told when the camera has started and when it fails.
     */
    public interface CameraListener {
        void onCameraStarted();

        void onCameraError(Exception e);
    }

    public interface PictureCallBack {
        /**
         * The JPEG bytes of the picture, in the camera's own orientation.
         */
        void onPictureTaken(byte[] data);
    }

    public void setCameraListener(CameraListener cameraListener) {
        this.cameraListener = cameraListener;
    }

    /**
     * Called with the running camera once its preview has started.
     */
    protected abstract void onCameraStarted(Camera camera);

    /**
     * Called on the main thread with every preview frame; the buffer is reused after this returns.
     */
    protected abstract void onFrame(byte[] data);

    /**
     * The preview size in the camera's orientation; 0x0 before the camera has started.
     */
    public SizeD getPreviewSize() {
        return previewSize;
    }

    /**
     * The picture size in the camera's orientation; 0x0 before the camera has started.
     */
    public SizeD getPictureSize() {
        return pictureSize;
    }

    public boolean isCameraRunning() {
        return camera != null;
    }

    public void onResume() {
        resumed = true;
        // Does nothing until surfaceCreated has also run, because startCamera returns early until
        // both flags are set.
        startCamera();
    }

    public void onPause() {
        resumed = false;
        stopCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // The camera is released here because setPreviewDisplay tied its preview to this surface.
        stopCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (data != null) {
            onFrame(data);
        }
        // The buffer is handed back only when the frame came from the camera that is still open.
        // Without this step the single buffer would be used up, and frames would stop after the
        // first one. A released camera never gets the buffer back.
        if (camera != null && camera == this.camera) {
            camera.addCallbackBuffer(data);
        }
    }

    private void startCamera() {
        // With both flags set and no camera open, the camera starts; a second call while it runs
        // does nothing.
        if (!resumed || !surfaceReady || camera != null) {
            return;
        }
        try {
            camera = Camera.open(0);
            if (camera == null) {
                // A null result is turned into an exception, so the catch block below releases and
                // reports it like any other failure.
                throw new RuntimeException("no camera");
            }
            Camera.Parameters parameters = camera.getParameters();
            // The picture size is chosen first because the preview choice matches its aspect
            // ratio.
            Camera.Size picture = choosePictureSize(parameters.getSupportedPictureSizes());
            if (picture != null) {
                parameters.setPictureSize(picture.width, picture.height);
            }
            Camera.Size preview = choosePreviewSize(parameters.getSupportedPreviewSizes(), picture);
            if (preview != null) {
                parameters.setPreviewSize(preview.width, preview.height);
            }
            // NV21 has 12 bits per pixel, so a 1280x720 preview needs a buffer of 1280 * 720 * 12
            // / 8 = 1,382,400 bytes below.
            parameters.setPreviewFormat(ImageFormat.NV21);
            parameters.setPictureFormat(ImageFormat.JPEG);
            parameters.setJpegQuality(90);
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous picture focus comes first, then auto focus; if neither is supported, the
            // camera's default focus mode stays.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            camera.setParameters(parameters);
            camera.setDisplayOrientation(Utils.getCameraOrientation(getContext()));
            camera.setPreviewDisplay(getHolder());

            // The sizes are read back after setParameters, which also covers a chooser that
            // returned null and left the camera's default size in place.
            Camera.Parameters applied = camera.getParameters();
            Camera.Size appliedPreview = applied.getPreviewSize();
            Camera.Size appliedPicture = applied.getPictureSize();
            previewSize = new SizeD(appliedPreview.width, appliedPreview.height);
            pictureSize = new SizeD(appliedPicture.width, appliedPicture.height);
            int bufferSize = appliedPreview.width * appliedPreview.height * ImageFormat.getBitsPerPixel(applied.getPreviewFormat()) / 8;
            // Only one buffer is queued; onPreviewFrame queues it again after each frame.
            camera.addCallbackBuffer(new byte[bufferSize]);
            camera.setPreviewCallbackWithBuffer(this);
            camera.startPreview();
            onCameraStarted(camera);
            // The layout pass is posted because onMeasure depends on previewSize, which is only
            // set now.
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
            if (cameraListener != null) {
                cameraListener.onCameraStarted();
            }
        } catch (Exception e) {
            debug.log("camera failed: " + e);
            // A failure at any step releases whatever was opened, so camera is null again and a
            // later resume or surface creation tries once more.
            stopCamera();
            if (cameraListener != null) {
                cameraListener.onCameraError(e);
            }
        }
    }

    private void stopCamera() {
        if (camera == null) {
            return;
        }
        try {
            // The callback is cleared first, so no more frames are delivered for a camera about to
            // be released.
            camera.setPreviewCallbackWithBuffer(null);
            camera.stopPreview();
        } catch (Exception e) {
            debug.log("stopping preview failed: " + e);
        }
        // release runs even when stopping the preview failed, so the camera is always freed and
        // the field cleared.
        camera.release();
        camera = null;
        takingPicture = false;
    }

    /**
     * Takes one picture and restarts the preview afterwards. Returns false, without calling back,
     * when the camera is not running or a picture is already being taken.
     */
    public boolean takePicture(final PictureCallBack callBack) {
        if (camera == null || takingPicture) {
            return false;
        }
        // The flag is set before the call, so a second takePicture before the picture arrives
        // returns false.
        takingPicture = true;
        try {
            // Only the JPEG callback is given; the shutter and raw callbacks are null.
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera taken) {
                    takingPicture = false;
                    // The preview stops while a picture is taken. It is restarted only if this
                    // camera is still the open one and the host is still resumed, and the frame
                    // callback is set again along with it.
                    if (taken == camera && resumed) {
                        try {
                            taken.setPreviewCallbackWithBuffer(AbsCameraView.this);
                            taken.startPreview();
                        } catch (Exception e) {
                            debug.log("restarting preview failed: " + e);
                        }
                    }
                    // The picture is delivered even when the preview was not restarted, for
                    // example after a pause.
                    callBack.onPictureTaken(data);
                }
            });
            return true;
        } catch (Exception e) {
            // A failed call clears the flag at once, so a later attempt can still be made.
            takingPicture = false;
            if (cameraListener != null) {
                cameraListener.onCameraError(e);
            }
            return false;
        }
    }

    /**
     * The largest picture size of at most about 8 megapixels; the smallest one if all are larger.
     */
    private static Camera.Size choosePictureSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) return null;
        Camera.Size best = null;
        Camera.Size smallest = null;
        for (Camera.Size size : sizes) {
            // Pixel counts use long, so that width times height cannot overflow an int.
            long pixels = (long) size.width * size.height;
            if (smallest == null || pixels < (long) smallest.width * smallest.height) smallest = size;
            // For the sizes 4000x3000, 3264x2448 and 1920x1080, only the last two fit under
            // 8,000,000 pixels. 3264x2448 has 7,990,272 pixels, the most of those two, so it is
            // chosen.
            if (pixels <= MAX_PICTURE_PIXELS && (best == null || pixels > (long) best.width * best.height)) best = size;
        }
        return best != null ? best : smallest;
    }

    /**
     * The widest preview size of at most 1920 pixels whose aspect ratio is nearest the picture's,
     * so that corners found in the preview map straight onto the picture.
     */
    private static Camera.Size choosePreviewSize(List<Camera.Size> sizes, Camera.Size picture) {
        if (sizes == null || sizes.isEmpty()) return null;
        // Without a picture size, a 4:3 ratio is assumed.
        double target = picture == null ? 4d / 3d : picture.width / (double) picture.height;
        Camera.Size best = null;
        double bestDiff = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            if (size.width > MAX_PREVIEW_WIDTH) continue;
            double diff = Math.abs(size.width / (double) size.height - target);
            // Differences within 0.01 of the best count as a tie, and a tie goes to the wider
            // size. For a 4:3 picture, 1440x1080 beats 1280x960 by width, and 1920x1080, at 1.78,
            // loses to both.
            if (best == null || diff < bestDiff - 0.01 || (Math.abs(diff - bestDiff) <= 0.01 && size.width > best.width)) {
                best = size;
                bestDiff = Math.min(diff, bestDiff);
            }
        }
        // The first listed size is used when every size is wider than the limit.
        return best != null ? best : sizes.get(0);
    }

    /**
     * Keeps the preview's aspect ratio (turned as it is shown) inside the space given.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // Until the camera has started, previewSize is 0x0, and the default size is used
        // unchanged.
        if (previewSize.width > 0 && previewSize.height > 0 && width > 0 && height > 0) {
            int angle = Utils.getCameraOrientation(getContext());
            boolean turned = angle == 90 || angle == 270;
            double shownWidth = turned ? previewSize.height : previewSize.width;
            double shownHeight = turned ? previewSize.width : previewSize.height;
            // A 1280x720 preview turned 90 degrees shows as 720x1280. In a 1080x1920 space the
            // scale is min(1.5, 1.5) = 1.5, which gives 1080x1920.
            double scale = Math.min(width / shownWidth, height / shownHeight);
            width = (int) Math.round(shownWidth * scale);
            height = (int) Math.round(shownHeight * scale);
        }
        setMeasuredDimension(width, height);
    }
}
