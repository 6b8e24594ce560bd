/*
 * Keeps no corner data of its own: each draw and each touch finds the DotZoomView by walking the
 * view tree from the root and reads the ScanInfo from it. Corners pass through ScanInfo.toNormal,
 * then through a matrix built from the preview's display matrix plus the screen offset between the
 * two views. A press picks the nearest corner within the touch radius, and each move maps the
 * finger back through the inverted matrix and fromNormal, clamps it to the page size and hands it
 * to the listener. The only state carried between events is selectedIndex, which is cleared when
 * the finger lifts or the gesture is cancelled.
 */
package com.cybezo.cv.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.cv.model.PointD;
import com.cybezo.cv.model.ScanInfo;
import com.cybezo.cv.tools.Utils;

import java.util.List;

/**
 * Draws the crop corners of a page over the PreviewImageView it is attached to and lets the user
 * drag them. The page and picture come from the DotZoomView in the same window (set with
 * DotZoomView.setData), which also shows the magnifier while dragging. A moved corner is reported
 * in the page's own pixels through OnDotChangeListener; getSelectedIndex tells which corner.
 */
public class DotModifyView extends View {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Drawn dot radius, 8 dp; a selected dot is drawn at 1.5 times this, 12 dp.
     */
    private final float dotRadius;
    /**
     * A press farther than 32 dp from every corner selects nothing.
     */
    private final float touchRadius;
    private PreviewImageView previewImage;
    private OnDotChangeListener onDotChangeListener;
    private int selectedIndex = -1;

    public DotModifyView(Context context) {
        this(context, null);
    }

