package com.cybezo.cv.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cybezo.opencv.OpenCvUtils;

import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/**
 * Holds one scanned page: the detected corners and rotation as first found, plus the user-edited
 * crop corners and rotation, and enabled and marked flags.
 */
public class ScanInfo implements Parcelable {

    private final String scanName;
    private final Angle originAngle;
    private Angle angle;
    private final int width;
    private final int height;
    private final PointInfo originPoints;
    private PointInfo cropPoints;
    private boolean enabled = true;
    private boolean marked = false;

    public ScanInfo(String scanName, PointInfo pointInfo, int angle, int width, int height) {
        this.scanName = scanName;
        // Both point sets are copied, so later edits to cropPoints never change originPoints or
        // the caller's object.
        this.originPoints = new PointInfo(pointInfo);
        this.originAngle = Angle.valueOf(angle);
        this.width = width;
        this.height = height;
        this.angle = originAngle;
        this.cropPoints = new PointInfo(originPoints);
    }


    /**
     * Stores the given object without copying it, so later changes the caller makes to it show
     * through here.
     */
    public void setCropPoints(PointInfo cropPoints) {
        this.cropPoints = cropPoints;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public boolean isMarked() {
        return marked;
    }

    public PointInfo getCropPoints() {
        return cropPoints;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them; reordering either side
     * shifts every later value.
     */
    protected ScanInfo(Parcel in) {
        scanName = in.readString();
        originAngle = Angle.valueOf(in.readInt());
        angle = Angle.valueOf(in.readInt());
        width = in.readInt();
        height = in.readInt();
        originPoints = in.readParcelable(PointInfo.class.getClassLoader());
        cropPoints = in.readParcelable(PointInfo.class.getClassLoader());
        enabled = in.readByte() != 0;
        marked = in.readByte() != 0;
    }

    public static final Creator<ScanInfo> CREATOR = new Creator<ScanInfo>() {
        @Override
        public ScanInfo createFromParcel(Parcel in) {
            return new ScanInfo(in);
        }

        @Override
        public ScanInfo[] newArray(int size) {
            return new ScanInfo[size];
        }
    };

    public String getScanName() {
        return scanName;
    }

    public Angle getAngle() {
        return angle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setAngle(int angle) {
        this.angle = Angle.valueOf(angle);

    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Identity is the scan name alone, so two scans with the same name but different points or
     * angle compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ScanInfo && ((ScanInfo) obj).getScanName().equals(scanName)) {
            return true;
        }
        return false;
    }

    /**
     * True when the crop quadrilateral covers the whole width by height area, within 0.1 square
     * units, for example corners at the four image corners of a 100 by 50 image giving area 5000.
     */
    public boolean isAreaConsistent() {
        return Math.abs(Imgproc.contourArea(OpenCvUtils.toMat(cropPoints.getPoints())) - width * height) < 0.1;
    }

    public Size getSize() {
        return new Size(width, height);
    }

    /**
     * Angles are written as their type codes and read back through Angle.valueOf.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(scanName);
        dest.writeInt(originAngle.type);
        dest.writeInt(angle.type);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeParcelable(originPoints, flags);
        dest.writeParcelable(cropPoints, flags);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeByte((byte) (marked ? 1 : 0));
    }
}
