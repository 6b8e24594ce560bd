/*
 * Finds roughly rectangular quadrilaterals in an image. findSquares raises the contrast and passes
 * the result to findCandidates, trying a second parameter preset only when the first finds
 * nothing. findCandidates applies optional blurs, Sobel and colour conversion, then runs Canny and
 * dilation. It hands each edge image to findContourSquares, which passes every contour to
 * approxQuad. approxQuad keeps only large, convex, four-corner, near-right-angled shapes that do
 * not hug the border.
 */
package com.cybezo.opencv;

import com.cybezo.cv.model.SizeD;
import com.cybezo.cv.tools.Debug;

import java.util.ArrayList;
import java.util.List;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.utils.Converters;

public class SquaresTracker {
    private static final String TAG = SquaresTracker.class.getSimpleName();
    private Debug debug = new Debug(TAG, false);
    private long startTime = System.currentTimeMillis();
    /**
     * Debug image numbering shared by every stage; it increases on each saveImage call, even
     * though saveImage writes nothing.
     */
    int fileIndex = 1;

    /**
     * Cosine of the angle at pt0 between the rays to pt1 and pt2. The 1e-10 term keeps the
     * division finite when a point coincides with pt0.
     */
    static double cosAngle(Point pt1, Point pt2, Point pt0) {
        double dx1 = pt1.x - pt0.x;
        double dy1 = pt1.y - pt0.y;
        double dx2 = pt2.x - pt0.x;
        double dy2 = pt2.y - pt0.y;
        return (dx1 * dx2 + dy1 * dy2) /
                Math.sqrt((dx1 * dx1 + dy1 * dy1) * (dx2 * dx2 + dy2 * dy2) + 1e-10);
    }

    /**
     * Trims a polygon with more than four vertices in place. It removes each vertex closer than
     * 0.01 * perimeter * scanTimes to its predecessor and stops as soon as four remain. If more
     * remain, it recurses with a threshold one step larger. Example: a perimeter of 1000 and
     * scanTimes 5 give a 50 px threshold, then 60 px on the next call.
     */
    private static List<Point> reduceCorners(List<Point> approx, int scanTimes) {
        if (approx.size() > 4) {
            MatOfPoint2f approxpoint = new MatOfPoint2f(Converters.vector_Point2f_to_Mat(approx));
            double arclen = Imgproc.arcLength(approxpoint, true);
            int i = 0;
            while (i != approx.size() - 1 && approx.size() != 4) {
                Point current = approx.get(i);
                if (i != 0) {
                    Point up = approx.get(i - 1);
                    if (Math.sqrt(Math.pow(current.x - up.x, 2) + Math.pow(current.y - up.y, 2)) < 0.01 * arclen * scanTimes) {
                        if (approx.size() > 4) {
                            approx.remove(i);
                            continue;
                        }
                    }
                }
                i++;
            }
            // The perimeter is recomputed on each call from the already shortened list.
            if (approx.size() > 4) {
                approx = reduceCorners(approx, scanTimes + 1);
            }
        }
        return approx;
    }

