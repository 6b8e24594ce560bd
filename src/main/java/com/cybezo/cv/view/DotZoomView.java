package com.cybezo.cv.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.cybezo.cv.model.PointD;
import com.cybezo.cv.model.ScanInfo;
import com.cybezo.cv.tools.Utils;

/**
 * A magnifier laid over the whole window while a corner is dragged: it shows the page picture
 * around the corner, enlarged and turned like the preview, in a circle at the top-left inside the
 * padding. It never takes touches, so the views below keep receiving them.
 */
public class DotZoomView extends View {
    private static final float ZOOM = 2f;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private final float radius;
    private final float margin;
    private ScanInfo scanInfo;
    private Bitmap bitmap;
    private PointD focus;

    public DotZoomView(Context context) {
        this(context, null);
    }

    public DotZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = Utils.dpToPx(context, 56);
        margin = Utils.dpToPx(context, 12);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(Utils.dpToPx(context, 1.5f));
        linePaint.setColor(Color.WHITE);
        setClickable(false);
        setFocusable(false);
        setWillNotDraw(false);
    }

    /**
     * The page and its picture, as shown by the preview (not turned, scaled as measured by
     * ScanInfo.calcNormalXY). Null clears the magnifier.
     */
    public void setData(ScanInfo scanInfo, Bitmap bitmap) {
        this.scanInfo = scanInfo;
        this.bitmap = bitmap;
        if (scanInfo == null || bitmap == null) {
            focus = null;
        }
        invalidate();
    }

    public ScanInfo getScanInfo() {
        return scanInfo;
    }

    /**
     * Centres the magnifier on a point of the picture, in its pixels.
     */
    public void show(PointD bitmapPoint) {
        this.focus = bitmapPoint;
        invalidate();
    }

    public void hide() {
        this.focus = null;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent event) {
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PointD point = focus;
        Bitmap current = bitmap;
        if (point == null || current == null || current.isRecycled()) {
            return;
        }
        float cx = getPaddingLeft() + margin + radius;
        float cy = getPaddingTop() + margin + radius;
        int angle = scanInfo == null ? 0 : scanInfo.getAngle().getValue();
        Matrix matrix = new Matrix();
        matrix.postTranslate((float) -point.x, (float) -point.y);
        matrix.postRotate(angle);
        matrix.postScale(ZOOM, ZOOM);
        matrix.postTranslate(cx, cy);

        int save = canvas.save();
        clip.reset();
        clip.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.clipPath(clip);
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(current, matrix, bitmapPaint);
        canvas.restoreToCount(save);

        canvas.drawCircle(cx, cy, radius, linePaint);
        float cross = radius / 5f;
        canvas.drawLine(cx - cross, cy, cx + cross, cy, linePaint);
        canvas.drawLine(cx, cy - cross, cx, cy + cross, linePaint);
    }
}
