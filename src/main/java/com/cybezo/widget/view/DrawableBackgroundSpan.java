/*
 * Draws a span's text over a drawable box sized to the text plus padding, using a transparent box
 * with a blue outline by default. The width from getSize and the box in draw both come from the
 * text measured at the span's own textSize, not the TextView's. Config fills in defaults and
 * converts dp paddings to pixels before building the span.
 */
package com.cybezo.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.style.ImageSpan;

import com.cybezo.widget.R;
import com.cybezo.widget.Utils;

/**
 * 用于在 TextView 中显示带背景的文字
 */
public class DrawableBackgroundSpan extends ImageSpan {

    /**
     * Pixels added to the box's width and height around the text.
     */
    public int horizontalPadding = 0;
    public int verticalPadding = 0;
    int textColor;
    int textSize;

    public DrawableBackgroundSpan(Drawable drawable) {
        super(drawable);

    }

    private int getTextHeight(Paint paint) {
        paint.setTextSize(textSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Height runs from ascent to descent at textSize, plus verticalPadding; the int cast drops
        // the fraction.
        int height = (int) (fm.descent - fm.ascent + verticalPadding);
        return height;
    }

    private int measureTextWidth(CharSequence text, int start, int end, Paint paint) {
        paint.setTextSize(textSize);
        int size = (int) (paint.measureText(text, start, end) + horizontalPadding);
        return size;
    }


    static GradientDrawable createBackground(Context context) {
        GradientDrawable mBackground = new GradientDrawable();
        mBackground.setColor(Color.TRANSPARENT);
        mBackground.setStroke(2, ContextCompat.getColor(context, R.color.default_blue));
        return mBackground;
    }


    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Width is the text measured at textSize plus horizontalPadding; fm is never written here.
        paint.setTextSize(textSize);
        return measureTextWidth(text, start, end, paint);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        paint.setColor(textColor);
        paint.setTextSize(textSize);

        int width = measureTextWidth(text, start, end, paint);
        int height = getTextHeight(paint);
        Drawable drawable = getDrawable();
        // Bounds start at 0,0 because ImageSpan's draw translates the canvas to x and to the given
        // bottom minus the box height.
        drawable.setBounds(0, 0, width, height);
        // Passing bottom minus verticalPadding lifts the box by that much.
        super.draw(canvas, text, start, end, x, top, y, bottom - verticalPadding, paint);
        // Text starts half the horizontal padding in, using integer division: a padding of 9 gives
        // an offset of 4.
        canvas.drawText(text.subSequence(start, end).toString(), horizontalPadding / 2 + x, y - verticalPadding / 2, paint);
    }

    public static class Config {

        private Context context;
        private Drawable background;
        private DrawableBackgroundSpan span;
        private int textColor;
        private int textSize;


        public int horizontalPadding = 0;
        public int verticalPadding = 0;

        public Config(Context context) {
            this.context = context;
        }

        /**
         * Takes dp and stores the pixels from Utils.dp2px; it returns this for chaining.
         */
        public Config setHorizontalPadding(int dp) {
            horizontalPadding = Utils.dp2px(context, dp);
            return this;
        }

        public Config setVerticalPadding(int dp) {
            verticalPadding = Utils.dp2px(context, dp);
            return this;
        }


        /**
         * Each call creates a new span. A missing background gets the outlined default, and a
         * textSize or textColor of zero or below gets 14dp or default_blue.
         */
        public DrawableBackgroundSpan build() {
            if (background == null) {
                background = DrawableBackgroundSpan.createBackground(context);
            }

            span = new DrawableBackgroundSpan(background);

            if (textSize <= 0) {
                textSize = Utils.dp2px(context, 14.0F);
            }
            span.textSize = textSize;


            if (textColor <= 0) {
                textColor = ContextCompat.getColor(context, R.color.default_blue);
            }

            span.textColor = textColor;

            span.horizontalPadding = horizontalPadding;

            span.verticalPadding = verticalPadding;

            return span;
        }
    }
}
