/*
 * A plain mutable width and height, used for camera preview and picture sizes; toString gives, for
 * example, 1920.0x1080.0.
 */
package com.cybezo.cv.model;

/**
 * A width and height in double precision.
 */
public class SizeD {
    public double width;
    public double height;

    public SizeD() {
        this(0.0, 0.0);
    }

    public SizeD(double width, double height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
