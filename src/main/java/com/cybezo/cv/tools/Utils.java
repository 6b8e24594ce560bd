/*
 * Shared helpers for the scanner: distance, dp conversion, storage paths under the configured
 * cache directory, file writing, camera orientation, and the page image pipeline. loadBitmap reads
 * a ScanInfo's picture with OpenCV, downscales it, crops along its corners through
 * OpenCvUtils.correctImage and converts the result to a Bitmap. createPdf draws those bitmaps,
 * turned by each page's angle, into a PDF, while getScanImageWithSizeNoRotate keeps a downscaled
 * JPEG copy next to the picture. Mats and Bitmaps are released once each step is done with them.
 */
package com.cybezo.cv.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.hardware.Camera;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Surface;
import android.view.WindowManager;

import com.cybezo.cv.DocumentScan;
import com.cybezo.cv.model.PointD;
import com.cybezo.cv.model.ScanInfo;
import com.cybezo.opencv.OpenCvUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

public class Utils {

    /**
     * Write failures and out-of-memory decodes are logged here rather than thrown.
     */
    private static Debug logger = new Debug(Utils.class.getSimpleName());

    //计算两点间的距离
    public static double distance(PointD p01, PointD p02) {
        return Math.sqrt(Math.pow(p01.x - p02.x, 2.0) + Math.pow(p01.y - p02.y, 2.0));
    }

