package com.cybezo.cv.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Surface;
import android.view.WindowManager;

import com.cybezo.cv.DocumentScan;
import com.cybezo.cv.model.PointD;
import com.cybezo.opencv.OpenCvUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.imgproc.Imgproc;

public class Utils {

    private static Debug logger = new Debug(Utils.class.getSimpleName());

    //计算两点间的距离
    public static double distance(PointD p01, PointD p02) {
        return Math.sqrt(Math.pow(p01.x - p02.x, 2.0) + Math.pow(p01.y - p02.y, 2.0));
    }

    /**
     * Rounds up so that any nonzero dp gives at least 1 px, for example 0.3 dp at density 2 gives
     * 1.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static String getPictureDirectory(Context context) {
        return joinStoragePath(context, "picture");
    }

    public static String getPdfPath(Context context, String name) {
        return joinStoragePath(context, "pdf", name);
    }

    /**
     * Uses the configured cache directory when it is set, otherwise the external cache directory.
     * One trailing separator is trimmed so the joined path has no double separator, for example
     * "/cache/" with "pdf" and "a.pdf" gives "/cache/pdf/a.pdf".
     */
    public static String joinStoragePath(Context context, String... path) {
        String cache = !TextUtils.isEmpty(DocumentScan.cacheDir) ? DocumentScan.cacheDir : context.getExternalCacheDir().getAbsolutePath();
        if (cache.endsWith(File.separator)) {
            cache = cache.substring(0, cache.length() - 1);
        }
        StringBuilder totalPath = new StringBuilder(cache);
        if (path != null) {
            for (String pt : path) {
                totalPath.append(File.separator).append(pt);
            }
        }
        return totalPath.toString();
    }

    /**
     * Compares absolute areas, so the winding order of the points does not matter.
     */
    public static List<PointD> findLargestContour(List<List<PointD>> contours) {
        if (contours == null || contours.isEmpty()) return null;
        int index = -1;
        double maxArea = 0;
        for (int i = 0; i < contours.size(); i++) {
            List<Point> points = OpenCvUtils.toPoints(contours.get(i));
            MatOfPoint mPoints = new MatOfPoint(points.toArray(new Point[0]));
            double absArea = Math.abs(Imgproc.contourArea(mPoints));
            if (absArea > maxArea) {
                maxArea = absArea;
                index = i;
            }
        }
        // If every contour has zero area the index stays -1 and this get throws.
        return contours.get(index);
    }

    public static void recycleBitmap(Bitmap bitmap) {
        try {
            if (bitmap != null) bitmap.recycle();
        } catch (Exception e) {
            // ignore recycle failures
        }
    }

    /**
     * Empties the directory but leaves the directory itself in place; files are deleted after
     * their subdirectories are emptied, since a directory must be empty to delete.
     */
    public static void deleteRecursively(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File file : directory.listFiles()) {
                if (file.isDirectory()) deleteRecursively(file);
                file.delete();
            }
        }
    }

    /**
     * Parent directories are made first, or createNewFile would fail; an existing file is left as
     * is.
     */
    public static void createFile(String filePath) {
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (!parent.exists()) parent.mkdirs();
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites any existing file; errors are printed and never thrown to the caller.
     */
    public static void writeBytes(byte[] bytes, String pictureName) {
        FileOutputStream fos = null;
        try {
            File file = new File(pictureName);
            File parent = file.getParentFile();
            if (!parent.exists()) parent.mkdirs();
            if (!file.exists()) file.createNewFile();
            fos = new FileOutputStream(file);
            fos.write(bytes);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gives the clockwise degrees the camera preview must be rotated for the current screen
     * rotation, using camera 0.
     */
    public static int getCameraOrientation(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(0, cameraInfo);
        int rotation = wm.getDefaultDisplay().getRotation();
        int degress = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degress = 0;
                break;
            case Surface.ROTATION_90:
                degress = 90;
                break;
            case Surface.ROTATION_180:
                degress = 180;
                break;
            case Surface.ROTATION_270:
                degress = 270;
                break;
        }
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera result is mirrored, for example sensor 270 with screen 90 gives
            // (270+90)%360=0, then (360-0)%360=0.
            degress = (cameraInfo.orientation + degress) % 360;
            degress = (360 - degress) % 360;
        } else {
            // Back camera example: sensor 90 with screen 0 gives 90; with screen 270 gives
            // (90-270+360)%360=180.
            degress = (cameraInfo.orientation - degress + 360) % 360;
        }
        return degress;
    }

    public static String newImagePath(Context context) {
        // The millisecond timestamp keeps names unique unless two calls fall in the same
        // millisecond.
        return getPictureDirectory(context) + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg";
    }

    public static void deletePath(String folderPath) {
        deleteRecursively(new File(folderPath));
    }
}