    /**
     * Each enabled stage writes to a new Mat, and each disabled stage passes its input through
     * unchanged. At least one Canny pass runs, and the quadrilaterals from all passes are
     * concatenated.
     */
    private List<List<Point>> findCandidates(Mat srcMat,
                                             boolean useGuassian,
                                             boolean useMedianBlur,
                                             int blurIter,
                                             boolean useSobel,
                                             boolean useToHSV,
                                             int cannyIter,
                                             boolean useDietate,
                                             boolean useL2gradient,
                                             int outcannyParam1,
                                             int cannyParam1
    ) {
        List<List<Point>> result = new ArrayList<>();
        double minimumSquareSize = Math.pow(Math.min(srcMat.cols(), srcMat.rows()) / minimumSquareSizeRatio, 2);
        //GuassBlurMat
        Mat guassBlurMat;
        if (useGuassian) {
            guassBlurMat = new Mat();
            // GaussianBlur and medianBlur need an odd kernel size, as in the 5 and 9 passed by
            // findSquares.
            Imgproc.GaussianBlur(srcMat, guassBlurMat, new Size(blurIter, blurIter), 0);
            saveImage(fileIndex++ + "_GaussianBlurMat.png", guassBlurMat);
        } else {
            guassBlurMat = srcMat;
        }
        //medianBlurMat
        Mat medianBlurMat;
        if (useMedianBlur) {
            medianBlurMat = new Mat();
            Imgproc.medianBlur(guassBlurMat, medianBlurMat, blurIter);
            saveImage(fileIndex++ + "_medianBlurMat.png", medianBlurMat);
        } else {
            medianBlurMat = guassBlurMat;
        }
        //SobelMat
        Mat sobelMat;
        if (useSobel) {
            sobelMat = new Mat();
            Imgproc.Sobel(medianBlurMat, sobelMat, -1, 1, 1);
            saveImage(fileIndex++ + "_Sobel.png", sobelMat);
        } else {
            sobelMat = medianBlurMat;
        }
        //grayMat
        Mat grayMat;
        if (useToHSV) {
            grayMat = new Mat();
            Imgproc.cvtColor(sobelMat, grayMat, 6);
            saveImage(fileIndex++ + "_grayMat.png", grayMat);
        } else {
            grayMat = sobelMat;
        }
        Mat cannyMat = new Mat();

        for (int i = 0; i < (cannyIter > 0 ? cannyIter : 1); i++) {
            // The high threshold grows with the pass number. With the first preset (8 and 5) the
            // single pass uses thresholds 8 and 40.
            Imgproc.Canny(grayMat, cannyMat, outcannyParam1, outcannyParam1 * (i + 1) * cannyParam1, 3, useL2gradient);
            if (useDietate) {
                Imgproc.dilate(cannyMat, cannyMat, Imgproc.getStructuringElement(0, new Size(2, 2)), new Point(-1, -1), 1);   //dilation before findContourSquares
            }
            saveImage(fileIndex++ + "_cannyMat.png", cannyMat);
            List<List<Point>> thresholdSquares = findContourSquares(cannyMat);
            List<List<Point>> filterList = thresholdSquares;
            debug.log(String.format("在thresh的范围%d-%d找到了点的数量---%d", outcannyParam1, outcannyParam1 * (i + 1) * cannyParam1, thresholdSquares.size()));

            result.addAll(filterList);
        }
        cannyMat.release();
        // Skipped stages alias an earlier Mat, and the srcMat check keeps the caller's image from
        // being released.
        for (Mat m : new Mat[]{guassBlurMat, medianBlurMat, sobelMat, grayMat}) {
            if (m != srcMat) {
                m.release();
            }
        }
        return result;
    }


    private void saveImage(String newName, Mat grayPic) {
        // debug image output is disabled
    }

    /**
     * Counts corners within 10 px of any border and reports true when three or more are. Example:
     * in a 640x480 image, a corner at x = 5 or y = 475 counts.
     */
    static boolean isNearEdge(SizeD size, List<Point> corners) {
        int r = 0;
        int margine = 10;
        for (Point corner : corners) {
            if (corner.x < margine || corner.x > size.width - margine ||
                    corner.y < margine || corner.y > size.height - margine) {
                r++;
            }
        }
        return r >= 3;
    }


    /**
     * Divisor for the minimum area: a quadrilateral must exceed (shorter image side / 4) squared.
     */
    private final static int minimumSquareSizeRatio = 4;

