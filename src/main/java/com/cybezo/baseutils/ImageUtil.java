/*
 * Decodes images from files and assets in two passes: the first reads only the bounds, the second
 * decodes with a power-of-two sample size from sampleSize. Decode failures and out-of-memory
 * errors become null. The rotation helpers read the EXIF orientation and rotate by that angle, and
 * createRoleBitmap picks a localized asset through AssetUtils, decodes it and scales it to an
 * exact width.
 */
package com.cybezo.baseutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap decoding scaled to a wanted size, EXIF rotation, and the role illustration of the
 * collaborator role picker.
 */
public class ImageUtil {

    private ImageUtil() {
    }

    /** The largest power-of-two sample size that keeps the image at least width x height. */
    private static int sampleSize(BitmapFactory.Options options, int width, int height) {
        int sample = 1;
        // A width or height of zero or less turns off subsampling, which is how loadBitmap and
        // createRoleBitmap get full-size decodes.
        if (width <= 0 || height <= 0) {
            return sample;
        }
        // Doubles only while the next halving still meets both bounds; e.g. 4000x3000 for 1000x750
        // goes 1, 2, 4 and stops before 8 because 500 is below 1000, giving a 1000x750 decode.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        return sample;
    }

    /** The image file decoded at about width x height (never smaller); null when unreadable. */
    public static Bitmap decodeBitmap(String path, int width, int height) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this only fills outWidth and outHeight and returns no
        // bitmap, so no pixel memory is allocated.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public static Bitmap decodeFile(Context context, String path, int width, int height) {
        return decodeBitmap(path, width, height);
    }

    /** The image file at full size; null when unreadable. */
    public static Bitmap loadBitmap(String path) {
        return decodeBitmap(path, 0, 0);
    }

    /** An image from the app's assets decoded at about width x height; null when missing. */
    public static Bitmap decodeAsset(Context context, String assetPath, int width, int height) {
        if (TextUtils.isEmpty(assetPath)) {
            return null;
        }
        InputStream in = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            in = context.getAssets().open(assetPath);
            // Bounds pass over the stream; a stream is read only once, so it is closed here and
            // the asset is opened again for the real decode.
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = sampleSize(options, width, height);
            options.inJustDecodeBounds = false;
            in = context.getAssets().open(assetPath);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | OutOfMemoryError e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** The clockwise rotation (0, 90, 180, 270) recorded in the picture's EXIF data. */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing tag reads as normal, and flipped or transposed orientations also give 0.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** The bitmap turned clockwise by degree; the same bitmap for 0. */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        // Any multiple of 360, negative ones included, leaves the bitmap untouched.
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        try {
            // Makes a filtered copy of the whole area; when memory runs out the unrotated input
            // comes back, so a non-null input always yields a bitmap.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            return bitmap;
        }
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * The role illustration of the role picker, scaled to the width: the asset
     * "collaber_role.png", or "collaber_role_limited.png" for outside collaborators and personal
     * users (who have fewer roles); null when the app ships no such asset.
     */
    public static Bitmap createRoleBitmap(Context context, int width, boolean limited) {
        String name = AssetUtils.getAsset(context, limited ? "collaber_role_limited.png" : "collaber_role.png");
        // Height 0 keeps the sample size at 1, so the asset is decoded at full size and then
        // scaled exactly below.
        Bitmap source = decodeAsset(context, name, width, 0);
        if (source == null || width <= 0 || source.getWidth() == width) {
            return source;
        }
        // Keeps the aspect ratio; e.g. a 1080x540 asset at width 720 becomes 720x360, and max(1,
        // ...) stops a very wide image from rounding to height 0.
        int height = Math.round(source.getHeight() * (width / (float) source.getWidth()));
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, Math.max(1, height), true);
        // The scaled result can be the same object when no scaling was needed; recycling it then
        // would hand the caller an unusable bitmap.
        if (scaled != source) {
            source.recycle();
        }
        return scaled;
    }
}
