/*
 * Draws the overlay of a barcode scan screen on top of its inflated layout. The overlay has a
 * half-transparent mask around the scan frame, a flashlight line that sweeps through the frame
 * while scanning, and dots for candidate result points. initView reads the frame and line heights
 * from the layout params, and startScanning uses them for the sweep distance. addResultPoint can
 * be called from another thread: it appends under a lock on the current list and posts an
 * invalidate. onDraw swaps in a fresh list before drawing the old one, so each batch of points is
 * drawn on one frame only.
 */
package com.google.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.zxing.R;
import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

public class ScanViewer extends FrameLayout {
    /**
     * Heights are filled in initView from the layout params of the inflated views.
     */
    private int topMargin = 0, frameHeight = 0, flashlightHeight = 0;
    private RelativeLayout cameraScanLayout;
    private View scanFrameView, flashlightView;
    private Paint paint;
    private int possibleResultColor;
    /**
     * Collects points between draws; onDraw replaces this reference, and addResultPoint locks
     * whichever list it currently holds.
     */
    private List<ResultPoint> possibleResultPoints;
    private List<ResultPoint> lastPossibleResultPoints;

    public ScanViewer(Context context) {
        super(context);
        initView(context);
    }

    public ScanViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ScanViewer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Covers everything outside frame with four strips (top, left, right, bottom) in
     * half-transparent black, leaving the frame itself undimmed.
     */
    private void drawMask(Canvas canvas, Rect frame) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        paint.setColor(Color.parseColor("#80000000"));
        canvas.drawRect(0, 0, width, frame.top, paint);// 上
        // Side strips run to frame.bottom + 1, where the bottom strip starts, so the strips meet
        // without overlapping.
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);// 左
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);// 右
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);// 下
    }

    /**
     * 开始启动扫描效果
     */
    public void startScanning() {
        flashlightView.setVisibility(View.VISIBLE);
        // Moves the line from fully above the frame to fully below it; with a 600px frame and a
        // 20px line it travels from -20 to 620 in 1.5 seconds.
        TranslateAnimation scanAnim = new TranslateAnimation(0, 0,
                -flashlightHeight, frameHeight + flashlightHeight);
        scanAnim.setRepeatMode(Animation.RESTART);
        // A repeat count of -1 is Animation.INFINITE, so the sweep runs until stopScanning clears
        // it.
        scanAnim.setRepeatCount(-1);
        scanAnim.setDuration(1500);
        flashlightView.startAnimation(scanAnim);
    }

    protected void initView(Context context) {
        possibleResultColor = ContextCompat.getColor(context, R.color.possible_result_points);
        possibleResultPoints = new ArrayList<>(5);
        lastPossibleResultPoints = null;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // A FrameLayout skips onDraw by default; without this the mask and points would never be
        // drawn.
        setWillNotDraw(false);
        LayoutInflater.from(context).inflate(R.layout.scanviewer, this);
        flashlightView = findViewById(R.id.scan_flashlight);
        scanFrameView = findViewById(R.id.scanViewer);
        flashlightView.setAlpha(0.8f);
        cameraScanLayout = (RelativeLayout) findViewById(R.id.camera_scan);
        // These are the sizes written in the layout, read before any measuring, so they must be
        // fixed pixel sizes for the sweep to be right.
        frameHeight = cameraScanLayout.getLayoutParams().height;
        flashlightHeight = flashlightView.getLayoutParams().height;
        topMargin = ((LinearLayout.LayoutParams) scanFrameView.getLayoutParams()).topMargin;
    }

    public void addResultPoint(ResultPoint point) {
        List<ResultPoint> points = possibleResultPoints;
        // Locked because onDraw iterates the same list under this lock after swapping it out.
        synchronized (points) {
            points.add(point);
            int size = points.size();
            // Keeps the newest 10 once more than 20 have built up; at 21 points the oldest 11 are
            // removed.
            if (size > 20) {
                // trim it
                points.subList(0, size - 10).clear();
            }
        }
        // postInvalidate works from any thread, unlike invalidate, so decoder callbacks can
        // trigger a redraw.
        postInvalidate();
    }

    /**
     * 停止扫描引导动画
     */
    public void stopScanning() {
        flashlightView.clearAnimation();
        flashlightView.setVisibility(View.GONE);
    }


    /**
     * A rectangle in which to display decodes.
     */
    public Rect getFramingRect() {
        Rect framingRect = new Rect();
        // The visible part of the frame view in its own coordinates, shifted by its left and top
        // to its parent's coordinates.
        scanFrameView.getLocalVisibleRect(framingRect);
        framingRect.offset(scanFrameView.getLeft(), scanFrameView.getTop());
        return framingRect;
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        super.onDraw(canvas);
        Rect frame = new Rect();
        scanFrameView.getLocalVisibleRect(frame);
        frame.offset(scanFrameView.getLeft(), scanFrameView.getTop());
        drawMask(canvas, frame);
        // Snapshots both references before swapping, so points added during drawing go into the
        // new list.
        List<ResultPoint> currentPossible = possibleResultPoints;
        List<ResultPoint> currentLast = lastPossibleResultPoints;
        if (currentPossible.isEmpty()) {
            lastPossibleResultPoints = null;
        } else {
            // The drawn batch becomes lastPossibleResultPoints, and later points collect in a
            // fresh list.
            possibleResultPoints = new ArrayList<>(5);
            lastPossibleResultPoints = currentPossible;
            paint.setAlpha(255);
            paint.setColor(possibleResultColor);
            synchronized (currentPossible) {
                for (ResultPoint point : currentPossible) {
                    // Point coordinates are relative to the frame, so they are shifted by its
                    // top-left corner; each point is drawn as a circle of radius 6px.
                    canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(),
                            6.0f, paint);
                }
            }


        }
    }

}