    /**
     * RETR_LIST returns every contour without hierarchy, so nested outlines are tested too. Each
     * contour is released after testing.
     */
    private List<List<Point>> findContourSquares(Mat binaryMat) {
        List<List<Point>> result = new ArrayList<>();
        List<MatOfPoint> contours = new ArrayList<>();
        Mat hierarchy = new Mat();
        Imgproc.findContours(binaryMat, contours, hierarchy, Imgproc.RETR_LIST,
                Imgproc.CHAIN_APPROX_SIMPLE);
        hierarchy.release();
        debug.log("findContours的数量" + contours.size());
        for (MatOfPoint contour : contours) {
            MatOfPoint contourMat = contour;
            // arcLength and approxPolyDP need float points, hence the conversion before wrapping
            // the contour as MatOfPoint2f.
            contourMat.convertTo(contourMat, CvType.CV_32FC2);
            SizeD area = new SizeD(binaryMat.cols(), binaryMat.rows());
            List<Point> corners = approxQuad(area, new MatOfPoint2f(contour));
            if (corners != null && !corners.isEmpty()) {
                result.add(corners);
            }
            contour.release();
        }
        return result;
    }

    /**
     * Simplifies the contour with a tolerance of 2% of its perimeter and returns the four corners
     * or null. Example of the area floor: a 640x480 image requires more than 120^2 = 14400 square
     * pixels.
     */
    public List<Point> approxQuad(SizeD area, MatOfPoint2f contour) {
        List<Point> result = null;
        MatOfPoint2f approx = new MatOfPoint2f();
        double epsilon = Imgproc.arcLength(contour, true) * 0.02;
        Imgproc.approxPolyDP(contour, approx, epsilon, true);
        List<Point> approxPoints = new ArrayList<>(approx.toList());
        if (approxPoints.size() >= 4 && Math.abs(Imgproc.contourArea(approx))
                > Math.pow(Math.min(area.width, area.height) / minimumSquareSizeRatio, 2)) {
            approxPoints = SquaresTracker.reduceCorners(approxPoints, 5);
            if (approxPoints.size() == 4) {
                MatOfPoint tempContour = new MatOfPoint(Converters.vector_Point_to_Mat(approxPoints));
                if (Imgproc.isContourConvex(tempContour) && !isNearEdge(area, approxPoints)) { //判断是否是凸四边形
                    double maxCosine = 0;

                    // Checks the angles at vertices 1, 2 and 3, each formed with its two
                    // neighbours.
                    for (int j = 2; j < 5; j++) {
                        double cosine = Math.abs(cosAngle(approxPoints.get(j % 4), approxPoints.get(j - 2), approxPoints.get(j - 1)));
                        maxCosine = Math.max(maxCosine, cosine);
                    }

                    // A cosine below 0.3 keeps each checked angle between about 72.5 and 107.5
                    // degrees.
                    if (maxCosine < 0.3) {
                        //小于0.3表示是近90度的
                        result = approxPoints;
                    }
                }
            }
        }
        return result;
    }


    /**
     * 找出画面中所有的四边形
     *  @param image
     *            输入图片
     */
    public List<List<Point>> findSquares(Mat image) {
        saveImage(fileIndex++ + "_src.png", image);
        Mat convertTo = new Mat();

        //对比度1.5 亮度-50
        image.convertTo(convertTo, -1, 1.5, -50);
        saveImage(fileIndex++ + "_convertTo.png", convertTo);
        // The first preset uses a Gaussian blur of 5 and Canny thresholds of 8 and 40.
        List<List<Point>> result = new ArrayList<>();
        List<List<Point>> adaptiveResult = findCandidates(convertTo, true, false, 5, false, true,
                1, true, true, 8, 5);
        result.addAll(adaptiveResult);

        // The fallback uses a median blur of 9 and thresholds of 10 and 40, and it runs only when
        // the first preset found nothing.
        if (result.isEmpty()) {
            List<List<Point>> thresholdResult = findCandidates(convertTo, false, true, 9, false, true,
                    1, true, true, 10, 4);
            result.addAll(thresholdResult);
        }
        convertTo.release();
        return result;
    }


}
