/*
 * Collapses long text to a few lines and animates between the collapsed and full height when the
 * text or the toggle row under it is tapped. setText shows the text with no line limit and posts a
 * LineCountCheck. Once the text is laid out, that check either hides the toggle, or records the
 * full line count, clamps the text with an end ellipsis and fixes the TextView height at
 * lineHeight × collapsedLines. toggle() animates the TextView's layout height through
 * animateHeight, and the two listener classes swap the toggle label and arrow at the end of the
 * animation. After disableExpand, setText only shows or hides the text.
 */
package com.cybezo.widget.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.widget.R;
import com.cybezo.widget.Utils;

public class ExpandableTextView extends android.widget.LinearLayout {
    ImageView arrowView;
    TextView textView, toggleText;
    LinearLayout toggleLayout;
    /**
     * Lines shown while collapsed, and also the threshold in LineCountCheck: text with this many
     * lines or fewer gets no toggle.
     */
    int collapsedLines = 2;
    /**
     * Line count measured by LineCountCheck while max lines is unlimited; toggle() multiplies it
     * by the line height to get the expanded height.
     */
    int fullLineCount;
    /**
     * Set to true by the animation listeners when a height animation starts, and cleared when it
     * ends or is cancelled.
     */
    boolean animating;
    boolean showArrow = true;
    /**
     * Cleared by disableExpand; while false, setText skips the line-count measurement and the
     * toggle.
     */
    private boolean expandable = true;
    /**
     * Flipped by toggle() as the animation starts, not when it ends.
     */
    private boolean expanded;
    /**
     * Last string given to setText; toggle() sets it on the TextView again before expanding.
     */
    private String text;
    /**
     * Starting style only; setTextColor and setTextSize change textView directly and leave these
     * fields as they are.
     */
    private int textColor, textSize;
    /**
     * Tinted arrow drawables; when create returns null the listeners fall back to the untinted
     * drawable resources.
     */
    VectorDrawableCompat arrowDown, arrowUp;


    public ExpandableTextView(Context context) {
        this(context, null);
    }