    /**
     * Rounds up, so any positive dp gives at least one pixel, e.g. 0.5 dp at density 1 gives 1.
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

    public static String joinStoragePath(Context context, String... path) {
        // DocumentScan.cacheDir is used when set; otherwise the app's external cache directory.
        String cache = !TextUtils.isEmpty(DocumentScan.cacheDir) ? DocumentScan.cacheDir : context.getExternalCacheDir().getAbsolutePath();
        // A trailing separator is dropped so the join below does not double it, e.g. "/cache/"
        // with "pdf" and "a.pdf" gives "/cache/pdf/a.pdf".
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

    public static List<PointD> findLargestContour(List<List<PointD>> contours) {
        if (contours == null || contours.isEmpty()) return null;
        int index = -1;
        double maxArea = 0;
        // Areas are compared as absolute values so either winding counts alike; on a tie the
        // earlier contour stays, since only a strictly larger area replaces it.
        for (int i = 0; i < contours.size(); i++) {
            List<Point> points = OpenCvUtils.toPoints(contours.get(i));
            MatOfPoint mPoints = new MatOfPoint(points.toArray(new Point[0]));
            double absArea = Math.abs(Imgproc.contourArea(mPoints));
            if (absArea > maxArea) {
                maxArea = absArea;
                index = i;
            }
        }
        // If every contour has zero area the index stays -1 and null is returned.
        return index < 0 ? null : contours.get(index);
    }

    public static void recycleBitmap(Bitmap bitmap) {
        try {
            if (bitmap != null) bitmap.recycle();
        } catch (Exception e) {
            // ignore recycle failures
        }
    }

    /**
     * Deletes the directory's contents depth first, but leaves the directory itself in place.
     */
    public static void deleteRecursively(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File file : directory.listFiles()) {
                if (file.isDirectory()) deleteRecursively(file);
                file.delete();
            }
        }
    }

    public static void createFile(String filePath) {
        File file = new File(filePath);
        File parent = file.getParentFile();
        // Missing parent directories are created first; a failure to create the file is only
        // printed.
        if (!parent.exists()) parent.mkdirs();
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void writeBytes(byte[] bytes, String pictureName) {
        FileOutputStream fos = null;
        try {
            File file = new File(pictureName);
            File parent = file.getParentFile();
            if (!parent.exists()) parent.mkdirs();
            if (!file.exists()) file.createNewFile();
            // An existing file is overwritten from the start.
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
     * Returns the clockwise rotation, in degrees from 0 to 270, that turns camera 0's picture
     * upright for the current display rotation.
     */
    public static int getCameraOrientation(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // Only camera 0 is consulted.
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
        // Front camera pictures are mirrored, so the angles are summed and then inverted, e.g.
        // orientation 270 with the display at 0 gives 90; for the back camera, orientation 90 with
        // the display at 90 gives 0.
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            degress = (cameraInfo.orientation + degress) % 360;
            degress = (360 - degress) % 360;
        } else {
            degress = (cameraInfo.orientation - degress + 360) % 360;
        }
        return degress;
    }

    public static String newImagePath(Context context) {
        // The name carries the current time in milliseconds.
        return getPictureDirectory(context) + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg";
    }

    public static void deletePath(String folderPath) {
        deleteRecursively(new File(folderPath));
    }

    /**
     * Writes a copy of the page's picture whose longer side is at most maxSize, in the picture's
     * own orientation, next to the picture, and returns its path. A picture already small enough
     * is used as is; a copy newer than the picture is reused. Returns null when the picture
     * cannot be read.
     */
    public static String getScanImageWithSizeNoRotate(int maxSize, ScanInfo scanInfo) {
        String source = scanInfo.getScanName();
        File sourceFile = new File(source);
        if (!sourceFile.exists()) return null;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null;
        // The bounds-only decode reads the size without pixels; a picture already within maxSize
        // is returned as is, with no copy written.
        if (Math.max(bounds.outWidth, bounds.outHeight) <= maxSize) return source;

        // The copy is named after the picture and size, e.g. IMG_1.jpg at 1024 becomes
        // IMG_1_1024.jpg, and is reused while it is at least as new as the picture.
        String name = source.endsWith(".jpg") ? source.substring(0, source.length() - 4) : source;
        File target = new File(name + "_" + maxSize + ".jpg");
        if (target.exists() && target.lastModified() >= sourceFile.lastModified()) {
            return target.getAbsolutePath();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // sampleSize picks a decode reduction from the bounds to save memory, then scaleToFit
        // brings the longer side to at most maxSize.
        options.inSampleSize = OpenCvUtils.sampleSize(bounds.outHeight, bounds.outWidth, maxSize, maxSize);
        Bitmap sampled = BitmapFactory.decodeFile(source, options);
        if (sampled == null) return null;
        Bitmap scaled = scaleToFit(sampled, maxSize);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(target);
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
        } catch (IOException e) {
            logger.log("cannot write " + target + ": " + e);
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
            // scaleToFit may return the same bitmap, so the scaled one is recycled only when it
            // differs.
            if (scaled != sampled) recycleBitmap(scaled);
            recycleBitmap(sampled);
        }
        return target.getAbsolutePath();
    }

    /**
     * Returns the bitmap itself when its longer side is at most maxSize, otherwise a scaled copy.
     */
    private static Bitmap scaleToFit(Bitmap bitmap, int maxSize) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= maxSize) return bitmap;
        // E.g. 3000x2000 with maxSize 1024 gives a scale of about 0.341 and a 1024x683 result.
        float scale = maxSize / (float) longer;
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Decodes the picture at path, or returns null when it cannot be read.
     */
    public static Bitmap newPicture(String path) {
        if (TextUtils.isEmpty(path)) return null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            logger.log("out of memory decoding " + path);
            return null;
        }
    }

    /**
     * The page cut out and straightened along its crop corners, optimized when enabled, at most
     * 2048 pixels on the longer side, not rotated. Null when the picture cannot be read.
     */
    public static Bitmap loadBitmap(ScanInfo scanInfo) {
        return loadBitmap(scanInfo, 2048);
    }

    /**
     * As loadBitmap(ScanInfo), with the picture first scaled down so its longer side is at most
     * maxSize.
     */
    public static Bitmap loadBitmap(ScanInfo scanInfo, int maxSize) {
        // The picture is read as 3-channel BGR; an unreadable path gives an empty Mat.
        Mat source = Imgcodecs.imread(scanInfo.getScanName(), Imgcodecs.IMREAD_COLOR);
        if (source.empty()) {
            source.release();
            return null;
        }
        int longer = Math.max(source.cols(), source.rows());
        if (longer > maxSize) {
            Mat scaled = new Mat();
            double scale = maxSize / (double) longer;
            // INTER_AREA averages pixel areas, which suits shrinking, e.g. 4000 wide at maxSize
            // 2048 scales by 0.512.
            Imgproc.resize(source, scaled, new Size(), scale, scale, Imgproc.INTER_AREA);
            source.release();
            source = scaled;
        }
        // correctImage crops along the corners scaled to this Mat's size, and releases its input
        // when it hands back a new Mat.
        Mat corrected = OpenCvUtils.correctImage(source, scanInfo);
        if (corrected != source) {
            source.release();
        }
        Bitmap bitmap = null;
        // An empty result gives a null bitmap, since createBitmap rejects a zero size.
        if (corrected.cols() > 0 && corrected.rows() > 0) {
            Mat rgb = corrected;
            if (corrected.channels() == 3) {
                // imread gives BGR; Bitmaps take RGB.
                rgb = new Mat();
                Imgproc.cvtColor(corrected, rgb, Imgproc.COLOR_BGR2RGB);
            }
            bitmap = Bitmap.createBitmap(rgb.cols(), rgb.rows(), Bitmap.Config.ARGB_8888);
            org.opencv.android.Utils.matToBitmap(rgb, bitmap);
            // Only the temporary RGB copy is released here; corrected is released once below.
            if (rgb != corrected) rgb.release();
        }
        corrected.release();
        return bitmap;
    }

    /**
     * Writes the pages, each cut out, optimized where enabled and turned by its angle, one per
     * page of an A4-wide PDF at path. Returns false when no page could be written or the
     * file could not be saved.
     */
    public static boolean createPdf(List<ScanInfo> scanInfos, String path) {
        // A4 is 595 points wide; each page keeps its picture's aspect ratio.
        final float pageWidth = 595f;
        PdfDocument document = new PdfDocument();
        int pageNumber = 0;
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        for (ScanInfo scanInfo : scanInfos) {
            // 2480 pixels across fit the 595-point A4 width at about 300 pixels per inch.
            Bitmap bitmap = loadBitmap(scanInfo, 2480);
            if (bitmap == null) continue;
            int angle = scanInfo.getAngle().getValue();
            // At 90 or 270 degrees the page takes the bitmap's sides swapped, e.g. a 2000x1500
            // bitmap at 90 gives a 595x793 page.
            boolean turned = angle == 90 || angle == 270;
            float imageWidth = turned ? bitmap.getHeight() : bitmap.getWidth();
            float imageHeight = turned ? bitmap.getWidth() : bitmap.getHeight();
            float scale = pageWidth / imageWidth;
            int pageHeight = Math.max(1, Math.round(imageHeight * scale));
            // Page numbers count only written pages, so a skipped unreadable picture leaves no
            // gap.
            PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder((int) pageWidth, pageHeight, ++pageNumber).create());
            Canvas canvas = page.getCanvas();
            canvas.drawColor(Color.WHITE);
            Matrix matrix = new Matrix();
            // Turn about the bitmap's centre, then move that centre to the page's centre.
            matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
            matrix.postRotate(angle);
            // Scaling after the turn uses the turned width, so the image exactly fills the page
            // width.
            matrix.postScale(scale, scale);
            matrix.postTranslate(pageWidth / 2f, pageHeight / 2f);
            canvas.drawBitmap(bitmap, matrix, paint);
            document.finishPage(page);
            // The bitmap is recycled only after finishPage has recorded the page.
            recycleBitmap(bitmap);
        }
        boolean written = false;
        // With no readable page, no file is created and false is returned.
        if (pageNumber > 0) {
            createFile(path);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(path);
                document.writeTo(fos);
                written = true;
            } catch (IOException e) {
                logger.log("cannot write " + path + ": " + e);
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        // The document is closed on every path, including after a write failure.
        document.close();
        return written;
    }
}
