/*
 * Holds an ordered list of corner points and an arbitrary tag, and carries both across a Parcel.
 * The list constructor copies the list but shares the PointD objects in it. The copy constructor
 * also copies each point. writeToParcel and the Parcel constructor must agree on the order: points
 * first, then the tag.
 */
package com.cybezo.cv.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The corners of one detected or edited page, with an optional tag telling which frame they came
 * from. getPoints hands out the live list, so edits made through it change this object.
 */
public class PointInfo implements Parcelable {
    private final List<PointD> points;
    private Object tag;

    public PointInfo(List<PointD> points) {
        this(points, null);
    }

    public PointInfo(List<PointD> points, Object tag) {
        // The list is copied, so later adds or removes on the caller's list don't reach this
        // object, but moving one of the shared points does. A null list gives an empty list.
        this.points = new ArrayList<>();
        if (points != null) {
            this.points.addAll(points);
        }
        this.tag = tag;
    }

    /**
     * Deep copy: every point is copied, so editing one PointInfo never moves the other's corners.
     */
    public PointInfo(PointInfo other) {
        this.points = new ArrayList<>();
        // A null source gives an empty list and a null tag.
        if (other != null) {
            for (PointD point : other.points) {
                this.points.add(new PointD(point));
            }
            this.tag = other.tag;
        }
    }

    protected PointInfo(Parcel in) {
        points = new ArrayList<>();
        in.readTypedList(points, PointD.CREATOR);
        // A tag that could not be parcelled was written as null, so it comes back here as null and
        // the frame it named is lost.
        tag = in.readValue(PointInfo.class.getClassLoader());
    }

    public static final Creator<PointInfo> CREATOR = new Creator<PointInfo>() {
        @Override
        public PointInfo createFromParcel(Parcel in) {
            return new PointInfo(in);
        }

        @Override
        public PointInfo[] newArray(int size) {
            return new PointInfo[size];
        }
    };

    public List<PointD> getPoints() {
        return points;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * Only a tag that Parcel can write (a Parcelable or a Serializable such as a String or a
     * number) survives parcelling; any other tag is written as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(points);
        // The instanceof test keeps writeValue from failing on a tag type that Parcel cannot
        // write.
        dest.writeValue(tag instanceof Parcelable || tag instanceof Serializable ? tag : null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "PointInfo" + points;
    }
}