    public DotModifyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotModifyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dotRadius = Utils.dpToPx(context, 8);
        touchRadius = Utils.dpToPx(context, 32);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(Utils.dpToPx(context, 2));
        linePaint.setColor(Color.parseColor("#FF2F9BFF"));
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(Color.WHITE);
        dotStrokePaint.setStyle(Paint.Style.STROKE);
        dotStrokePaint.setStrokeWidth(Utils.dpToPx(context, 2));
        dotStrokePaint.setColor(Color.parseColor("#FF2F9BFF"));
    }

    public interface OnDotChangeListener {
        void onDotChanged(PointD pointD);
    }

    public void setOnDotChangeListener(OnDotChangeListener onDotChangeListener) {
        this.onDotChangeListener = onDotChangeListener;
    }

    /**
     * The corner being dragged, or -1 when none is.
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void attachTo(PreviewImageView previewImage) {
        this.previewImage = previewImage;
        invalidate();
    }

    private DotZoomView findZoomView() {
        return findZoomView(getRootView());
    }

    /**
     * Depth-first search that tries children from last to first, so the last-added matching view
     * wins; returns null if the tree has none.
     */
    private static DotZoomView findZoomView(View view) {
        if (view instanceof DotZoomView) {
            return (DotZoomView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                DotZoomView found = findZoomView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private ScanInfo getScanInfo() {
        DotZoomView zoomView = findZoomView();
        return zoomView == null ? null : zoomView.getScanInfo();
    }

    /**
     * The matrix from the picture's pixels to this view, through the preview's display matrix and
     * the offset between the two views on screen; null until the preview shows a picture.
     */
    private Matrix getPictureToViewMatrix() {
        if (previewImage == null) {
            return null;
        }
        // Rebuilt on every call, so a preview that moved or rezoomed since the last event is
        // followed.
        Matrix matrix = previewImage.getDisplayMatrix();
        if (matrix == null) {
            return null;
        }
        int[] previewLocation = new int[2];
        int[] ownLocation = new int[2];
        previewImage.getLocationOnScreen(previewLocation);
        getLocationOnScreen(ownLocation);
        // Shifts from the preview's coordinates into this view's: a preview 200 px lower on screen
        // adds 200 to y.
        matrix.postTranslate(previewLocation[0] - ownLocation[0], previewLocation[1] - ownLocation[1]);
        return matrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ScanInfo scanInfo = getScanInfo();
        Matrix matrix = getPictureToViewMatrix();
        if (scanInfo == null || matrix == null) {
            return;
        }
        List<PointD> points = scanInfo.getPointInfo().getPoints();
        if (points.isEmpty()) {
            return;
        }
        float[] mapped = new float[points.size() * 2];
        for (int i = 0; i < points.size(); i++) {
            // The same toNormal step is used when touching, so a drawn dot and its touch target
            // sit at the same place.
            PointD normal = scanInfo.toNormal(points.get(i));
            mapped[i * 2] = (float) normal.x;
            mapped[i * 2 + 1] = (float) normal.y;
        }
        // Maps all corners in one call; even entries are x and odd entries are y.
        matrix.mapPoints(mapped);
        path.reset();
        path.moveTo(mapped[0], mapped[1]);
        for (int i = 1; i < points.size(); i++) {
            path.lineTo(mapped[i * 2], mapped[i * 2 + 1]);
        }
        path.close();
        canvas.drawPath(path, linePaint);
        for (int i = 0; i < points.size(); i++) {
            float radius = i == selectedIndex ? dotRadius * 1.5f : dotRadius;
            // The white fill is drawn first and the ring on top of it.
            canvas.drawCircle(mapped[i * 2], mapped[i * 2 + 1], radius, dotPaint);
            canvas.drawCircle(mapped[i * 2], mapped[i * 2 + 1], radius, dotStrokePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ScanInfo scanInfo = getScanInfo();
        Matrix matrix = getPictureToViewMatrix();
        if (scanInfo == null || matrix == null) {
            return false;
        }
        DotZoomView zoomView = findZoomView();
        List<PointD> points = scanInfo.getPointInfo().getPoints();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // A new press always starts with no selection, even if an earlier gesture ended
                // without ACTION_UP.
                selectedIndex = -1;
                float best = touchRadius;
                float[] mapped = new float[2];
                for (int i = 0; i < points.size(); i++) {
                    PointD normal = scanInfo.toNormal(points.get(i));
                    mapped[0] = (float) normal.x;
                    mapped[1] = (float) normal.y;
                    matrix.mapPoints(mapped);
                    // The threshold shrinks to each closer hit, and with <= a later corner wins a
                    // tie; corners 20 px and 10 px away select the second.
                    float distance = (float) Math.hypot(mapped[0] - event.getX(), mapped[1] - event.getY());
                    if (distance <= best) {
                        best = distance;
                        selectedIndex = i;
                    }
                }
                if (selectedIndex < 0) {
                    // Returning false lets the press go to views underneath, and this view
                    // receives no more events of that gesture.
                    return false;
                }
                if (zoomView != null) {
                    zoomView.show(scanInfo.toNormal(points.get(selectedIndex)));
                }
                // Keeps parents such as scrolling containers from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                // Also guards against the page having fewer corners than when the press started.
                if (selectedIndex < 0 || selectedIndex >= points.size()) {
                    return false;
                }
                Matrix inverse = new Matrix();
                // A matrix that cannot be inverted gives no picture position; the event is still
                // consumed so the drag continues.
                if (!matrix.invert(inverse)) {
                    return true;
                }
                float[] touch = new float[]{event.getX(), event.getY()};
                inverse.mapPoints(touch);
                PointD moved = scanInfo.fromNormal(new PointD(touch[0], touch[1]));
                // Keep the corner on the page.
                moved.x = Math.max(0, Math.min(scanInfo.getSize().width, moved.x));
                moved.y = Math.max(0, Math.min(scanInfo.getSize().height, moved.y));
                if (onDotChangeListener != null) {
                    // Only the new position is reported; the caller pairs it with getSelectedIndex
                    // to know which corner moved.
                    onDotChangeListener.onDotChanged(moved);
                }
                if (zoomView != null) {
                    zoomView.show(scanInfo.toNormal(moved));
                }
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the selection returns the dot to normal size and hides the magnifier.
                selectedIndex = -1;
                if (zoomView != null) {
                    zoomView.hide();
                }
                invalidate();
                return true;
            default:
                // Other actions, such as extra pointers, are consumed only while a corner is being
                // dragged.
                return selectedIndex >= 0;
        }
    }
}
