/*
 * Geometry and image helpers for straightening a detected document quadrilateral. The main path is
 * correctImage, which calls cropAndWarp and then smooth. cropAndWarp scales the stored crop
 * corners to the image, and warpPerspective orders them with sortCorners, sizes the output with
 * estimateSize and applies a perspective transform. selectPoint, findLargest and
 * findLargestContour choose one outline from a list of candidates by contour area. Everything else
 * converts between PointD and OpenCV Point lists or rotates points for a given rotation.
 */
package com.cybezo.opencv;

import com.cybezo.cv.model.PointD;
import com.cybezo.cv.model.PointInfo;
import com.cybezo.cv.model.ScanInfo;
import com.cybezo.cv.tools.Debug;
import com.cybezo.cv.tools.Number;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.utils.Converters;

public class OpenCvUtils {

    /**
     * Fits the target's aspect ratio inside the source, writes the visible size into
     * targetVisibleSize and returns the source-to-target scale. Example: a 1000x500 source (ratio
     * 2) and a 300x200 target (ratio 1.5) take the else branch, giving a visible size of 750x500
     * and a return value of 500/200 = 2.5.
     */
    public static double fitSize(Size sourceSize, Size targetSize, Size targetVisibleSize) {
        double sourceRatio = sourceSize.width / sourceSize.height;
        double targetRatio = (double) targetSize.width / (double) targetSize.height;
        if (targetRatio > sourceRatio) {
            targetVisibleSize.width = sourceSize.width;
            targetVisibleSize.height = (double) sourceSize.width / targetRatio;
        } else {
            targetVisibleSize.width = sourceSize.height * targetRatio;
            targetVisibleSize.height = sourceSize.height;
        }
        return targetVisibleSize.height / (double) targetSize.height;
    }

    /**
     * Euclidean distance, narrowed to float.
     */
    public static float distance(Point p1, Point p2) {
        return (float) Math.sqrt(Math.pow(p1.x - p2.x, 2) + Math.pow(p1.y - p2.y, 2));
    }


