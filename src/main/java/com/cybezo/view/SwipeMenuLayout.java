/*
 * Horizontal swipe-to-reveal container: one center child is dragged with ViewDragHelper to uncover
 * an optional left or right menu child, each child's role coming from its LayoutParams position.
 * Touches reach the drag helper through onInterceptTouchEvent and onTouchEvent. The callback
 * clamps the center's left edge between the menu widths and, on release, settles it open or
 * closed, with computeScroll driving each frame. In mode 0 the menus sit beside the center and
 * move with it; in mode 1 they lie under its edges and never move. Attached instances register
 * with a shared manager that can close every open one when a press lands outside them.
 */
package com.cybezo.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cybezo.utils.WidgetUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SwipeMenuLayout extends ViewGroup {
    static final String TAG = SwipeMenuLayout.class.getSimpleName();
    //滑动
    ViewDragHelper dragHelper;
    /**
     * One-shot listener: it is cleared as soon as the drag helper reports idle, so it serves a
     * single settle.
     */
    SwipeMenuLayout.OnSwipeListener swipeListener;
    //----设置中间部分布局----------------------------------//
    //中间的View
    View centerView;
    //左边菜单的View
    View leftMenu;
    //右边菜单的View
    View rightMenu;
    /**
     * Read from the swipe_enabled attribute (default true) only when inflated with attributes; the
     * one-argument constructor leaves it false until setSwipeEnable(true).
     */
    private boolean swipeEnabled;

    /**
     * Listener given to setOnClickListener; the center view's click runs it, with the center view
     * as argument, only while the layout is closed.
     */
    View.OnClickListener userClickListener;
    /**
     * Put on the center view in onLayout unless that view already has a listener; a tap while open
     * closes the layout instead of clicking through.
     */
    private View.OnClickListener centerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isClosed()) {
                if (userClickListener != null) {
                    userClickListener.onClick(v);
                }
            } else {
                close();
            }
        }
    };
    // 0: menus are laid out beside the center view, 1: overlay mode
    private int swipeMode = 0;
    /**
     * Only the center view can be captured; its motion is clamped, mirrored onto the other
     * children, and settled on release.
     */
    private ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == centerView;
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            super.onViewCaptured(capturedChild, activePointerId);
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            Log.d(TAG, "dragCallback------onViewPositionChanged" + "--left:" + left + "--top:" + top + "--dx:" + dx + "--dy:" + dy);
            // left is already clamped; dx is passed on so the other children can follow in mode 0.
            offsetChildren(changedView, dx);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            // Gives interception back to the parent, which onViewDragStateChanged blocked when the
            // drag began.
            SwipeMenuLayout.this.getParent().requestDisallowInterceptTouchEvent(false);
            Log.d(TAG, "dragCallback------onViewReleased--xvel:" + xvel + " ---yvel:" + yvel);
            int paddingLeft = getPaddingLeft();
            int left = centerView.getLeft();
            boolean needSmooth = false;
            // A fling faster than the helper's minimum velocity picks the direction; otherwise the
            // center opens only if dragged past half the menu width. Example: paddingLeft 0, right
            // menu 200 wide, released at left -120 with little velocity: 120 > 100, so it settles
            // at -200, fully open; released at -80 it returns to 0.
            float velocityThreshold = dragHelper.getMinVelocity();
            if (left < paddingLeft && rightMenu != null) {
                if (xvel < -velocityThreshold) {
                    needSmooth = dragHelper.smoothSlideViewTo(centerView, getPaddingLeft() - rightMenu.getMeasuredWidth(), getPaddingTop());
                } else if (xvel > velocityThreshold) {
                    needSmooth = dragHelper.smoothSlideViewTo(centerView, getPaddingLeft(), getPaddingTop());
                } else if (Math.abs(left - paddingLeft) > rightMenu.getMeasuredWidth() / 2) {
                    needSmooth = dragHelper.smoothSlideViewTo(centerView, getPaddingLeft() - rightMenu.getMeasuredWidth(), getPaddingTop());
                } else {
                    needSmooth = dragHelper.smoothSlideViewTo(centerView, getPaddingLeft(), getPaddingTop());
                }
            } else if (left == paddingLeft) {
                dragHelper.abort();
            } else if (left > paddingLeft && leftMenu != null) {
                if (xvel < -velocityThreshold) {
                    needSmooth = dragHelper.smoothSlideViewTo(centerView, getPaddingLeft(), getPaddingTop());
                } else if (xvel > velocityThreshold) {
                    needSmooth = dragHelper.smoothSlideViewTo(centerView, getPaddingLeft() + leftMenu.getMeasuredWidth(), getPaddingTop());
                } else if (Math.abs(left - paddingLeft) > leftMenu.getMeasuredWidth() / 2) {
                    needSmooth = dragHelper.smoothSlideViewTo(centerView, getPaddingLeft() + leftMenu.getMeasuredWidth(), getPaddingTop());
                } else {
                    needSmooth = dragHelper.smoothSlideViewTo(centerView, getPaddingLeft(), getPaddingTop());
                }
            } else {
                needSmooth = dragHelper.smoothSlideViewTo(centerView, getPaddingLeft(), getPaddingTop());
            }
            // smoothSlideViewTo returns true only if motion is needed; the invalidate starts the
            // computeScroll loop.
            if (needSmooth) {
                ViewCompat.postInvalidateOnAnimation(SwipeMenuLayout.this);
            }
        }

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
            // Once a drag begins, a parent such as a scrolling list must not take over the
            // gesture.
            if (state == ViewDragHelper.STATE_DRAGGING) {
                SwipeMenuLayout.this.getParent().requestDisallowInterceptTouchEvent(true);
            }
            // Reports whether the center ended away from its closed place, then drops the listener
            // so it fires once per settle.
            if (state == ViewDragHelper.STATE_IDLE && swipeListener != null) {
                swipeListener.onSwipeEnd(!isClosed());
                setOnSwipeListener(null);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // The helper uses this range when checking touch slop before it claims a drag; with no
            // menus it is 0.
            int horizonDragRange = 0;
            if (leftMenu != null) {
                horizonDragRange += leftMenu.getMeasuredWidth();
            }
            if (rightMenu != null) {
                horizonDragRange += rightMenu.getMeasuredWidth();
            }
            return horizonDragRange;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // A rightward move only caps how far right the edge may go, a leftward move only how
            // far left. Example: left menu 150 wide, paddingLeft 0, a drag to 200 is held at 150.
            return dx > 0 ? clampRight(child, left) : clampLeft(child, left);
        }
    };

    /**
     * Every constructor routes through init, which creates dragHelper before any touch can reach
     * it.
     */
    public SwipeMenuLayout(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Upper bound for a rightward move: without a left menu the center stops at paddingLeft
     * (closed) and other views at the layout width; with one it stops at paddingLeft plus the
     * menu's laid-out width.
     */
    final int clampRight(View child, int left) {
        int newLeft = left;
        if (leftMenu == null) {
            if (child == centerView) {
                newLeft = Math.min(newLeft, getPaddingLeft());
            } else {
                newLeft = Math.min(newLeft, getWidth());
            }
        } else {
            newLeft = Math.min(newLeft, getPaddingLeft() + leftMenu.getWidth());
        }
        return newLeft;
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The helper is created on every path; only attribute reading depends on attrs.
        dragHelper = ViewDragHelper.create(this, dragCallback);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SwipeMenuLayout, defStyleAttr, defStyleRes);
            swipeEnabled = ta.getBoolean(R.styleable.SwipeMenuLayout_swipe_enabled, true);
            // Only 1 selects overlay; every other value gets the beside layout in onLayout and
            // sibling offsets while dragging.
            int typeValue = ta.getInt(R.styleable.SwipeMenuLayout_swipe_mode, 0);
            swipeMode = typeValue;
            ta.recycle();
        }
    }

    /**
     * Throws only in overlay mode and only for Button instances; onLayout calls it for each menu
     * child.
     */
    private void checkNotButton(View view) {
        if (!(swipeMode != 1 || !(view instanceof Button))) {
            throw new IllegalArgumentException("left or right can not be Button in overlay mode");
        }
    }

    /**
     * Lower bound for a leftward move: without a right menu the center stops at 0 and other views
     * at minus their own width; with one the center stops at paddingLeft minus the menu width,
     * e.g. paddingLeft 16 and a 200-wide menu give -184.
     */
    final int clampLeft(View child, int left) {
        int newLeft = left;
        if (rightMenu == null) {
            if (child == centerView) {
                newLeft = Math.max(newLeft, 0);
            } else {
                newLeft = Math.max(newLeft, -child.getWidth());
            }
        } else {
            newLeft = Math.max(newLeft, getPaddingLeft() - rightMenu.getWidth());
        }
        return newLeft;
    }

    /**
     * Receives the dragged view so the helper's own move of it is not applied twice.
     */
    final void offsetChildren(View secViewToExclude, int dx) {
        if (swipeMode == 1) {
            offsetCenterView(secViewToExclude, dx);
        } else {
            offsetSiblings(secViewToExclude, dx);
        }
    }

    /**
     * Every other child, visible or not, shifts by the same dx, keeping the menus attached to the
     * center's edges.
     */
    private void offsetSiblings(View secViewToExclude, int dx) {
        if (dx != 0) {
            final int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = getChildAt(i);
                if (child != secViewToExclude) {
                    child.offsetLeftAndRight(dx);
                }
            }
        }
    }

    /**
     * Both edges are compared, so a center whose measured width changed before relayout reads as
     * open. centerView is set in onLayout, so this needs a layout pass first.
     */
    final boolean isClosed() {
        return centerView.getLeft() == getPaddingLeft() && centerView.getRight() == getPaddingLeft() + centerView.getMeasuredWidth();
    }

    // position: -1 left menu, 0 center view, 1 right menu
    private void layoutCenterChildren() {
        // Any position other than -1 or 1 counts as center here. Each relayout puts it back at
        // paddingLeft, so a layout pass while open shows it closed, and the menus are then placed
        // from this new spot.
        final int paddingTop = getPaddingTop();
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                final SwipeMenuLayout.LayoutParams lp = (SwipeMenuLayout.LayoutParams) child.getLayoutParams();
                if ((lp.position == -1) || lp.position == 1) {
                    continue;
                }
                final int childWidth = child.getMeasuredWidth();
                final int childHeight = child.getMeasuredHeight();
                final int childLeft = getPaddingLeft();
                child.layout(childLeft, paddingTop,
                        childLeft + childWidth, paddingTop + childHeight);
            }
        }
    }

    /**
     * Only the center is moved, and only when it is not the excluded view, so the menus keep their
     * place underneath.
     */
    private void offsetCenterView(View secViewToExclude, int dx) {
        if (dx != 0) {
            final int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = getChildAt(i);
                if (child != secViewToExclude) {
                    if (child == centerView) {
                        child.offsetLeftAndRight(dx);
                    }
                }
            }
        }
    }

    /**
     * The left menu ends where the center begins and the right menu starts at its right edge, so
     * both lie outside the visible area while closed. Example: center 0..1080 and a 200-wide right
     * menu at 1080..1280; dragging to -200 brings the menu to 880..1080.
     */
    private void layoutMenusOutside() {
        final int paddingTop = getPaddingTop();
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                final SwipeMenuLayout.LayoutParams lp = (SwipeMenuLayout.LayoutParams) child.getLayoutParams();
                if ((lp.position != -1) && lp.position != 1) {
                    continue;
                }
                final int childWidth = child.getMeasuredWidth();
                final int childHeight = child.getMeasuredHeight();
                int childLeft = 0;
                switch (lp.position) {
                    case -1:
                        childLeft = centerView.getLeft() - childWidth;
                        break;
                    case 1:
                        childLeft = centerView.getRight();
                        break;
                }
                child.layout(childLeft, paddingTop,
                        childLeft + childWidth, paddingTop + childHeight);
            }
        }
    }

    /**
     * Menus are pinned inside the center's edges, left menu from its left and right menu ending at
     * its right; the center, moved to last child in onLayout, covers them until dragged.
     */
    private void layoutMenusOverlay() {
        final int paddingTop = getPaddingTop();
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                final SwipeMenuLayout.LayoutParams lp = (SwipeMenuLayout.LayoutParams) child.getLayoutParams();
                if ((lp.position != -1) && lp.position != 1) {
                    continue;
                }
                final int childWidth = child.getMeasuredWidth();
                final int childHeight = child.getMeasuredHeight();
                int childLeft = 0;
                switch (lp.position) {
                    case -1:
                        childLeft = centerView.getLeft();
                        break;
                    case 1:
                        childLeft = centerView.getRight() - childWidth;
                        break;
                }
                child.layout(childLeft, paddingTop,
                        childLeft + childWidth, paddingTop + childHeight);
            }
        }
    }

    /**
     * Replaces any earlier listener, so only one pending settle callback exists at a time.
     */
    final void setOnSwipeListener(SwipeMenuLayout.OnSwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    public SwipeMenuLayout.LayoutParams createLayoutParams(AttributeSet attrs) {
        return new SwipeMenuLayout.LayoutParams(getContext(), attrs);
    }

    protected SwipeMenuLayout.LayoutParams createLayoutParams(ViewGroup.LayoutParams p) {
        return new SwipeMenuLayout.LayoutParams(p);
    }

    public void close() {
        closeWithCallback(null);
    }

    /**
     * Does nothing while a drag or settle is in progress, and the callback is then never run. When
     * idle, the callback runs after the slide back ends, or at once if already closed.
     */
    public void closeWithCallback(Runnable callback) {
        boolean needInvalid = false;
        if (centerView != null) {
            int viewDragState = dragHelper.getViewDragState();
            if (viewDragState == ViewDragHelper.STATE_IDLE) {
                // Returns false when the center already sits at the closed spot; the callback then
                // runs at once.
                needInvalid = dragHelper.smoothSlideViewTo(centerView, getPaddingLeft(), getPaddingTop());
                if (callback != null) {
                    if (!needInvalid) {
                        callback.run();
                    } else {
                        // Runs when the slide ends and the helper reports idle; it replaces any
                        // listener set earlier.
                        setOnSwipeListener(new SwipeMenuLayout.OnSwipeListener() {
                            @Override
                            public void onSwipeEnd(boolean opened) {
                                callback.run();
                            }
                        });
                    }
                }
            }
        }
        if (needInvalid) {
            // Starts the computeScroll loop that carries the slide.
            ViewCompat.postInvalidateOnAnimation(SwipeMenuLayout.this);
        }
    }

    /**
     * Told when a swipe settles, and whether the layout ended open.
     */
    public interface OnSwipeListener {
        void onSwipeEnd(boolean opened);
    }

    /**
     * Layout params carrying the role of a child: -1 left menu, 0 center view, 1 right menu. In
     * XML the role comes from android:layout_gravity (left or start: left menu, right or end:
     * right menu, anything else: center).
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        /**
         * Defaults to 0, the center role, so children built without a position are centers.
         */
        public int position = 0;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            // Reads only layout_gravity from the child's XML attributes.
            TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.layout_gravity});
            int gravity = ta.getInt(0, Gravity.NO_GRAVITY);
            ta.recycle();
            // Start and end are resolved as left-to-right, so they map to left and right whatever
            // the layout direction.
            int horizontal = Gravity.getAbsoluteGravity(gravity, View.LAYOUT_DIRECTION_LTR) & Gravity.HORIZONTAL_GRAVITY_MASK;
            if (gravity != Gravity.NO_GRAVITY && horizontal == Gravity.LEFT) {
                position = -1;
            } else if (gravity != Gravity.NO_GRAVITY && horizontal == Gravity.RIGHT) {
                position = 1;
            }
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(int width, int height, int position) {
            super(width, height);
            this.position = position;
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            // The role is kept only when copying from this class; any other params yield a center
            // child.
            if (source instanceof LayoutParams) {
                position = ((LayoutParams) source).position;
            }
        }
    }

    protected SwipeMenuLayout.LayoutParams createDefaultLayoutParams() {
        // Default for children added without params: full width, content height, center role.
        return new SwipeMenuLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Answers from the center's offset and the menu widths, not from content scroll. With
        // swipe disabled, or the center closed and no menu on that side, it falls back to the
        // default check. Example: paddingLeft 0, left menu 150, center at 60: direction -1 gives
        // true since 60 < 150.
        if (swipeEnabled) {
            int left = centerView.getLeft();
            if (direction < 0) {
                if (left < getPaddingLeft()) {
                    return true;
                } else if (leftMenu != null) {
                    return left < getPaddingLeft() + leftMenu.getMeasuredWidth();
                }
            } else {
                if (left > getPaddingLeft()) {
                    return true;
                } else if (rightMenu != null) {
                    return left > getPaddingLeft() - rightMenu.getMeasuredWidth();
                }
            }
        }
        return super.canScrollHorizontally(direction);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Params of other types are converted through generateLayoutParams when a child is added,
        // keeping the role only for this class.
        return p instanceof SwipeMenuLayout.LayoutParams;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Moves the settle started by smoothSlideViewTo one frame on, and asks for another frame
        // until the helper reports it is done.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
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
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return createLayoutParams(p);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering lets SwipeMenuLayoutManager close this layout on an outside press; removing
        // on detach keeps the shared set from holding detached views.
        SwipeMenuLayout.SwipeMenuLayoutManager.getInstance().addLayout(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SwipeMenuLayout.SwipeMenuLayoutManager.getInstance().removeLayout(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean shouldIntercept = true;
        int viewDragState = dragHelper.getViewDragState();
        // While settling, every event is intercepted and then not consumed by onTouchEvent, so
        // touches during the animation do nothing.
        if (viewDragState != ViewDragHelper.STATE_SETTLING) {
            // A press on the center while open and idle only closes the layout; returning true
            // keeps the press from the center, so it does not also click.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && !isClosed() && viewDragState == ViewDragHelper.STATE_IDLE) {
                PointF point = WidgetUtils.getLocalPoint(this, event);
                if (WidgetUtils.isPointInView(centerView, point.x, point.y)) {
                    close();
                    return true;
                }
            }
            if (swipeEnabled) {
                // The helper decides from touch slop and the capture rules in dragCallback.
                shouldIntercept = dragHelper.shouldInterceptTouchEvent(event);
            } else {
                shouldIntercept = super.onInterceptTouchEvent(event);
            }
            Log.d(TAG, "shouldInterceptTouchEvent----" + shouldIntercept);
        }
        return shouldIntercept;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Roles are read again on every layout; when two children share a role the later one wins.
        final int childCount = getChildCount();
        boolean centerAtBottom = false;
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            SwipeMenuLayout.LayoutParams lp = (SwipeMenuLayout.LayoutParams) child.getLayoutParams();
            switch (lp.position) {
                case -1:
                    leftMenu = child;
                    checkNotButton(child);
                    break;
                case 0:
                    centerView = child;
                    // The center must end up as the last child so it draws over the menus, which
                    // overlay mode needs.
                    centerAtBottom = i == childCount - 1;
                    break;
                case 1:
                    rightMenu = child;
                    checkNotButton(child);
                    break;
            }
        }
        if (centerView == null) {
            throw new RuntimeException("Center view must be added");
        }
        if (!centerAtBottom) {
            // This changes the child order, which later index-based loops then see.
            SwipeMenuLayout.this.bringChildToFront(centerView);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            // hasOnClickListeners exists only from API 15; below it the internal listener always
            // replaces the center's own.
            if (!centerView.hasOnClickListeners()) {
                centerView.setOnClickListener(centerClickListener);
            }
        } else {
            centerView.setOnClickListener(centerClickListener);
        }

        // The center goes first because menu positions are computed from its edges.
        layoutCenterChildren();
        if (swipeMode == 1) {
            layoutMenusOverlay();
        } else {
            layoutMenusOutside();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int childCount = getChildCount();

        int maxHeight = 0;
        // An exact height is passed to every child unchanged.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            // Measure based on child LayoutParams width/height.
            measureChildren(widthMeasureSpec, heightMeasureSpec);
        } else {
            // We'll need to measure the children to determine the maximum height.
            for (int i = 0; i < childCount; i++) {
                final View child = getChildAt(i);
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            }

            // Otherwise every child is measured, then all are measured again at exactly the
            // tallest height so the menus match the center; heights 120 and 96 give both 120. If
            // all measure 0, the first pass stands.
            if (maxHeight > 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
                measureChildren(widthMeasureSpec, heightMeasureSpec);
            }
        }

        // Record our dimensions
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            // GONE children are left out of the final height.
            if (child.getVisibility() != GONE) {
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            }
        }

        // Padding is added and the result is kept at least the suggested minimum height.
        maxHeight = Math.max(maxHeight + getPaddingTop() + getPaddingBottom(),
                getSuggestedMinimumHeight());
        // Width is the suggested minimum resolved against the parent: an exact spec of 1080 gives
        // 1080, while an AT_MOST spec gives the smaller of that minimum and the limit.
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(maxHeight, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result;
        if (!swipeEnabled) {
            // With swipe disabled the layout handles touches as a plain ViewGroup.
            result = super.onTouchEvent(event);
        } else {
            int viewDragState = dragHelper.getViewDragState();
            if (viewDragState == ViewDragHelper.STATE_SETTLING) {
                // During a settle the event is not consumed, leaving the animation undisturbed.
                result = false;
            } else {
                // Every other event goes to the helper, which captures the center and moves it.
                dragHelper.processTouchEvent(event);
                result = true;
            }
        }
        return result;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Stored rather than set on this view; the center's click forwards to it.
        this.userClickListener = l;
    }

    public void setSwipeEnable(boolean enable) {
        // Touch handling reads this on each event, so a change applies from the next event.
        this.swipeEnabled = enable;
    }

    /**
     * Shared registry of attached layouts, kept in a plain HashSet that attach and detach
     * callbacks change on the UI thread.
     */
    public static class SwipeMenuLayoutManager {
        //管理所有实例
        static final SwipeMenuLayout.SwipeMenuLayoutManager INSTANCE = new SwipeMenuLayout.SwipeMenuLayoutManager();
        final Set<SwipeMenuLayout> attachedLayouts = new HashSet<>();

        public static SwipeMenuLayout.SwipeMenuLayoutManager getInstance() {
            return INSTANCE;
        }

        final void addLayout(SwipeMenuLayout layout) {
            attachedLayouts.add(layout);
        }

        final void removeLayout(SwipeMenuLayout layout) {
            attachedLayouts.remove(layout);
        }

        /**
         * On a press it closes every shown, open layout when none of them is among the views
         * WidgetUtils finds under the point, and returns true only then. If the press lands in one
         * open layout, none is closed. Other actions, a null activity or no open layout give
         * false.
         */
        public boolean closeIfTouchOutside(Activity attachedActivity, MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                if (attachedActivity == null) {
                    return false;
                }
                if (!attachedLayouts.isEmpty()) {
                    ArrayList<SwipeMenuLayout> handleLayouts = new ArrayList<>();
                    for (SwipeMenuLayout layout : attachedLayouts) {
                        // Hidden or already closed layouts need no closing and are skipped.
                        if (layout.isShown() && !layout.isClosed()) {
                            handleLayouts.add(layout);
                        }
                    }
                    if (!handleLayouts.isEmpty()) {
                        View decorView = attachedActivity.getWindow().getDecorView();
                        if (decorView instanceof ViewGroup) {
                            ArrayList<View> touchedChild = WidgetUtils.findViewsAt((ViewGroup) decorView, event.getX(), event.getY());
                            boolean isOutSide = true;
                            // When nothing is found under the point, the press counts as outside.
                            if (touchedChild != null && !touchedChild.isEmpty()) {
                                for (View touch : touchedChild) {
                                    for (SwipeMenuLayout swipeMenuLayout : handleLayouts) {
                                        // Compared by identity; break leaves only the inner loop,
                                        // which does not change the result.
                                        if (swipeMenuLayout == touch) {
                                            isOutSide = false;
                                            break;
                                        }
                                    }
                                }
                            }
                            if (isOutSide) {
                                for (SwipeMenuLayout swipeMenuLayout : handleLayouts) {
                                    swipeMenuLayout.close();
                                }
                                return true;
                            }
                        }
                    }
                }
            }
            return false;
        }
    }
}
