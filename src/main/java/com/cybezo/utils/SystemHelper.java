/*
 * Static helpers used across the app, sharing no state beyond two constants. They cover density
 * conversion, byte-size formatting, file operations, Uri-to-path resolution, media-store export,
 * network and keyboard checks, and app and package queries. The file operations build on each
 * other: removeFile deletes recursively and backs prepareFile, deleteFile, deleteDirectory and
 * renameFile. copyStream and closeQuietly carry every byte copy. getFileName and getFileExtension
 * feed the picture and MIME checks. getPathFromUri and isPrivateAppFile work as a pair through the
 * cache's "external_" folders, which the first fills and the second leaves out of the private
 * area.
 */
package com.cybezo.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;

import com.cybezo.filecache.CybezoFileCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

/**
 * System helpers shared by the whole app: unit conversion, files, sizes, network state,
 * soft keyboard, app/package information.
 */
public class SystemHelper {

    private static final String TAG = "SystemHelper";
    /**
     * Compared with the lower-case result of getFileExtension, so entries must stay lower case and
     * have no dot.
     */
    private static final String[] PICTURE_EXTENSIONS = {"jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif"};

    private SystemHelper() {
    }

    // ---------------------------------------------------------------- units

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds a non-negative pixel value to the nearest integer,
        // e.g. 10.4 gives 10 and 10.6 gives 11.
        return (int) (dpToPxExact(context.getResources(), dp) + 0.5f);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /**
     * Unrounded dp-to-px through the display density; e.g. at density 2.0, 12 dp gives 24.0 px.
     * The double is narrowed to float first.
     */
    public static float dpToPxExact(Resources resources, double dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, resources.getDisplayMetrics());
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    // ---------------------------------------------------------------- time

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    // ---------------------------------------------------------------- sizes