    /**
     * The parameters are height first, then width. The sample size doubles while both halved sides
     * still reach the request. Example: height 4000, width 3000, request 500x500 gives halves of
     * 2000 and 1500; 1500 and 750 still reach 500, 375 does not, so the result is 4.
     */
    public static int sampleSize(int height, int width, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (width > reqWidth || height > reqHeight) {
            final int halfWidth = width / 2;
            final int halfHeight = height / 2;
            while ((halfWidth / inSampleSize) >= reqWidth && (halfHeight / inSampleSize) >= reqHeight) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Maps a point into the frame rotated by 0, 90, 180 or 270 degrees, with width and height
     * taken from the unrotated frame. Any other rotation returns the default-constructed PointD.
     */
    public static PointD rotatePoint(PointD point, double width, double height, int rotation) {
        PointD result = new PointD();
        if (rotation == 90) {
            result = new PointD(height - point.y, point.x);
        } else if (rotation == 180) {
            result = new PointD(width - point.x, height - point.y);
        } else if (rotation == 270) {
            result = new PointD(point.y, width - point.x);
        } else if (rotation == 0) {
            result = new PointD(point.x, point.y);
        }
        return result;
    }

    public static PointD toPointD(Point point) {
        return new PointD(point.x, point.y);
    }


    /**
     * Returns the largest outline only when the last entry is stable. At least sameCount earlier
     * entries must have an area within a relative tolerance of the last one. Example with areas
     * [100, 104, 95, 100], tolerance 0.1 and sameCount 3: 95, 104 and 100 all differ by less than
     * 10%, so the count reaches 3 and the entry with area 104 is returned; otherwise the result is
     * null.
     */
    public static PointInfo selectPoint(List<PointInfo> pointInfos, int sameCount, double tolerance, boolean allowNull) {
        PointInfo result = null;
        if (pointInfos == null || pointInfos.isEmpty()) {
            result = null;
        } else {
            PointInfo last = pointInfos.get(pointInfos.size() - 1);
            if (last == null && allowNull) {
                result = null;
            } else {
                // A null last entry is only reached when allowNull is false, and then the first
                // non-null entry met below becomes the reference.
                double lastArea = last == null ? 0.0 : Imgproc.contourArea(toMat(last.getPoints()));
                PointInfo pointMax = last;
                double areaMax = lastArea;
                int resultCount = 0;
                for (int i = pointInfos.size() - 2; i >= 0; i--) {
                    PointInfo currentPointInfo = pointInfos.get(i);
                    if (currentPointInfo != null) {
                        double currentArea = Imgproc.contourArea(toMat(currentPointInfo.getPoints()));
                        if (last == null) {
                            last = currentPointInfo;
                            lastArea = currentArea;
                            areaMax = currentArea;
                            pointMax = currentPointInfo;
                        } else if (Math.abs((currentArea - lastArea) / lastArea) < tolerance) {
                            resultCount++;
                            if (currentArea > areaMax) {
                                areaMax = currentArea;
                                pointMax = currentPointInfo;
                            }
                        }
                    }
                }
                if (resultCount >= sameCount) {
                    result = pointMax;
                }
            }
        }
        return result;
    }

    public static List<PointD> rotatePoints(List<PointD> points, double width, double height, int rotation) {
        List<PointD> result = new ArrayList<>();
        for (PointD point : points) {
            PointD rotatePoint = rotatePoint(point, width, height, rotation);
            result.add(rotatePoint);
        }
        return result;
    }

    public static org.opencv.core.Point toPoint(PointD point) {
        return new org.opencv.core.Point(point.x, point.y);
    }

    public static Mat toMat(List<PointD> points) {
        return Converters.vector_Point_to_Mat(toPoints(points));
    }

    /**
     * Runs the pipeline without timing output.
     */
    public static Mat correctImage(Mat srcMat, ScanInfo scanInfo) {
        return correctImage(srcMat, scanInfo, null);
    }

    /**
     * Each stage catches and prints its own exception and keeps the previous Mat, so a failed warp
     * still lets smoothing run. The returned Mat may be a new object, and srcMat may have been
     * released along the way.
     */
    public static Mat correctImage(Mat srcMat, ScanInfo scanInfo, Debug debug) {
        Mat result = srcMat;
        if (debug != null) debug.startTimer("透视变换，截取拉伸");
        try {
            result = cropAndWarp(result, scanInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (debug != null) {
            debug.printElapsed("透视变换，截取拉伸");
            debug.startTimer("优化");
        }
        try {
            result = smooth(result, scanInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (debug !=null) debug.printElapsed("优化");
        return result;
    }

    /**
     * Returns null unless exactly four corners are given. The output size comes from estimateSize,
     * and the sorted corners map onto (0,0), (w,0), (w,h), (0,h).
     */
    public static Mat warpPerspective(Mat image, List<Point> cornerPoints) {
        Mat result;
        if (cornerPoints.size() != 4) {
            result = null;
        } else {
            // Reorders the caller's list in place, which estimateSize and the destination points
            // depend on.
            sortCorners(cornerPoints);
            Size targetSize = estimateSize(image.width(), image.height(), cornerPoints);

            List<Point> destPoints = new ArrayList<>();
            destPoints.add(new Point(0, 0));
            destPoints.add(new Point(targetSize.width, 0));
            destPoints.add(new Point(targetSize.width, targetSize.height));
            destPoints.add(new Point(0, targetSize.height));
            Mat srcRegion = Converters.vector_Point2f_to_Mat(cornerPoints);
            Mat destRegion = Converters.vector_Point2d_to_Mat(destPoints);
            // getPerspectiveTransform requires 32-bit float point pairs, so both regions are
            // converted.
            srcRegion.convertTo(srcRegion, CvType.CV_32FC2);
            destRegion.convertTo(destRegion, CvType.CV_32FC2);
            result = new Mat(targetSize, image.type());
            Mat mat = Imgproc.getPerspectiveTransform(srcRegion, destRegion);
            Imgproc.warpPerspective(image, result, mat, targetSize);
        }
        return result;
    }

    /**
     * Expects the corners in the order sortCorners leaves them. It estimates a focal length from
     * the four corners in homogeneous coordinates, with the principal point at the image centre.
     * From that it derives a corrected width-to-height ratio quo and combines it with the longest
     * measured side.
     */
    public static Size estimateSize(double imageWidth, double imageHeight, List<Point> cornerPoints) {
        List<Point> temp = new ArrayList<>(cornerPoints);
        // The swap gives the order top-left, top-right, bottom-left, bottom-right, which the side
        // pairs below rely on: w1/w2 and h1/h2.
        Collections.swap(temp, 2, 3);

        double f1, m1, m2;
        double halfWidth = imageWidth / 2d;
        double halfHeight = imageHeight / 2d;


        double w1 = distance(temp.get(0), temp.get(1));
        double w2 = distance(temp.get(2), temp.get(3));
        double h1 = distance(temp.get(0), temp.get(2));
        double h2_ = distance(temp.get(1), temp.get(3));
        double width_ = Math.max(w1, w2);
        double height_ = Math.max(h1, h2_);
        double ratio_ = width_ / height_;

        double[] m11 = new double[]{temp.get(0).x, temp.get(0).y, 1d};
        double[] m12 = new double[]{temp.get(1).x, temp.get(1).y, 1d};
        double[] m13 = new double[]{temp.get(2).x, temp.get(2).y, 1d};
        double[] m14 = new double[]{temp.get(3).x, temp.get(3).y, 1d};

        // n2 and n3 scale the second and third corner vectors from ratios of cross and dot
        // products; m22 and m23 are then those scaled vectors minus the first corner.
        double n2 = Number.dot(Number.cross(m11, m14), m13) / Number.dot(Number.cross(m12, m14), m13);
        double n3 = Number.dot(Number.cross(m11, m14), m12) / Number.dot(Number.cross(m13, m14), m12);

        double[] m22 = Number.subtract(Number.scale(m12, n2), m11);
        double[] m23 = Number.subtract(Number.scale(m13, n3), m11);

        double d2 = m22[0];
        double e2 = m22[1];
        double f2_ = m22[2];
        double d3 = m23[0];
        double e3 = m23[1];
        double f3 = m23[2];

        // The squared focal length is taken as an absolute value before the square root, so f1 is
        // never NaN from a negative estimate.
        double f2s = -(1 / (f2_ * f3)) * ((d2 * d3 - (d2 * f3 + d3 * f2_) * halfWidth + f2_ * f3 * halfWidth * halfWidth)
                + (e2 * e3 - (e2 * f3 + e3 * f2_) * halfHeight + f2_ * f3 * halfHeight * halfHeight));
        double f2u = Math.abs(f2s);

        f1 = Math.sqrt(f2u);

        double[][] aa = new double[][]{{f1, 0d, halfWidth}, {0d, f1, halfHeight}, {0d, 0d, 1d}};

        double[][] areaPorp = Number.transpose2(aa);
        areaPorp = Number.invert(new Array2DRowRealMatrix(areaPorp)).getData();

        double[][] a12 = Number.invert(new Array2DRowRealMatrix(aa)).getData();
        m1 = Number.dot(Number.multiplyVector(Number.multiplyVector(m22, areaPorp), a12), m22);
        m2 = Number.dot(Number.multiplyVector(Number.multiplyVector(m23, areaPorp), a12), m23);
        // quo is the square root of the ratio of the two quadratic forms built from m22, m23 and
        // the matrices derived from aa.
        double quo = Math.sqrt(m1 / m2);
        int width;
        int height;
        // Example: measured sides of 400x300 (ratio 1.33) and quo 1.2 keep the width of 400 and
        // give a height of (int)(400 / 1.2) = 333; a quo above 1.33 would keep the height of 300
        // instead.
        if (quo < ratio_) {
            width = (int) width_;
            height = (int) (width / quo);
        } else {
            height = (int) height_;
            width = (int) (quo * height);
        }
        return new Size(width, height);
    }

    public static List<org.opencv.core.Point> toPoints(List<PointD> points) {
        // A null input returns null; otherwise a new list is returned.
        if (points == null) return null;
        List<org.opencv.core.Point> result = new ArrayList<>();
        for (PointD point : points) {
            result.add(toPoint(point));
        }
        return result;
    }

    /**
     * Warps only when scanInfo reports an inconsistent area. The crop points are stored in
     * scanInfo's size coordinates and are scaled to the Mat. Example: a 1000x750 size and a
     * 2000x1500 Mat give a factor of 2 on both axes.
     */
    private static Mat cropAndWarp(Mat mat, ScanInfo scanInfo) {
        Size size = scanInfo.getSize();
        if (!scanInfo.isAreaConsistent()) {
            //如果有剪裁的话
            double scaleWidth = mat.cols() / size.width;
            double scaleHeight = mat.rows() / size.height;

            List<PointD> points = scanInfo.getCropPoints().getPoints();
            List<Point> cropPoints = new ArrayList<>();
            for (PointD point : points) {
                cropPoints.add(new Point(point.x * scaleWidth, point.y * scaleHeight));
            }
            try {
                Mat warpPerspective = warpPerspective(mat, cropPoints);
                if (warpPerspective != null) {
                    // The input Mat is released once the warped copy replaces it, so the caller
                    // must not reuse the Mat it passed in.
                    mat.release();
                    mat = warpPerspective;//透视
                }
            } catch (Exception ignored) {
            }
        }

        return mat;
    }

    private static double angle(org.opencv.core.Point pt1, org.opencv.core.Point pt2) {
        // The x difference is always zero, so only whether pt2 lies above or below pt1 decides the result.
        double angle = Math.atan2(pt2.y - pt1.y, pt2.x - pt2.x);
        // The result is bucket 3 when pt2 lies below pt1 (larger y), bucket 0 when it lies above,
        // and bucket 2 when the y values are equal.
        angle = angle + 2.356194490192345;
        angle %= (Math.PI * 2);
        return Math.floor(angle);
    }

    public static List<PointD> toPointDs(List<Point> points) {
        if (points == null) return null;
        List<PointD> result = new ArrayList<>();
        for (Point point : points) {
            result.add(toPointD(point));
        }
        return result;
    }


    /**
     * When enabled, the pixels are scaled by 1.1 and offset by 5 into 8-bit values, then
     * colour-converted. Both the input and the intermediate Mat are released.
     */
    private static Mat smooth(Mat mat, ScanInfo scanInfo) {
        if (scanInfo.isEnabled()) {
            Mat unsharpedMask = new Mat();
            mat.convertTo(unsharpedMask, CvType.CV_8UC1, 1.1, 5);
            Mat output = new Mat();
            Imgproc.cvtColor(unsharpedMask, output, 6);
            unsharpedMask.release();
            mat.release();
            mat = output;
        }
        return mat;
    }

    /**
     * Scans from the end and skips null entries. The first non-null entry is always taken, and a
     * later one replaces it only if its area is strictly larger, so on equal areas the entry
     * nearest the end wins.
     */
    public static PointInfo findLargest(List<PointInfo> pointInfos) {
        PointInfo result = null;
        double maxArea = 0;
        if (pointInfos != null && !pointInfos.isEmpty()) {
            for (int i = pointInfos.size() - 1; i >= 0; i--) {
                PointInfo pointInfo = pointInfos.get(i);
                if (pointInfo != null) {
                    double area = Imgproc.contourArea(toMat(pointInfo.getPoints()));
                    if (result == null || area > maxArea) {
                        result = pointInfo;
                        maxArea = area;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 找到面积最大的轮廓
     *
     * @param contours candidate contours.
     * @return the contour with the largest area.
     */
    public static List<org.opencv.core.Point> findLargestContour(List<List<org.opencv.core.Point>> contours) {
        // The strict comparison keeps the first contour when areas are equal.
        int largestIndex = -1;
        double largestArea = 0;
        for (int i = 0; i < contours.size(); i++) {
            List<org.opencv.core.Point> contourPoints = contours.get(i);
            double area = Math.abs(
                    Imgproc.contourArea(new MatOfPoint(contourPoints.toArray(new org.opencv.core.Point[0])))
            );
            if (area > largestArea) {
                largestArea = area;
                largestIndex = i;
            }
        }
        List<org.opencv.core.Point> largestContour = contours.get(largestIndex);
        return largestContour;
    }


    /**
     * Sorts corners in place into the order: upper pair by ascending x, then lower pair by
     * descending x. That is clockwise in image coordinates, starting at the upper left. "Upper"
     * and "lower" are measured against the centre of the bounding box, and at least four points
     * are needed.
     */
    public static void sortCorners(List<Point> corners) {

        if (corners == null || corners.isEmpty()) {
            return;
        }

        Point min = null;
        Point max = null;

        for (Point corner : corners) {
            if (min == null) {
                min = new Point(corner.x, corner.y);
            } else {
                min.x = Math.min(corner.x, min.x);
                min.y = Math.min(corner.y, min.y);
            }
            if (max == null) {
                max = new Point(corner.x, corner.y);
            } else {
                max.x = Math.max(corner.x, max.x);
                max.y = Math.max(corner.y, max.y);
            }
        }

        // The centre of the bounding box is used rather than the mean of the points, so an uneven
        // spread of corners does not shift it.
        final Point center = new Point((min.x + max.x) / 2, (min.y + max.y) / 2);

        // Sort the corners by their angle bucket relative to the center.
        Collections.sort(corners, new Comparator<org.opencv.core.Point>() {
            @Override
            public int compare(org.opencv.core.Point pt1, org.opencv.core.Point pt2) {
                // The buckets make points above the centre sort first. Collections.sort is stable,
                // so points in the same bucket keep their input order.
                return (int) (Math.ceil(angle(center, pt1) - angle(center, pt2)));
            }
        });

        //处理顺序
        org.opencv.core.Point topLeft = corners.get(0).x < corners.get(1).x ? corners.get(0) : corners.get(1);
        org.opencv.core.Point bottomLeft = corners.get(0).x < corners.get(1).x ? corners.get(1) : corners.get(0);
        org.opencv.core.Point topRight = corners.get(2).x < corners.get(3).x ? corners.get(3) : corners.get(2);
        org.opencv.core.Point bottomRight = corners.get(2).x < corners.get(3).x ? corners.get(2) : corners.get(3);
        // The list is rebuilt in that order, which warpPerspective maps to (0,0), (w,0), (w,h) and
        // (0,h).
        corners.clear();
        corners.add(topLeft);
        corners.add(bottomLeft);
        corners.add(topRight);
        corners.add(bottomRight);
    }


}
