/*
 * Draws a badge sized by its content: a fixed-size circle without text, otherwise a pill fitted to
 * the measured text. setContent re-runs measure and draw, and onMeasure turns dp sizes into pixels
 * with the display density. onDraw paints a rounded rectangle whose corner radius is half the
 * shorter side, so a square size comes out as a circle.
 */
package com.cybezo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A red badge: a round dot, or a pill around a short text such as an unread count.
 */
public class DotView extends View {
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    private String content;

    public DotView(Context context) {
        this(context, null);
    }

    public DotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backgroundPaint.setColor(Color.rgb(0xf5, 0x4d, 0x4d));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 10sp is turned into pixels with the display metrics, so the text follows the user's font
        // scale.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    /**
     * The text in the badge; null or empty shows a plain dot.
     */
    public void setContent(String content) {
        this.content = content;
        requestLayout();
        invalidate();
    }

    public String getContent() {
        return content;
    }

    private boolean hasText() {
        return content != null && !content.isEmpty();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // At density 2.0 a plain dot is 16 by 16 pixels; with text the height is 32 and the width
        // is the text width plus 20 pixels, but never under 32, so a single digit stays round.
        int height = hasText() ? Math.round(16 * density) : Math.round(8 * density);
        int width = height;
        if (hasText()) {
            textPaint.getTextBounds(content, 0, content.length(), textBounds);
            width = Math.max(height, textBounds.width() + Math.round(10 * density));
        }
        // resolveSize lets an exact or at-most size from the parent override the wanted size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float radius = Math.min(w, h) / 2f;
        canvas.drawRoundRect(0, 0, w, h, radius, radius, backgroundPaint);
        if (hasText()) {
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // ascent is negative, so subtracting the mean of ascent and descent moves the baseline
            // down by half the glyph height and centres the text vertically.
            float baseline = h / 2f - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(content, w / 2f, baseline, textPaint);
        }
    }
}
