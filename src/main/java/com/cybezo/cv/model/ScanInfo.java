package com.cybezo.cv.model;

import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import com.cybezo.opencv.OpenCvUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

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
    // Scale from this page's pixels to the image last measured by calcNormalXY; not parcelled.
    private double normalScaleX = 1.0;
    private double normalScaleY = 1.0;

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

    /**
     * The live crop corners: edits made to its point list change this page directly.
     */
    public PointInfo getPointInfo() {
        return cropPoints;
    }

    /**
     * Measures the image at path, a possibly downscaled copy of this page in the same orientation,
     * so that toNormal and fromNormal map corners between this page's pixels and that image.
     * An unreadable file leaves the scale as it was.
     */
    public void calcNormalXY(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth > 0 && options.outHeight > 0 && width > 0 && height > 0) {
            normalScaleX = options.outWidth / (double) width;
            normalScaleY = options.outHeight / (double) height;
        }
    }

    public PointD toNormal(PointD point) {
        return new PointD(point.x * normalScaleX, point.y * normalScaleY);
    }

    public PointD fromNormal(PointD point) {
        return new PointD(point.x / normalScaleX, point.y / normalScaleY);
    }

    /**
     * Moves every crop corner inside the page and orders the corners clockwise starting from the
     * one nearest the top-left, so that corner editing starts from a consistent quadrilateral.
     */
    public void calcAdjustedXY() {
        List<PointD> points = cropPoints.getPoints();
        if (points.isEmpty()) {
            return;
        }
        double cx = 0;
        double cy = 0;
        for (PointD point : points) {
            point.x = Math.max(0, Math.min(width, point.x));
            point.y = Math.max(0, Math.min(height, point.y));
            cx += point.x;
            cy += point.y;
        }
        final double centerX = cx / points.size();
        final double centerY = cy / points.size();
        // With y pointing down, a rising atan2 angle walks the corners clockwise on screen.
        Collections.sort(points, new Comparator<PointD>() {
            @Override
            public int compare(PointD p1, PointD p2) {
                return Double.compare(Math.atan2(p1.y - centerY, p1.x - centerX), Math.atan2(p2.y - centerY, p2.x - centerX));
            }
        });
        int first = 0;
        for (int i = 1; i < points.size(); i++) {
            PointD point = points.get(i);
            if (point.x + point.y < points.get(first).x + points.get(first).y) {
                first = i;
            }
        }
        Collections.rotate(points, -first);
    }

    /**
     * Puts back the corners and rotation found when the page was taken.
     */
    public void restore() {
        this.cropPoints = new PointInfo(originPoints);
        this.angle = originAngle;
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