    /** Formats a byte count as "12 B", "1.5 MB" ... up to TB, with up to two decimals. */
    public static String formatFileSize(long size) {
        // Zero and negative sizes stop here, which also keeps Math.log10 away from zero and
        // negative input.
        if (size <= 0) {
            return "0 B";
        }
        final String[] units = {"B", "KB", "MB", "GB", "TB"};
        // The unit index is floor(log base 1024 of size): 1536 gives 1.06, so group 1 and the text
        // "1.5 KB"; 1023 gives 0.99, so "1,023 B".
        int group = (int) (Math.log10(size) / Math.log10(1024));
        // Sizes of 1024^5 bytes and more stay in TB (e.g. "2,048 TB") instead of indexing past the
        // array.
        if (group >= units.length) {
            group = units.length - 1;
        }
        // Locale.US symbols keep the decimal point and comma grouping the same on every device
        // locale; the "##" drops trailing zeros, so 2048 gives "2 KB", not "2.00 KB".
        DecimalFormat format = new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.US));
        return format.format(size / Math.pow(1024, group)) + " " + units[group];
    }

    public static String formatSize(long size) {
        return formatFileSize(size);
    }

    // ---------------------------------------------------------------- files

    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isFileExists(String path) {
        return fileExists(path);
    }

    public static boolean isFileExist(String path) {
        return fileExists(path);
    }

    public static long getFileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        File file = new File(path);
        // Directories and missing paths both give 0, so the result does not tell an empty file
        // from no file.
        return file.isFile() ? file.length() : 0;
    }

    public static long getFileLength(String path) {
        return getFileSize(path);
    }

    /** The name after the last path separator. */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        // Only the platform separator counts, so on Android a backslash stays part of the name.
        int index = path.lastIndexOf(File.separatorChar);
        return index >= 0 ? path.substring(index + 1) : path;
    }

    /** The lower-case extension of a file name or path, without the dot; "" when there is none. */
    public static String getFileExtension(String fileName) {
        if (fileName == null) {
            return "";
        }
        String name = getFileName(fileName);
        int index = name.lastIndexOf('.');
        // A trailing dot, as in "file.", counts as no extension; a leading dot, as in ".nomedia",
        // yields "nomedia".
        if (index < 0 || index == name.length() - 1) {
            return "";
        }
        return name.substring(index + 1).toLowerCase(Locale.US);
    }

    public static String getFileFormat(String fileName) {
        return getFileExtension(fileName);
    }

    public static boolean isPicturePath(String path) {
        String extension = getFileExtension(path);
        for (String item : PICTURE_EXTENSIONS) {
            if (item.equals(extension)) {
                return true;
            }
        }
        return false;
    }

    /** A file whose thumbnail can be drawn from the local file itself (pictures). */
    public static boolean shouldShowIconByPath(String path) {
        // The extension check runs first because it is pure string work, so the disk is touched
        // only for picture names.
        return isPicturePath(path) && fileExists(path);
    }

    /** Creates the directory and its parents; IOException when it cannot be created. */
    public static void createDirectory(File directory) throws IOException {
        // The final isDirectory check accepts the case where mkdirs returns false because the
        // directory came into being between the checks; only a path that is still no directory
        // throws.
        if (directory != null && !directory.exists() && !directory.mkdirs() && !directory.isDirectory()) {
            throw new IOException("cannot create directory " + directory);
        }
    }

    /**
     * Unlike createDirectory, this ignores failure; later opens of files inside the directory then
     * fail instead.
     */
    private static void makeDirs(File directory) {
        if (directory != null && !directory.exists()) {
            directory.mkdirs();
        }
    }

    /** Makes sure the parent directory of the path exists and the file itself does not. */
    public static void prepareFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        // Parents are made first, and any existing file or directory tree at the path is removed,
        // so the caller always starts a fresh file.
        makeDirs(file.getParentFile());
        if (file.exists()) {
            removeFile(file);
        }
    }

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return removeFile(new File(path));
    }

    /** Deletes a file or, recursively, a directory. */
    public static boolean removeFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // Children go first because File.delete fails on a non-empty directory. Their results are
        // not checked, so if one remains, the directory's own delete returns false.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    removeFile(child);
                }
            }
        }
        return file.delete();
    }

    /** Deletes the directory's content and the directory itself. */
    public static boolean deleteDirectory(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return removeFile(new File(path));
    }

    public static long getDirectorySize(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        return getDirectorySize(new File(path));
    }

    /**
     * Sums regular file lengths recursively; a missing file gives 0, and a directory that cannot
     * be listed adds 0.
     */
    private static long getDirectorySize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getDirectorySize(child);
            }
        }
        return size;
    }

    public static boolean renameFile(String from, String to) {
        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(to)) {
            return false;
        }
        File source = new File(from);
        File target = new File(to);
        if (!source.exists()) {
            return false;
        }
        // A different existing target is removed so renameTo can succeed. The case-insensitive
        // comparison means a rename that only changes letter case, such as Photo.jpg to photo.jpg,
        // never deletes the source itself.
        if (target.exists() && !source.getAbsolutePath().equalsIgnoreCase(target.getAbsolutePath())) {
            removeFile(target);
        }
        makeDirs(target.getParentFile());
        if (source.renameTo(target)) {
            return true;
        }
        // renameTo fails across file systems: copy, then remove the source.
        if (copyFile(from, to)) {
            // True is returned once the copy succeeds, whether or not this delete of the source
            // works.
            source.delete();
            return true;
        }
        return false;
    }

    public static boolean copyFile(String from, String to) {
        // Needs an existing source and a non-empty target; an existing target file is overwritten,
        // not appended to.
        if (!fileExists(from) || TextUtils.isEmpty(to)) {
            return false;
        }
        File target = new File(to);
        makeDirs(target.getParentFile());
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(target);
            copyStream(in, out);
            return true;
        } catch (IOException e) {
            AppDebug.logDebug(TAG, "copyFile failed: " + e);
            // A partial target is deleted on any read or write failure, so no truncated copy is
            // left behind.
            target.delete();
            return false;
        } finally {
            // Both streams are closed on every path; in may still be null here if opening the
            // source threw.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        // Copies in 8 KiB chunks until read returns -1. The caller owns both streams and closes
        // them.
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        out.flush();
    }

    /**
     * Close errors are dropped; this is called only from finally blocks, where the result is
     * already decided.
     */
    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Lower-case hex MD5 of the file's content, or null when it cannot be read. */
    public static String getFileMD5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            // A missing MD5 provider or any read error gives null instead of an exception.
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff turns a signed byte into 0..255 before formatting, e.g. byte -1
            // becomes 255 and prints as "ff"; %02x pads 10 to "0a".
            builder.append(String.format(Locale.US, "%02x", b & 0xff));
        }
        return builder.toString();
    }

    /** A file-system-safe name for a cache copy of the given path (hex MD5 of the path). */
    public static String toCacheFileName(String path) {
        if (path == null) {
            return "";
        }
        try {
            // The same path always maps to the same 32-character hex name, so repeated calls reuse
            // one cache name.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest(path.getBytes("UTF-8")));
        } catch (Exception e) {
            // If MD5 or UTF-8 is unavailable, the decimal String.hashCode is used instead; it may
            // be negative and can be the same for different paths.
            return String.valueOf(path.hashCode());
        }
    }

    /** Free bytes on the storage that holds the app's cache. */
    public static long getAvailableSpace() {
        // A throwing getBaseCacheDir is tolerated, and the data directory is measured instead.
        String dir = null;
        try {
            dir = CybezoFileCache.getBaseCacheDir();
        } catch (Exception ignored) {
        }
        File file = dir != null ? new File(dir) : Environment.getDataDirectory();
        // Walks up to the nearest existing ancestor, because StatFs needs an existing path and the
        // cache directory may not exist yet.
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        if (file == null) {
            file = Environment.getDataDirectory();
        }
        try {
            StatFs statFs = new StatFs(file.getPath());
            // If StatFs or getAvailableBytes fails, getUsableSpace on the same file gives the
            // answer.
            return statFs.getAvailableBytes();
        } catch (Exception e) {
            return file.getUsableSpace();
        }
    }

    /**
     * A local file path for a content/file Uri. Content that has no file path is copied into the
     * app's temp directory, so the caller can always read a path.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A Uri without a scheme is treated as a plain file path.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        String path = null;
        Cursor cursor = null;
        try {
            // The DATA column gives a real file path on providers that fill it; any query error
            // just leaves path null.
            cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    path = cursor.getString(index);
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // A path that exists but cannot be read falls through to the copy below, just like a
        // missing one.
        if (path != null && new File(path).canRead()) {
            return path;
        }
        // No readable file behind the Uri: copy the stream under its display name.
        String name = null;
        cursor = null;
        try {
            cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Without a display name, the last path segment names the copy, or the current time in ms
        // if that is empty too. An extension from the content's MIME type is added when the name
        // has none, e.g. image/png adds ".png".
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment();
            if (TextUtils.isEmpty(name)) {
                name = String.valueOf(System.currentTimeMillis());
            }
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
            if (extension != null && getFileExtension(name).isEmpty()) {
                name = name + "." + extension;
            }
        }
        // Strips any directory part from the display name, so the copy always lands directly in
        // its folder.
        name = getFileName(name);
        // Each Uri gets its own folder, named from the MD5 of its text. Uris with the same display
        // name never overwrite each other, and a repeat call for the same Uri overwrites its
        // earlier copy.
        File dir = new File(context.getCacheDir(), "external_" + toCacheFileName(uri.toString()));
        makeDirs(dir);
        File target = new File(dir, name);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = resolver.openInputStream(uri);
            if (in == null) {
                // When the provider returns no stream, no copy is made and the result is null.
                return null;
            }
            out = new FileOutputStream(target);
            copyStream(in, out);
            return target.getAbsolutePath();
        } catch (Exception e) {
            AppDebug.logDebug(TAG, "getPathFromUri failed: " + e);
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * True when the path lies in this app's private data folder, so that it must not be uploaded
     * for another app. The copies that getPathFromUri makes of shared content, under the cache's
     * "external_" folders, are the shared files and don't count.
     */
    public static boolean isPrivateAppFile(Context context, String path) {
        if (path == null)
            return false;
        try {
            // Canonical paths resolve symlinks and "..", so a path is judged by where it really
            // points.
            String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // This check comes before the data-directory test because the cache directory lies
            // inside the data directory. As a plain prefix test, it matches every
            // "external_<hash>" folder.
            if (target.startsWith(new File(context.getCacheDir(), "external_").getCanonicalPath()))
                return false;
            // The separator suffix keeps a sibling such as "/data/data/app2" from matching the
            // data directory "/data/data/app".
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // When canonical paths cannot be resolved, the path counts as private, so such a file
            // is kept from upload.
            return true;
        }
    }

    /** Copies a picture into the public photo album; true on success. */
    public static boolean saveToPhotoAlbum(Context context, String path, String name, String versionKey) {
        if (!fileExists(path)) {
            return false;
        }
        if (TextUtils.isEmpty(name)) {
            name = getFileName(path);
        }
        String extension = getFileExtension(name);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // Extensions unknown to MimeTypeMap fall back to the image wildcard type.
        if (mimeType == null) {
            mimeType = "image/*";
        }
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        if (!TextUtils.isEmpty(versionKey)) {
            values.put(MediaStore.MediaColumns.TITLE, versionKey);
        }
        File publicFile = null;
        // From API 29 the media store places the entry under Pictures and the bytes go through the
        // returned Uri. Before that, the file is copied into the public Pictures folder first and
        // only registered by its path.
        if (Build.VERSION.SDK_INT >= 29) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        } else {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            makeDirs(dir);
            publicFile = new File(dir, name);
            if (!copyFile(path, publicFile.getAbsolutePath())) {
                return false;
            }
            values.put(MediaStore.MediaColumns.DATA, publicFile.getAbsolutePath());
        }
        Uri uri;
        try {
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            // On older releases the copy already sits in Pictures, so a failed insert still counts
            // as saved; on API 29 and later nothing has been written yet, so the result is false.
            return publicFile != null;
        }
        if (uri == null) {
            return publicFile != null;
        }
        // Older-release path: the file is already in place, so no stream copy follows.
        if (publicFile != null) {
            return true;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(path);
            out = resolver.openOutputStream(uri);
            if (out == null) {
                return false;
            }
            copyStream(in, out);
            return true;
        } catch (Exception e) {
            // A failed write deletes the newly inserted media-store row, so no empty entry is left
            // behind.
            resolver.delete(uri, null, null);
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    // ---------------------------------------------------------------- network

    private static NetworkInfo getActiveNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager and no active network both give null, which callers read as not
        // connected.
        return manager != null ? manager.getActiveNetworkInfo() : null;
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    /** True when the transfer of the given bytes would go over a mobile (not Wi-Fi) network. */
    public static boolean needConfirmMobileTraffic(Context context, long totalSize) {
        NetworkInfo info = getActiveNetwork(context);
        // Offline state or a zero-byte transfer never asks. Otherwise only the active network's
        // type decides, so Wi-Fi or any non-mobile type returns false.
        if (info == null || !info.isConnected() || totalSize <= 0) {
            return false;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    // ---------------------------------------------------------------- keyboard

    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // Flag 0 hides the keyboard however it was shown; the window token identifies the
            // window whose input method is closed.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(View view) {
        hideSoftInput(view);
    }

    public static void showSoftInput(View view) {
        if (view == null) {
            return;
        }
        // Focus is requested first because the input method shows for the focused view;
        // SHOW_IMPLICIT lets the system decline.
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    // ---------------------------------------------------------------- activity / app

    public static boolean isActivityValid(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        // isDestroyed exists only from API 17, so below that any non-finishing activity counts as
        // valid.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed();
    }

    /** Draws the status bar in the app's light style when enabled (dark icons, white bar). */
    public static void applyStatusBar(Activity activity, boolean enabled) {
        // Light status-bar icons need API 23, so older releases and disabled calls leave the
        // window untouched.
        if (activity == null || !enabled || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Window window = activity.getWindow();
        // The translucent flag is cleared and the system-bar background flag is set, because
        // setStatusBarColor takes effect only with that combination.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        View decor = window.getDecorView();
        // OR-ing keeps any system UI flags already set while adding the dark-icon flag.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static boolean isAppForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process named exactly after the package is checked; other processes of the
            // app are ignored, and no match means not foreground.
            if (packageName.equals(process.processName)) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static boolean isDebugMode(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Debug builds only: StrictMode reports disk/network access on the main thread and leaks. */
    public static void enableDebugTools() {
        // The thread policy covers only the calling thread, so this should run on the main thread;
        // penaltyLog only logs each violation.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 requests no extra sections; if the app's own package is not found, the
            // result is null and callers fall back to empty text.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null && info.versionName != null ? info.versionName : "";
    }

    /** The app version as sent to the server: the version name. */
    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        // Falls back to the package name when the label is null.
        return label != null ? label.toString() : context.getPackageName();
    }

    public static String getDeviceId(Context context) {
        try {
            // Any failure reading ANDROID_ID yields null, so callers must handle a missing id.
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return null;
        }
    }
}
