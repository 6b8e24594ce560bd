/*
 * One-sided clamps and float-to-int rounding used when sizing pages and parts. floor and ceil
 * round toward negative and positive infinity before the cast, so ceil(2.1f) is 3 and floor(-0.5f)
 * is -1.
 */
package com.cybezo.decoder.pdf.util;

/** Small number helpers for page layout. */
public class MathUtils {

    private MathUtils() {
    }

    public static float limitMin(float number, float min) {
        return number < min ? min : number;
    }

    public static int limitMin(int number, int min) {
        return number < min ? min : number;
    }

    public static float limitMax(float number, float max) {
        return number > max ? max : number;
    }

    public static int limitMax(int number, int max) {
        return number > max ? max : number;
    }

    public static int floor(float value) {
        return (int) Math.floor(value);
    }

    public static int ceil(float value) {
        return (int) Math.ceil(value);
    }
}