    /**
     * This constructor builds the child views; the single-argument constructor delegates here
     * so textView and toggleLayout are always set.
     */
    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // TextView.setTextSize(float) treats the value as sp, so the text starts at 14sp.
        textSize = 14;
        textColor = Color.parseColor("#8894a1");
        textView = new TextView(context);
        textView.setTextSize(textSize);
        textView.setTextColor(textColor);
        textView.setVerticalScrollBarEnabled(false);
        textView.setHorizontalScrollBarEnabled(false);
        toggleLayout = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        toggleLayout.setLayoutParams(lp);
        toggleText = new TextView(context);
        toggleText.setTextColor(Color.parseColor("#8894a1"));
        toggleText.setTextSize(12);
        ViewGroup.LayoutParams textLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        toggleLayout.addView(toggleText, textLp);
        arrowView = new ImageView(context);
        // The arrow is a 10dp square, 6dp to the right of the label and centred vertically in the
        // row.
        LayoutParams params = new LayoutParams(Utils.dp2px(context, 10), Utils.dp2px(context, 10));
        params.leftMargin = Utils.dp2px(context, 6);
        params.gravity = Gravity.CENTER_VERTICAL;
        arrowView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        toggleLayout.addView(arrowView, params);
        addView(textView);
        addView(toggleLayout);
        // Taps on the text and on the toggle row both go through toggle().
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
        toggleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
        // showArrow is still true here, so the row starts visible; LineCountCheck hides it later
        // for short text.
        toggleLayout.setVisibility(showArrow ? VISIBLE : GONE);
        arrowDown = VectorDrawableCompat.create(getResources(), R.drawable.vector_arrow_down, getContext().getTheme());
        if (arrowDown != null) {
            arrowDown.setTint(Color.parseColor("#b1c3d4"));
        }
        arrowUp = VectorDrawableCompat.create(getResources(), R.drawable.vector_arrow_up, getContext().getTheme());
        if (arrowUp != null) {
            arrowUp.setTint(Color.parseColor("#b1c3d4"));
        }
    }

    /**
     * Animates from the view's current pixel height to the target over 300 ms, writing each value
     * into the layout params so the view is laid out again on every frame. For example, with a
     * line height of 20px and collapsedLines 2, collapsing from a 5-line expansion runs from 100
     * to 40.
     */
    private void animateHeight(final View view, int to, Animator.AnimatorListener listener) {
        ValueAnimator anim = ValueAnimator.ofInt(view.getHeight(), to);
        anim.setDuration(300);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                view.getLayoutParams().height = value.intValue();
                view.setLayoutParams(view.getLayoutParams());
            }
        });
        if (listener != null) {
            anim.addListener(listener);
        }
        anim.start();
    }

    final void toggle() {
        if (expanded) {
            // Shrinks while max lines is still unlimited; CollapseAnimationListener applies the
            // line clamp and the ellipsis only at the end, so the text is clipped as the height
            // shrinks.
            animateHeight(textView, textView.getLineHeight() * collapsedLines, new CollapseAnimationListener(this));
            expanded = false;
        } else {
            // The text is set again and the limit lifted before growing, so every line is in place
            // as the height increases.
            textView.setText(text);
            textView.setMaxLines(Integer.MAX_VALUE);
            animateHeight(textView, textView.getLineHeight() * fullLineCount, new ExpandAnimationListener(this));
            expanded = true;
        }

    }

    public void disableExpand() {
        expandable = false;
        // Posted, so it runs after runnables already queued on textView, such as a LineCountCheck
        // from an earlier setText, and undoes the fixed height and toggle that check may have set.
        textView.post(new Runnable() {
            @Override
            public void run() {
                toggleLayout.setVisibility(GONE);
                ViewGroup.LayoutParams params = textView.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                textView.setLayoutParams(params);
                textView.setClickable(false);
            }
        });
    }

    public void enableExpand() {
        // Only sets the flag; the toggle comes back through the measurement in the next setText.
        expandable = true;
    }

    public void setText(String text) {
        if (!expandable) {
            this.text = text;
            // Null or empty text hides the TextView; in this branch the toggle row is left as it
            // is.
            if (TextUtils.isEmpty(text)) {
                textView.setVisibility(GONE);
            } else {
                textView.setVisibility(VISIBLE);
                textView.setText(text);
            }
            return;
        }
        this.text = text;
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(GONE);
            toggleLayout.setVisibility(GONE);
        } else {
            textView.setVisibility(VISIBLE);
            // The limit is lifted so the coming layout reports the full line count.
            textView.setMaxLines(Integer.MAX_VALUE);
            textView.setText(text);
            expanded = false;
            // Posted because getLineCount() stays 0 until the new text has been laid out.
            textView.post(new LineCountCheck(this));
        }
    }

    public void setTextColor(int color) {
        this.textView.setTextColor(color);
    }

    public void setTextSize(int size) {
        this.textView.setTextSize(size);
    }

    /**
     * Posted by setText to decide, after layout, whether the text needs collapsing.
     */
    static class LineCountCheck implements Runnable {
        final ExpandableTextView view;

        LineCountCheck(ExpandableTextView view) {
            this.view = view;
        }

        @Override
        public void run() {
            // Nothing to do while non-empty text has not been laid out yet
            if (view.textView.getLineCount() != 0 || TextUtils.isEmpty(view.textView.getText())) {
                // With collapsedLines 2, text of 2 lines gets wrap-content height and no toggle.
                // Empty text reports 0 lines and takes this branch too. Text of 5 lines takes the
                // else branch with fullLineCount 5.
                if (view.textView.getLineCount() <= view.collapsedLines) {
                    view.toggleLayout.setVisibility(View.GONE);
                    ViewGroup.LayoutParams params = view.textView.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    view.textView.setLayoutParams(params);
                    view.textView.setClickable(false);
                } else {
                    // Read before setMaxLines below, which lowers the reported line count.
                    view.fullLineCount = view.textView.getLineCount();
                    view.textView.setMaxLines(view.collapsedLines);
                    view.textView.setEllipsize(TextUtils.TruncateAt.END);
                    view.toggleText.setText(view.getContext().getString(R.string.view_all));
                    if (view.showArrow) {
                        if (view.arrowDown != null) {
                            view.arrowView.setImageDrawable(view.arrowDown);
                        } else {
                            view.arrowView.setImageResource(R.drawable.vector_arrow_down);
                        }
                    }
                    view.toggleLayout.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams params = view.textView.getLayoutParams();
                    // The same height toggle() collapses to, so expanding and collapsing start and
                    // end at matching sizes.
                    params.height = view.textView.getLineHeight() * view.collapsedLines;
                    view.textView.setLayoutParams(params);
                    view.textView.setClickable(true);
                }
            }
        }

    }

    /**
     * Restores the collapsed look once the shrink animation finishes.
     */
    static class CollapseAnimationListener implements Animator.AnimatorListener {
        final ExpandableTextView view;

        CollapseAnimationListener(ExpandableTextView view) {
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            view.animating = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            view.textView.setMaxLines(view.collapsedLines);
            view.textView.setEllipsize(TextUtils.TruncateAt.END);
            view.toggleText.setText(view.getContext().getString(R.string.view_all));
            if (view.showArrow) {
                if (view.arrowDown != null) {
                    view.arrowView.setImageDrawable(view.arrowDown);
                } else {
                    view.arrowView.setImageResource(R.drawable.vector_arrow_down);
                }
            }
            view.animating = false;
        }

        @Override
        public void onAnimationCancel(Animator animation) {

            view.animating = false;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * Switches the label to the collapse string and the arrow to point up once the grow animation
     * finishes; toggle() already lifted the line limit.
     */
    static class ExpandAnimationListener implements Animator.AnimatorListener {
        final ExpandableTextView view;

        ExpandAnimationListener(ExpandableTextView view) {
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            view.animating = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            view.toggleText.setText(view.getContext().getString(R.string.collapse));
            if (view.showArrow) {
                if (view.arrowUp != null) {
                    view.arrowView.setImageDrawable(view.arrowUp);
                } else {
                    view.arrowView.setImageResource(R.drawable.vector_arrow_up);
                }
            }
            view.animating = false;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            view.animating = false;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }
}
