/*
 * Drives the document scanner end to end against a local TestServer, with the camera replaced by a
 * shadow that draws a made-up scene. HostCamera remembers the camera whose preview callback is
 * set. showFrame feeds that callback NV21 frames, and takePicture returns the same scene as a
 * JPEG, so the live frames and the photo agree. Each test opens MainActivity, taps the scan row
 * and fires surfaceCreated on the camera view so the camera starts. It then feeds frames and
 * presses the shutter, and checks the detected corners, a dragged corner or the uploaded PDF. The
 * helpers poll the main looper in short real-time steps because the app also works on other
 * threads.
 */
package com.cybezo.upload;

import static com.cybezo.Views.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.MainActivity;
import com.cybezo.TestServer;
import com.cybezo.cv.model.PointD;
import com.cybezo.cv.model.ScanInfo;
import com.cybezo.cv.view.PreviewImageView;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.network.NetworkManager;
import com.cybezo.opencv.OpenCvCameraView;
import com.cybezo.ruijie.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/**
 * The home upload row's document scan: the camera (the host's) shows a light sheet on a dark
 * table; the app finds its corners, the shutter takes the page, and the finished PDF is uploaded
 * into the folder the person picks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DocumentScanTest.HostCamera.class)
public class DocumentScanTest {

    /** The sheet's corners, as parts of the picture's width and height. */
    private static final double[][] SHEET = {{0.22, 0.18}, {0.80, 0.22}, {0.76, 0.84}, {0.18, 0.80}};

    /** The device's camera: Robolectric's, except that a picture hands over the scene as a JPEG. */
    @Implements(Camera.class)
    public static class HostCamera extends ShadowCamera {
        /**
         * Set while a preview callback is installed and cleared when it is removed, so tests feed
         * the camera whose preview is live; volatile so a write from any thread is seen by the
         * test thread.
         */
        static volatile HostCamera running;
        /**
         * Static so that the preview frames and the photo draw the same scene; startServer resets
         * it to true before each test.
         */
        static volatile boolean sheetInView = true;
        @RealObject
        Camera camera;

        @Implementation
        protected void setPreviewCallbackWithBuffer(Camera.PreviewCallback callback) {
            super.setPreviewCallbackWithBuffer(callback);
            // A null callback means the preview stopped, so running is cleared and a stopped
            // camera is not fed frames.
            running = callback == null ? null : this;
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // The photo is drawn at the picture size from the parameters, which can differ from
            // the preview size. Only the JPEG callback is called; the shutter and raw callbacks
            // are ignored.
            Camera.Size size = camera.getParameters().getPictureSize();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            scene(size.width, size.height, sheetInView).compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }

        /** One preview frame (NV21) of the scene. */
        void showFrame() {
            Camera.Size size = camera.getParameters().getPreviewSize();
            // invokePreviewCallback hands the bytes to the callback that
            // setPreviewCallbackWithBuffer installed.
            invokePreviewCallback(nv21(scene(size.width, size.height, sheetInView)));
        }
    }

    @Before
    public void startServer() throws Exception {
        TestServer.start();
        // Registers a back camera as id 0 with orientation 0, so the frames need no rotation
        // before detection.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 0;
        ShadowCamera.addCameraInfo(0, back);
        // Reset because the flag is static and aPhotoWithNoSheetKeepsTheWholePicture sets it to
        // false.
        HostCamera.sheetInView = true;
        // The device's storage is mounted, so the scanner keeps its pages there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void aPhotoOfASheetBecomesAPdfInTheChosenFolder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UploadTest.onWifi(app);
        NetworkManager network = NetworkManager.init(app);
        assertTrue(network.login("alice@example.com", "alice-pass", null));
        ScanUploadActivity scan = openScanner();

        // Ten frames give the live detection several images before the shutter is pressed.
        for (int i = 0; i < 10; i++) {
            HostCamera.running.showFrame();
            idle();
        }
        click(shutter(scan));
        // Polls for up to 20 rounds (2 s of app time, 1 s of real sleep) until the captured page
        // is added to the scan data.
        for (int i = 0; i < 20 && scan.getScanDataManager().getCount() == 0; i++) {
            idle();
        }
        List<PointD> corners = scan.getScanDataManager().getScanInfo(0).getPointInfo().getPoints();
        for (double[] c : SHEET) {
            // The page is taken as 800 by 600. Each expected corner must have a found corner
            // within 30 pixels on both axes, in any order; for example (0.22, 0.18) becomes (176,
            // 108).
            assertTrue("corner " + c[0] + "," + c[1] + " not found in " + corners, near(corners, c[0] * 800, c[1] * 600));
        }

        idle();
        click(scan.findViewById(com.cybezo.scan.R.id.complete));
        idle();
        click(find(scan.getWindow().getDecorView(), scan.getString(R.string.edit_over)));
        // Waits for up to 50 rounds for the folder button to appear, since the screen changes only
        // after work the app does in the background.
        for (int i = 0; i < 50 && find(scan.getWindow().getDecorView(), scan.getString(R.string.open_folder)) == null; i++) {
            idle();
        }
        click(find(scan.getWindow().getDecorView(), scan.getString(R.string.open_folder)));
        ShadowActivity.IntentForResult folderSelect = shadowOf(scan).getNextStartedActivityForResult();
        // The picker is never built. Its result is delivered directly, as though the person had
        // chosen it, with a SpaceLocation for the folder that UploadJobsTest.documents returns.
        shadowOf(scan).receiveResult(folderSelect.intent, Activity.RESULT_OK,
                new Intent().putExtra("spaceLocation", new SpaceLocation(UploadJobsTest.documents(network))));
        Intent upload = waitForStarted(UploadBusinessActivity.class);
        // Robolectric only records the intent, so the upload screen has to be built from it before
        // the upload proceeds.
        Robolectric.buildActivity(UploadBusinessActivity.class, upload).setup();

        Map<String, Long> files = waitForPdf(network);
        assertEquals(files.toString(), 1, files.size());
        // Exactly one PDF, and more than 1000 bytes, which rules out an empty file.
        assertTrue(files.toString(), files.values().iterator().next() > 1000);
    }

    @Test
    public void aPhotoWithNoSheetKeepsTheWholePicture() throws Exception {
        assertTrue(NetworkManager.init(RuntimeEnvironment.getApplication()).login("alice@example.com", "alice-pass", null));
        // With no sheet, the scene is a plain dark frame, so there is nothing for edge detection
        // to find.
        HostCamera.sheetInView = false;
        ScanUploadActivity scan = openScanner();

        for (int i = 0; i < 5; i++) {
            HostCamera.running.showFrame();
            idle();
        }
        click(shutter(scan));
        for (int i = 0; i < 20 && scan.getScanDataManager().getCount() == 0; i++) {
            idle();
        }

        // The whole 800 by 600 frame, as corners top-left, top-right, bottom-right, bottom-left,
        // in the format that corners() builds.
        assertEquals("[0.0,0.0, 800.0,0.0, 800.0,600.0, 0.0,600.0]", corners(scan.getScanDataManager().getScanInfo(0).getPointInfo().getPoints()));
    }

    @Test
    public void aCornerDraggedInTheEditorMovesThePagesCorner() throws Exception {
        assertTrue(NetworkManager.init(RuntimeEnvironment.getApplication()).login("alice@example.com", "alice-pass", null));
        ScanUploadActivity scan = openScanner();
        for (int i = 0; i < 10; i++) {
            HostCamera.running.showFrame();
            idle();
        }
        click(shutter(scan));
        PreviewImageView preview = null;
        // Polls for up to 50 rounds for the preview view and its display matrix; both are needed
        // to find where a corner appears on screen.
        for (int i = 0; i < 50 && (preview == null || preview.getDisplayMatrix() == null); i++) {
            idle();
            preview = scan.findViewById(com.cybezo.scan.R.id.image_preview);
        }
        ScanInfo page = scan.getScanDataManager().getScanInfo(0);
        PointD before = page.getPointInfo().getPoints().get(0);

        // The person drags the first corner's dot 30 pixels right and down.
        PointD shown = page.toNormal(before);
        // toNormal gives the corner in the coordinates the preview draws, and the display matrix
        // maps that into the preview's view pixels, which are used unchanged for the dots view.
        float[] at = {(float) shown.x, (float) shown.y};
        preview.getDisplayMatrix().mapPoints(at);
        View dots = scan.findViewById(com.cybezo.scan.R.id.dot_modify);
        long t = SystemClock.uptimeMillis();
        // A whole down, move and up sequence with one down time is sent straight to the dots view.
        // The 30-pixel move on screen must move the stored corner by more than 10 page units on
        // each axis, which leaves room for scaling.
        dots.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        dots.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, at[0] + 30, at[1] + 30, 0));
        dots.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, at[0] + 30, at[1] + 30, 0));

        PointD after = page.getPointInfo().getPoints().get(0);
        assertTrue(before + " -> " + after, after.x > before.x + 10 && after.y > before.y + 10);
    }

    private static String corners(List<PointD> points) {
        StringBuilder out = new StringBuilder("[");
        for (PointD p : points) {
            // The separator is written only once the builder holds more than the opening bracket,
            // giving text like [0.0,0.0, 800.0,0.0].
            out.append(out.length() > 1 ? ", " : "").append(p.x).append(',').append(p.y);
        }
        return out.append(']').toString();
    }

    /** Opens the main screen and taps the home upload row's document scan; the camera view gets its surface. */
    private static ScanUploadActivity openScanner() throws Exception {
        // The main screen gets ten idle rounds to finish its own loading before the row is tapped.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 10; i++) {
            idle();
        }
        click(main.findViewById(R.id.upload_document_scan));
        Intent open = waitForStarted(ScanUploadActivity.class);
        ScanUploadActivity scan = Robolectric.buildActivity(ScanUploadActivity.class, open).setup().get();
        idle();
        // The window shows the camera's surface.
        OpenCvCameraView cameraView = (OpenCvCameraView) findType(scan.getWindow().getDecorView(), OpenCvCameraView.class);
        assertNotNull(cameraView);
        // Robolectric's surface view has a fake holder that never creates a surface by itself.
        // Calling each surfaceCreated callback stands in for that and starts the preview, which
        // the running check below confirms.
        SurfaceHolder holder = shadowOf(cameraView).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : shadowOf(cameraView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        idle();
        assertNotNull("camera not running", HostCamera.running);
        return scan;
    }

    static Map<String, Long> waitForPdf(NetworkManager network) throws Exception {
        // Polls the listing for up to 100 rounds (10 s of app time, 5 s of real sleep). It returns
        // a map from file name to size for every .pdf found, and fails if none appears.
        for (int i = 0; i < 100; i++) {
            idle();
            Map<String, Long> pdfs = new java.util.HashMap<>();
            for (com.cybezo.model.item.BaseItem item : network.getFolderItemsByType(100, null, -1, -1).items) {
                if (item.getName().endsWith(".pdf")) {
                    pdfs.put(item.getName(), item.getSize());
                }
            }
            if (!pdfs.isEmpty()) {
                return pdfs;
            }
        }
        throw new AssertionError("no PDF uploaded");
    }

    /** A dark table, and on it (if shown) a white sheet with a few lines of dark text. */
    static Bitmap scene(int width, int height, boolean sheet) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A dark background under a near-white sheet gives detection a strong edge to find.
        canvas.drawColor(Color.rgb(40, 36, 32));
        if (sheet) {
            Path path = new Path();
            path.moveTo((float) (SHEET[0][0] * width), (float) (SHEET[0][1] * height));
            for (int i = 1; i < 4; i++) {
                path.lineTo((float) (SHEET[i][0] * width), (float) (SHEET[i][1] * height));
            }
            path.close();
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.rgb(245, 245, 240));
            canvas.drawPath(path, paint);
            paint.setColor(Color.DKGRAY);
            // The stroke width grows with the height, at least 1 pixel; a 600-pixel frame gives 5.
            paint.setStrokeWidth(Math.max(1, height / 120f));
            for (int line = 0; line < 5; line++) {
                // Five lines starting 35% down and 8% apart, ending at 67%, between 32% and 66% of
                // the width, so all of them fall inside the sheet.
                float y = height * (0.35f + line * 0.08f);
                canvas.drawLine(width * 0.32f, y, width * 0.66f, y, paint);
            }
        }
        return bitmap;
    }

    /** The picture as the camera's preview gives it: NV21, a luma plane and interleaved V/U. */
    static byte[] nv21(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] argb = new int[w * h];
        bitmap.getPixels(argb, 0, w, 0, 0, w, h);
        // NV21 takes 1.5 bytes per pixel: a luma plane of w*h bytes, then one V and one U byte for
        // each 2x2 block. An 800 by 600 frame gives 720000 bytes.
        byte[] out = new byte[w * h * 3 / 2];
        int uv = w * h;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = argb[y * w + x];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                // Luma uses the BT.601 integer approximation, shifted into the 16 to 235 range;
                // clamp keeps every result a valid byte.
                out[y * w + x] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                // Chroma comes from the top-left pixel of each 2x2 block, V before U as NV21
                // orders them. With an odd width or height, the bytes written would not match the
                // array size.
                if ((y & 1) == 0 && (x & 1) == 0) {
                    out[uv++] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    out[uv++] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        return out;
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }

    /**
     * True when any found corner lies within 30 pixels of the point on both axes; the order of the
     * corners does not matter.
     */
    private static boolean near(List<PointD> corners, double x, double y) {
        for (PointD p : corners) {
            if (Math.abs(p.x - x) < 30 && Math.abs(p.y - y) < 30) {
                return true;
            }
        }
        return false;
    }

    /** The shutter: the camera screen's round button (a plain clickable view). */
    private static View shutter(Activity activity) {
        View found = findShutter(activity.getWindow().getDecorView());
        assertNotNull("no shutter", found);
        return found;
    }

    private static View findShutter(View view) {
        // Depth first, returns the first clickable view whose class is exactly View; Button and
        // other subclasses are skipped.
        if (view.getClass() == View.class && view.isClickable()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findShutter(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void click(View view) {
        assertNotNull("nothing to click", view);
        // performClick returns false when the view has no click listener, so a view that does
        // nothing fails here.
        assertTrue("not clickable: " + view, view.performClick());
    }

    private static View findType(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findType(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static Intent waitForStarted(Class<?> type) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            idle();
            Intent next;
            // Drains every started intent in each round and discards those for other activities,
            // so an intent is never returned twice.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    return next;
                }
            }
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    static void idle() throws InterruptedException {
        // Advances 100 ms of app time, then sleeps 50 ms of real time so that other threads can
        // post results for the next call to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(50);
    }
}
