/*
 * Lays out a list of path segments on one line. When their measured widths reach the view's width,
 * it keeps as many leading segments as fit, then an ellipsis separator, then the last segment.
 * onMeasure records the width. setPath turns the list into separator-suffixed parts and applies
 * them right away if a width is already known; otherwise onLayout applies them. Parts are cleared
 * once shown, so later layouts leave the text alone until setPath is called again.
 */
package com.cybezo.widget.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import java.util.ArrayList;

/**
 * Shows a path string on a single line. When the whole path does not fit,
 * middle segments are replaced by an ellipsis separator while the last
 * segment is always kept.
 * <p>
 * Use measureTextWidth() to measure the width of any string that you want.
 * You can setFontAndSeparator(path, separator) to change its font file and separator.
 * <p>
 * Pass in your path segments with setPath().
 */

public class AutoFitPathTextView extends AppCompatTextView {
    private Context context;

    private float textSize;
    private String separator = " > ";
    private String ellipsisSeparator = "... > ";
    private String[] pathParts;
    private float availableWidth = 0;
    private String currentFontPath;

    public AutoFitPathTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public AutoFitPathTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AutoFitPathTextView(Context context) {
        super(context);
        initView();
    }

    /**
     * Returns the first index at which the running sum reaches threshold, or 0 when it never does.
     * With widths 50 and 40 and a threshold of 60, the sum reaches 90 at index 1, so one opening
     * segment is kept.
     */
    private int findFitIndex(ArrayList<Float> elements, float threshold) {
        float fullSize = 0;
        int n = elements.size();
        for (int i = 0; i < n; i++) {
            fullSize += elements.get(i);

            if (fullSize >= threshold) {
                return i;
            }
        }
        return 0;
    }

    private void initView() {
        context = getContext();
        textSize = getTextSize();

        setSingleLine();
    }

    private void updatePathText() {
        if (pathParts == null) {
            return;
        }


        int N = pathParts.length;

        ArrayList<String> finalText = new ArrayList<>();

        ArrayList<Float> elementSize = new ArrayList<>();

        for (int i = 0; i < N; i++) {
            elementSize.add(
                    measureTextWidth(pathParts[i])
            );
        }


        // With part widths 50, 40 and 60 in a width of 150, the sum reaches exactly 150 at the
        // last part. That counts as not fitting, so the shortened form is built.
        if (fitsWithin(elementSize, availableWidth)) {
            for (int i = 0; i < N; i++) {
                finalText.add(pathParts[i]);
            }
        } else {
            // The last part's width plus the ellipsis separator is reserved first, and the rest
            // goes to the opening parts: a last part of 60 and an ellipsis of 30 in a width of 150
            // leave 60.
            float separatorSpaceNeeded = measureTextWidth(ellipsisSeparator);

            float endingSpaceNeeded = elementSize.get(pathParts.length - 1) + separatorSpaceNeeded;

            // take out the last folder name because we will always insert it in the result
            elementSize.remove(N - 1);

            // find how much spaces left for the starting character
            float remainingSpaceForOpeningElements = availableWidth - endingSpaceNeeded;


            int startingFit = findFitIndex(elementSize, remainingSpaceForOpeningElements);

            for (int i = 0; i < startingFit; i++) {
                finalText.add(pathParts[i]);
            }

            // With only one part, no ellipsis is added and that part is shown whole.
            if (pathParts.length > 1) {
                finalText.add(ellipsisSeparator);
            }

            finalText.add(pathParts[N - 1]);

        }


        setTextInsert(finalText);


        // Cleared so that later onLayout calls do not rebuild the text; a new setPath is needed
        // after the width or separator changes.
        pathParts = null;
    }

    /**
     * Any running total equal to or above threshold counts as not fitting, and an empty list fits,
     * which gives an empty text for an empty path.
     */
    private boolean fitsWithin(ArrayList<Float> elements, float threshold) {
        int fullSize = 0;
        for (float s : elements) {
            fullSize += s;

            if (fullSize >= threshold) {
                return false;
            }
        }

        return true;
    }

    private void setTextInsert(ArrayList<String> texts) {

        StringBuilder finalPath = new StringBuilder();

        for (String part : texts) {
            finalPath.append(part);
        }


        Log.d("AutoFitPathTextView", " ===========>>>>>> text " + finalPath.toString());

        setText(finalPath.toString());

    }

    public float measureTextWidth(String text) {
        return getPaint().measureText(text);
    }

    /**
     * An empty fontPath returns before the separator is stored. A new separator applies only to
     * parts built by later setPath calls, since existing parts already carry the old one.
     */
    public void setFontAndSeparator(String fontPath, String separator) {
        if (TextUtils.isEmpty(fontPath)) {
            return;
        }

        // The typeface is loaded from assets only when the path differs from the last one loaded.
        if (!fontPath.equals(currentFontPath)) {
            currentFontPath = fontPath;
            Typeface tf = Typeface.createFromAsset(getContext().getAssets(), fontPath);
            if (tf != null) {
                this.setTypeface(tf);
            }
        }

        this.separator = separator;
        this.ellipsisSeparator = "..." + separator;

        postInvalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updatePathText();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Measured width in pixels, compared directly with the paint's text widths; padding is not
        // subtracted.
        availableWidth = getMeasuredWidth();

    }


    public void setPath(ArrayList<String> path) {
        if (path != null) {
            // An empty list leaves pathParts empty.
            int N = path.size();
            pathParts = new String[N];

            for (int i = 0; i < N - 1; i++) {
                // Every part but the last carries the separator, so measured widths include it: a,
                // b, c becomes "a > ", "b > ", "c".
                pathParts[i] = path.get(i) + separator;
            }

            if (N > 0) {
                pathParts[N - 1] = path.get(N - 1);
            }
        }

        // Before the first measure the width is 0, so the parts wait for onLayout.
        if (availableWidth > 0) {
            updatePathText();
        }


        postInvalidate();
    }
}
