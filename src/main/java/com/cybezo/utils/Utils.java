/*
 * Stateless helpers that turn server times in seconds into milliseconds, dates and expiry checks.
 * They format byte counts with a text for unlimited quotas on top of SystemHelper.formatFileSize.
 * They also check names against one shared set of forbidden characters and write bitmaps to files.
 */
package com.cybezo.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers for times given by the server (seconds), sizes with an "unlimited" text, names
 * and bitmaps.
 */
public class Utils {

    /** Characters a file, folder or user name may not contain. */
    private static final String ILLEGAL_NAME_CHARS = "\\/:*?\"<>|";

    private Utils() {
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /** A server time in seconds as milliseconds. */
    public static long toMillis(long seconds) {
        // Multiplies as long, so a seconds value of 1.7 billion gives 1.7 trillion ms without int
        // overflow.
        return seconds * 1000L;
    }

    /** A server time in seconds as a date in milliseconds (for TimeUtils and isExpired). */
    public static long toDate(long seconds) {
        return toMillis(seconds);
    }

    /**
     * True when the day of the time (milliseconds) has passed: a due time holds through its day, so
     * a link due "now" (as a new share starts) holds until midnight.
     */
    public static boolean isExpired(long millis) {
        // Midnight is computed in the default time zone. A due time of 14:30 on some day gives an
        // end at 00:00 of the next day, and the link counts as expired from that instant on.
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(millis);
        end.set(Calendar.HOUR_OF_DAY, 0);
        end.set(Calendar.MINUTE, 0);
        end.set(Calendar.SECOND, 0);
        end.set(Calendar.MILLISECOND, 0);
        // Adding through DAY_OF_MONTH rolls over months and years, so 31 January moves to 1
        // February.
        end.add(Calendar.DAY_OF_MONTH, 1);
        return end.getTimeInMillis() <= System.currentTimeMillis();
    }

    /** A server time in seconds as "yyyy-MM-dd". */
    public static String formatDate(long seconds) {
        // A new SimpleDateFormat is built on every call, and the date is shown in the device's
        // default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(toMillis(seconds)));
    }

    /** A local time in milliseconds as "yyyy-MM-dd HH:mm". */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    /** A byte count as "1.5 MB"; a negative size (no quota) gives the unlimited text. */
    public static String formatFileSize(long size, String unlimitedText) {
        // Only negative sizes mean unlimited; 0 still prints as "0 B".
        if (size < 0) {
            return unlimitedText;
        }
        return SystemHelper.formatFileSize(size);
    }

    public static String formatSize(long size, String unlimitedText) {
        return formatFileSize(size, unlimitedText);
    }

    /** A byte count given as text (as the server's space figures are); unreadable text counts as 0. */
    public static String formatFileSize(String size, String unlimitedText) {
        long value;
        try {
            // Whitespace is trimmed first. Null, blank text, decimals such as "1.5" and values
            // beyond long range all become 0 and print as "0 B".
            value = size == null ? 0 : Long.parseLong(size.trim());
        } catch (NumberFormatException e) {
            value = 0;
        }
        return formatFileSize(value, unlimitedText);
    }

    public static String formatSize(String size, String unlimitedText) {
        return formatFileSize(size, unlimitedText);
    }

    /** A file or folder name: not blank, none of \ / : * ? " < > |, not "." or "..". */
    public static boolean isValidFileName(String name) {
        // Whitespace-only names are rejected here, though isLegalName alone would accept them; "."
        // and ".." are rejected as directory references.
        if (TextUtils.isEmpty(name) || name.trim().isEmpty() || ".".equals(name) || "..".equals(name)) {
            return false;
        }
        return isLegalName(name);
    }

    /** A name without any of \ / : * ? " < > | and without control characters. */
    public static boolean isLegalName(String name) {
        if (name == null) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // Characters below 0x20, such as tab or newline, fail, as do the nine listed symbols.
            if (c < 0x20 || ILLEGAL_NAME_CHARS.indexOf(c) >= 0) {
                return false;
            }
        }
        return true;
    }

    /** Writes the bitmap as JPEG (PNG for .png paths) to the path. */
    public static boolean saveBitmap(String path, Bitmap bitmap) throws IOException {
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Only a ".png" ending, in any letter case, picks PNG. Every other path is written as
        // JPEG, and the quality of 90 does not affect PNG.
        Bitmap.CompressFormat format = path.toLowerCase(Locale.US).endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = new FileOutputStream(file);
        try {
            boolean result = bitmap.compress(format, 90, out);
            out.flush();
            return result;
        } finally {
            // The stream is closed even when compress throws; a failed open throws IOException
            // before the try is reached.
            out.close();
        }
    }
}
