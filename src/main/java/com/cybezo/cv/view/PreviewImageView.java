package com.cybezo.cv.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows one bitmap turned clockwise by a quarter-turn angle and fitted, centred, inside the
 * padding. setBitmap and setRotateAngle may be called from any thread; the caller invalidates.
 */
public class PreviewImageView extends View {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private volatile Bitmap bitmap;
    private volatile int rotateAngle = 0;

    public PreviewImageView(Context context) {
        super(context);
    }

    public PreviewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The bitmap is only shown, never recycled here; null clears the view.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        postInvalidate();
    }

    public void setRotateAngle(int rotateAngle) {
        this.rotateAngle = ((rotateAngle % 360) + 360) % 360;
    }

    /**
     * The matrix from bitmap pixels to this view's coordinates, or null without a bitmap or
     * before layout.
     */
    public Matrix getDisplayMatrix() {
        Bitmap current = bitmap;
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (current == null || availableWidth <= 0 || availableHeight <= 0) {
            return null;
        }
        int angle = rotateAngle;
        boolean turned = angle == 90 || angle == 270;
        float shownWidth = turned ? current.getHeight() : current.getWidth();
        float shownHeight = turned ? current.getWidth() : current.getHeight();
        float scale = Math.min(availableWidth / shownWidth, availableHeight / shownHeight);
        Matrix matrix = new Matrix();
        matrix.postTranslate(-current.getWidth() / 2f, -current.getHeight() / 2f);
        matrix.postRotate(angle);
        matrix.postScale(scale, scale);
        matrix.postTranslate(getPaddingLeft() + availableWidth / 2f, getPaddingTop() + availableHeight / 2f);
        return matrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap current = bitmap;
        if (current == null || current.isRecycled()) {
            return;
        }
        Matrix matrix = getDisplayMatrix();
        if (matrix != null) {
            canvas.drawBitmap(current, matrix, paint);
        }
    }
}
