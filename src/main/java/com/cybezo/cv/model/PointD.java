/*
 * Holds a mutable point with double coordinates that can be written to and read back from a
 * Parcel, and compares by value on both coordinates.
 */
package com.cybezo.cv.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A point with double coordinates, independent of OpenCV's Point so that the model can be
 * parcelled.
 */
public class PointD implements Parcelable {
    /**
     * The coordinates are public and mutable, and hashCode changes when they do, so a point must
     * not be moved while it is a key in a hash map or a member of a hash set.
     */
    public double x;
    public double y;

    public PointD() {
        this(0.0, 0.0);
    }

    public PointD(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public PointD(PointD other) {
        this(other.x, other.y);
    }

    /**
     * Reads x and then y, the same order writeToParcel writes them; changing one order without the
     * other swaps the coordinates.
     */
    protected PointD(Parcel in) {
        x = in.readDouble();
        y = in.readDouble();
    }

    public static final Creator<PointD> CREATOR = new Creator<PointD>() {
        @Override
        public PointD createFromParcel(Parcel in) {
            return new PointD(in);
        }

        @Override
        public PointD[] newArray(int size) {
            return new PointD[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(x);
        dest.writeDouble(y);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PointD)) return false;
        PointD other = (PointD) obj;
        // Double.compare counts NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // hashCode's use of doubleToLongBits, so equal points always hash alike.
        return Double.compare(x, other.x) == 0 && Double.compare(y, other.y) == 0;
    }

    @Override
    public int hashCode() {
        long bits = Double.doubleToLongBits(x) * 31 + Double.doubleToLongBits(y);
        return (int) (bits ^ (bits >>> 32));
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
