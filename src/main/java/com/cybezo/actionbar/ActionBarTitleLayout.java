/*
 * Lays out action-bar title children in one row, each placed left, centred or right according to
 * the alignment in its layout params. onMeasure measures the side children first, reserves the
 * widest side width on both edges, and fits centred children into the space left over. onLayout
 * then places each child by its alignment, with its top at the top padding. The LayoutParams
 * overrides ensure every child carries this class's LayoutParams, so both passes can read its
 * alignment.
 */
package com.cybezo.actionbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.R;

public class ActionBarTitleLayout extends ViewGroup {

    public ActionBarTitleLayout(Context context) {
        super(context);
    }

    public ActionBarTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionBarTitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ActionBarTitleLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    protected LayoutParams createDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public LayoutParams createLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    protected LayoutParams wrapLayoutParams(ViewGroup.LayoutParams layoutParams) {
        return new LayoutParams(layoutParams);
    }

    /**
     * Params of any other type fail this check, which makes ViewGroup convert them through
     * generateLayoutParams(ViewGroup.LayoutParams), giving alignment 0.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams layoutParams) {
        return layoutParams instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return createDefaultLayoutParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createLayoutParams(attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams layoutParams) {
        return wrapLayoutParams(layoutParams);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        // Width available between the paddings; centred children are placed within it.
        final int contentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            final LayoutParams lp = (LayoutParams) child.getLayoutParams();
            final int childR;
            final int childL;
            final int childT;
            if (lp.alignment == 0) {
                // Centred children get equal space on both sides: a content width of 400 and a
                // child of 240 give 80, so the child spans 80 to 320 plus the left padding.
                // Integer division leaves any odd pixel on the right.
                final int offsetWidth = (contentWidth - child.getMeasuredWidth()) / 2;
                childL = getPaddingLeft() + offsetWidth;
                childR = childL + child.getMeasuredWidth();
                childT = getPaddingTop();
            } else if (lp.alignment == -1) {
                childL = getPaddingLeft();
                childR = childL + child.getMeasuredWidth();
                childT = getPaddingTop();
            } else if (lp.alignment == 1) {
                // The right edge is the content width, offset by the left padding.
                childR = getPaddingLeft() + contentWidth;
                childL = childR - child.getMeasuredWidth();
                childT = getPaddingTop();
            } else {
                childL = 0;
                childR = child.getMeasuredWidth();
                childT = 0;
            }
            // Every child extends from its top offset down to the parent's bottom padding.
            final int childB = getMeasuredHeight() - getPaddingBottom();
            child.layout(childL, childT, childR, childB);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int count = getChildCount();
        // Widest measured width among the left- and right-aligned children.
        int sideWidth = 0;
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.alignment == 0) {
                continue;
            }
            // Side children are measured with the parent's full specs, before any width is given
            // to centred ones.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            sideWidth = Math.max(child.getMeasuredWidth(), sideWidth);
        }
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int specWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // The widest side is reserved on both edges so a centred child cannot overlap either side:
        // 400 wide with an 80-wide side leaves 240.
        final int centerWidth = specWidth - sideWidth * 2;
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.alignment == 0) {
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: match fills the centre exactly,
                // wrap may use up to it, and a fixed width is used as is, even if it exceeds the
                // centre.
                if (lp.width == -1) {
                    measureChild(child, MeasureSpec.makeMeasureSpec(centerWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
                } else if (lp.width == -2) {
                    measureChild(child, MeasureSpec.makeMeasureSpec(centerWidth, MeasureSpec.AT_MOST), heightMeasureSpec);
                } else {
                    measureChild(child, MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY), heightMeasureSpec);
                }
            }

        }
        // Height is the tallest visible child of either kind plus the vertical padding, but never
        // below the suggested minimum.
        int childMeasureSpecHeight = 0;
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            childMeasureSpecHeight = Math.max(childMeasureSpecHeight, child.getMeasuredHeight());
        }
        childMeasureSpecHeight += getPaddingTop() + getPaddingBottom();
        childMeasureSpecHeight = Math.max(childMeasureSpecHeight, getSuggestedMinimumHeight());
        // Width comes from the suggested minimum resolved against the spec, not from the children,
        // so under an EXACTLY spec it takes the spec size.
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(),
                widthMeasureSpec), resolveSize(childMeasureSpecHeight, heightMeasureSpec));
    }


    /**
     * Carries a child's alignment; only the XML constructor sets it, and the other constructors
     * keep 0, which centres the child.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {

        // 0 centers the child, -1 aligns it left, 1 aligns it right
        int alignment = 0;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ActionBarTitleLayout);
            // Index 0 of the ActionBarTitleLayout styleable supplies the alignment, defaulting to
            // 0 when the attribute is absent; the TypedArray is recycled right after.
            alignment = a.getInt(0, 0);
            a.recycle();
        }

        public LayoutParams(ViewGroup.LayoutParams layoutParams) {
            super(layoutParams);
        }
    }


}
