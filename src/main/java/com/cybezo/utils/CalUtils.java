/*
 * Static helpers for hashing primitives and strings, hex conversion in both directions, list
 * intersection and unboxing Long arrays.
 */
package com.cybezo.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CalUtils {
    public static int hashInt(int v) {
        return v;
    }

    public static int hashLong(long l) {
        // Folds the high 32 bits into the low 32; for example 0x100000001 gives 0x100000000, which
        // truncates to 0.
        return (int) (l ^ (l >>> 32));
    }

    public static int hashBoolean(boolean c) {
        // Uses the same two constants as Boolean.hashCode.
        return c ? 1231 : 1237;

    }

    /**
     * Base-31 polynomial hash, the same as String.hashCode; "ab" gives 31*97+98 = 3105, and the
     * empty string gives 0.
     */
    public static int hashString(String s) {
        int h = 0;
        int len = s.length();
        if (len > 0) {
            for (int i = 0; i < len; i++) {
                h = 31 * h + s.charAt(i);
            }
        }
        return h;
    }

    public static String toHexString(byte[] raw) {

        final StringBuilder builder = new StringBuilder(2 * raw.length);
        for (final byte b : raw) {
            // Masking to 0..255 makes negative bytes print as two digits: -1 gives FF, and 10
            // gives 0A through the zero pad.
            final int v = b & 0xFF;
            if (v < 16) {
                builder.append('0');
            }
            builder.append(Integer.toHexString(v));
        }

        return builder.toString().toUpperCase(Locale.US);
    }

    public static <T> List<T> intersect(List<T> a, List<T> b) {
        List<T> inter = new ArrayList<T>();
        for (T t : a) {
            // Keeps the order and duplicates of a; each step costs a contains scan of b.
            if (b.contains(t)) {
                inter.add(t);
            }
        }
        return inter;

    }

    /**
     * Expects an even number of hex digits, and each pair becomes one byte; for example "1F" gives
     * 31.
     */
    public static byte[] hexToBytes(String str) {
        int len = str.length();
        byte[] buffer = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            buffer[i / 2] = (byte) ((Character.digit(str.charAt(i), 16) << 4)
                    + Character.digit(str.charAt(i + 1), 16));
        }
        return buffer;
    }

    public static long[] toPrimitiveArray(final Long[] objects) {
        long[] result = null;
        // Null or empty input returns null rather than an empty array; each element is unboxed, so
        // all elements must be non-null.
        if (objects != null && objects.length > 0) {
            result = new long[objects.length];
            for (int i = 0; i < objects.length; i++) {
                result[i] = objects[i];
            }
        }
        return result;
    }
}
