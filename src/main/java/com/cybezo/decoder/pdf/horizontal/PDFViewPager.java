/*
 * Lays pages on one horizontal strip and moves the view's scrollX over it. Page n sits at n times
 * the stride (client width plus pageMargin), so scrollX n*stride shows page n. populate keeps only
 * the items from currentItem-1 to currentItem+1 alive through the adapter, and selectPage makes a
 * page current. onInterceptTouchEvent decides whether to take a drag from the child; onTouchEvent
 * then moves scrollX, and settle snaps to a page through the Scroller, stepped in computeScroll.
 * Both touch methods share the drag fields, and resetTouch clears them at the end of every
 * gesture.
 */
package com.cybezo.decoder.pdf.horizontal;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * A horizontal pager for PDF pages, filled by a PDFPagerAdapter: the current page and its two
 * neighbours exist as views, side by side with pageMargin between them. A horizontal drag or fling
 * turns the page, unless the page under the finger is zoomed and can still pan that way (a
 * SinglePdfView), or two fingers are down. Changing page tells the adapter (onPageSwitched for the
 * page shown, onPageReset for the page left) and the listener (onPageSelected).
 */
public class PDFViewPager extends ViewGroup {

    /**
     * Hears the pager: onPageSelected when another page becomes current, onScrolled when the
     * pager's visible area changes size (new width and height, then the old ones).
     */
    public static class SimpleOnPageChangeListener {

        /**
         * Does nothing by default; override only the callbacks needed.
         */
        public void onPageSelected(int position) {
        }

        public void onScrolled(int positionX, int positionY, int pageX, int pageY) {
        }
    }

    /**
     * With one page on each side, at most three items exist.
     */
    private static final int OFFSCREEN_PAGES = 1;
    /**
     * Upper bound in milliseconds for a settle slide.
     */
    private static final int MAX_SETTLE_DURATION = 600;
    /**
     * A drag must cover more than this, converted to pixels in the constructor, to count as a
     * fling in settle.
     */
    private static final int MIN_FLING_DISTANCE = 25; // dips

    /**
     * Pairs an adapter object with its page position. items maps position to ItemInfo, and
     * infoForChild finds a child's entry through adapter.isViewFromObject.
     */
    private static class ItemInfo {
        Object object;
        int position;
    }

    private PDFPagerAdapter adapter;
    private final SparseArray<ItemInfo> items = new SparseArray<>();
    private int currentItem = 0;
    private int pageMargin = 0;
    private SimpleOnPageChangeListener pageListener;

    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minimumVelocity;
    private final int maximumVelocity;
    private final int flingDistance;
    /**
     * beingDragged: the pager owns the gesture and moves scrollX. unableToDrag: the gesture was
     * left to the child (vertical move, second finger, or a child that can pan), so interception
     * is skipped until up or cancel.
     */
    private boolean beingDragged;
    private boolean unableToDrag;
    /**
     * Where the gesture began, used for the slop test and the fling distance; lastMotionX is the x
     * last applied, so each move scrolls only by the new distance.
     */
    private float initialMotionX;
    private float initialMotionY;
    private float lastMotionX;

    /**
     * Registered with the adapter in setAdapter, so a data change re-clamps the current page and
     * rebuilds the items.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataSetChanged();
        }
    };

    public PDFViewPager(Context context) {
        this(context, null);
    }

    public PDFViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(true);
        scroller = new Scroller(context, new DecelerateInterpolator());
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledPagingTouchSlop();
        // settle needs more than four times the platform minimum fling velocity. Example: at
        // density 2.0, flingDistance is 25 * 2 = 50 pixels.
        minimumVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
        flingDistance = (int) (MIN_FLING_DISTANCE * context.getResources().getDisplayMetrics().density);
    }

    public void setAdapter(PDFPagerAdapter adapter) {
        // The old adapter stops hearing changes first. Every live item is destroyed inside one
        // startUpdate/finishUpdate pair, and the pager returns to page 0 at scroll 0.
        if (this.adapter != null) {
            this.adapter.setObserver(null);
            this.adapter.startUpdate(this);
            for (int i = 0; i < items.size(); i++) {
                ItemInfo info = items.valueAt(i);
                this.adapter.destroyItem(this, info.position, info.object);
            }
            this.adapter.finishUpdate(this);
            items.clear();
            removeAllViews();
            currentItem = 0;
            scrollTo(0, 0);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.setObserver(observer);
            populate();
        }
        requestLayout();
    }

    public PDFPagerAdapter getAdapter() {
        return adapter;
    }

    public void setPageListener(SimpleOnPageChangeListener listener) {
        this.pageListener = listener;
    }

    public void setPageMargin(int marginPixels) {
        this.pageMargin = marginPixels;
        requestLayout();
        // Page positions depend on the margin, so the scroll moves to keep the current page in
        // view. Example: with width 1080 and margin 40, page 2 sits at 2 * 1120 = 2240.
        scrollTo(currentItem * getPageStride(), 0);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        scrollToPage(item, false);
    }

    /** Shows the page, sliding to it when smooth, jumping otherwise. */
    public void scrollToPage(int page, boolean smooth) {
        // With no pages, only the wanted index is kept (a negative one becomes 0), to be used when
        // populate runs later.
        if (adapter == null || adapter.getCount() <= 0) {
            currentItem = Math.max(0, page);
            return;
        }
        // Example: page 12 of a 10-page adapter becomes 9.
        page = Math.max(0, Math.min(page, adapter.getCount() - 1));
        // A slide needs a laid-out width; before layout the jump is taken. In both branches the
        // page is selected when the move starts, not when it ends.
        if (smooth && getWidth() > 0) {
            smoothScrollTo(page * getPageStride());
            selectPage(page);
        } else {
            // Aborting first keeps a running settle from moving scrollX away after the jump.
            scroller.abortAnimation();
            selectPage(page);
            scrollTo(page * getPageStride(), 0);
        }
    }

    private int getPageStride() {
        return getClientWidth() + pageMargin;
    }

    private int getClientWidth() {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * populate runs even when the page is unchanged, so the primary item is set again. On a real
     * change the adapter hears about the new page, then the reset of the old one, and the listener
     * hears last.
     */
    private void selectPage(int page) {
        int previous = currentItem;
        currentItem = page;
        populate();
        if (previous != page) {
            adapter.onPageSwitched(page, previous);
            adapter.onPageReset(previous);
            if (pageListener != null) {
                pageListener.onPageSelected(page);
            }
        }
    }

    void dataSetChanged() {
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        // If removed pages leave the current page out of range, the last page becomes current; an
        // empty adapter gives 0.
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        populate();
        requestLayout();
        // Without a width the stride is unknown; onSizeChanged places the scroll later.
        if (getWidth() > 0) {
            scrollTo(currentItem * getPageStride(), 0);
        }
    }

    /** Creates the views of the current page and its neighbours and drops the others. */
    private void populate() {
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        // Live window clamped to the adapter. Example: currentItem 0 of 5 pages gives 0 to 1. With
        // 0 pages, end is -1, so nothing is created and every old item is destroyed.
        int start = Math.max(0, currentItem - OFFSCREEN_PAGES);
        int end = Math.min(count - 1, currentItem + OFFSCREEN_PAGES);
        adapter.startUpdate(this);
        // Walking backwards lets removeAt drop entries without skipping the next one.
        for (int i = items.size() - 1; i >= 0; i--) {
            ItemInfo info = items.valueAt(i);
            if (info.position < start || info.position > end) {
                items.removeAt(i);
                adapter.destroyItem(this, info.position, info.object);
            }
        }
        for (int position = start; position <= end; position++) {
            if (items.get(position) == null) {
                ItemInfo info = new ItemInfo();
                info.position = position;
                info.object = adapter.instantiateItem(this, position);
                items.put(position, info);
            }
        }
        // Null when the adapter is empty; then no primary item is set.
        ItemInfo current = items.get(currentItem);
        if (current != null) {
            adapter.setPrimaryItem(this, currentItem, current.object);
        }
        adapter.finishUpdate(this);
    }

    /**
     * Linear search over the few live items; returns null for a child the adapter does not own.
     */
    private ItemInfo infoForChild(View child) {
        for (int i = 0; i < items.size(); i++) {
            ItemInfo info = items.valueAt(i);
            if (adapter.isViewFromObject(child, info.object)) {
                return info;
            }
        }
        return null;
    }

    private View currentChild() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ItemInfo info = infoForChild(child);
            if (info != null && info.position == currentItem) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every visible child gets exactly the area inside the padding, so each page is as wide as
        // the client width used in the stride.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(Math.max(0, height - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childWidth, childHeight);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (adapter == null) {
            return;
        }
        int stride = getPageStride();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ItemInfo info = infoForChild(child);
            if (info == null || child.getVisibility() == GONE) {
                continue;
            }
            // Children are placed by page position, not by child index. Example: page 3 with
            // stride 1120 and no padding is laid out at x 3360, and scrollX brings it into view.
            int left = getPaddingLeft() + info.position * stride;
            int top = getPaddingTop();
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The stride changes with the size, so a running slide stops and the scroll jumps to the
        // current page, computed from the new w.
        scroller.abortAnimation();
        scrollTo(currentItem * (w - getPaddingLeft() - getPaddingRight() + pageMargin), 0);
        if (pageListener != null && (w != oldw || h != oldh)) {
            pageListener.onScrolled(w, h, oldw, oldh);
        }
    }

    @Override
    public void computeScroll() {
        // Each redraw step moves scrollX to the Scroller's position and asks for another frame
        // until the slide is done.
        if (!scroller.isFinished() && scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    private void smoothScrollTo(int x) {
        // Duration is 200 ms plus 400 ms per client width travelled, capped at 600. Example: width
        // 1000 and distance 500 give 400 ms. The width is held at 1 or more so a zero width cannot
        // divide by zero.
        int dx = x - getScrollX();
        if (dx == 0) {
            return;
        }
        int width = Math.max(1, getClientWidth());
        int duration = Math.min(MAX_SETTLE_DURATION, 200 + 400 * Math.abs(dx) / width);
        scroller.startScroll(getScrollX(), 0, dx, 0, duration);
        postInvalidateOnAnimation();
    }

    /**
     * Whether the page under the finger can still pan by dx itself (a zoomed page not yet at its
     * edge).
     */
    private boolean childCanPan(float dx) {
        // dx > 0 is the finger moving right, which can pan while the page's left edge is off
        // screen. A leftward move needs the right edge past the view width. Example: view 1000,
        // page 1750, offset -300 gives right 1450, so both directions can still pan.
        View child = currentChild();
        if (!(child instanceof SinglePdfView)) {
            return false;
        }
        SinglePdfView pdfView = (SinglePdfView) child;
        if (!pdfView.isHorizontalOverflow()) {
            return false;
        }
        float left = pdfView.getCurrentXOffset();
        float right = left + pdfView.getPageWidth();
        return dx > 0 ? left < 0 : right > pdfView.getWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        int action = ev.getActionMasked();
        // Up and cancel end the gesture here, and the pager never takes the lift itself.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            resetTouch();
            return false;
        }
        // Once decided, later events are answered at once: true keeps the gesture with the pager,
        // false leaves it with the child until it ends.
        if (action != MotionEvent.ACTION_DOWN) {
            if (beingDragged) {
                return true;
            }
            if (unableToDrag) {
                return false;
            }
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                initialMotionX = lastMotionX = ev.getX();
                initialMotionY = ev.getY();
                unableToDrag = false;
                // A down during a settle stops it and takes the gesture straight away, so a
                // sliding page can be grabbed.
                if (!scroller.isFinished()) {
                    // Catch a settling page
                    scroller.abortAnimation();
                    beingDragged = true;
                } else {
                    beingDragged = false;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger leaves the whole gesture to the child, so a pinch is never taken
                // as a page turn.
                unableToDrag = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float x = ev.getX();
                float dx = x - initialMotionX;
                float dy = ev.getY() - initialMotionY;
                // The drag must pass the slop with |dx| over twice |dy|. Example: dx 40, dy 15
                // qualifies (20 > 15), but dx 40, dy 25 does not. The child keeps it when two
                // fingers are down or its page can pan that way.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) * 0.5f > Math.abs(dy)) {
                    if (ev.getPointerCount() > 1 || childCanPan(dx)) {
                        unableToDrag = true;
                    } else {
                        beingDragged = true;
                        lastMotionX = x;
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                } else if (Math.abs(dy) > touchSlop) {
                    unableToDrag = true;
                }
                break;
            default:
                break;
        }
        // Tracking starts at the down, so the velocity at the lift covers the whole drag.
        trackVelocity(ev);
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        // This also runs when no child took the down, so it starts a drag on its own slop check,
        // without the direction test.
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.abortAnimation();
                initialMotionX = lastMotionX = ev.getX();
                initialMotionY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float x = ev.getX();
                if (!beingDragged && Math.abs(x - initialMotionX) > touchSlop) {
                    beingDragged = true;
                    lastMotionX = x;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (beingDragged) {
                    float deltaX = lastMotionX - x;
                    lastMotionX = x;
                    // Example: with 5 pages and stride 1120, scrollX is held between 0 and 4480,
                    // so a drag cannot pass the first or last page.
                    int maxScroll = (adapter.getCount() - 1) * getPageStride();
                    int scrollX = (int) Math.max(0, Math.min(maxScroll, getScrollX() + deltaX));
                    scrollTo(scrollX, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (beingDragged) {
                    // Velocity is in pixels per second, positive when the finger moves right;
                    // totalDelta is the finger's travel since the down.
                    velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                    int velocity = (int) velocityTracker.getXVelocity();
                    int totalDelta = (int) (ev.getX() - initialMotionX);
                    settle(velocity, totalDelta);
                } else if (getScrollX() != currentItem * getPageStride()) {
                    // A touch stopped a settling page between two pages
                    settle(0, 0);
                }
                resetTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag, or a page stopped between two pages, snaps to the nearest
                // page.
                if (beingDragged || getScrollX() != currentItem * getPageStride()) {
                    settle(0, 0);
                }
                resetTouch();
                break;
            default:
                break;
        }
        // Always true, so the pager keeps getting the gesture it was given.
        return true;
    }

    /** After a drag: the next or previous page on a fling, else the page that shows most. */
    private void settle(int velocity, int totalDelta) {
        // pageOffset is the scroll in pages; at stride 1000 and scrollX 2300 it is 2.3. A
        // rightward fling goes to page 2 by floor and a leftward one to page 3 by ceil; otherwise
        // round gives page 2.
        int stride = Math.max(1, getPageStride());
        float pageOffset = (float) getScrollX() / stride;
        int target;
        if (Math.abs(totalDelta) > flingDistance && Math.abs(velocity) > minimumVelocity) {
            target = velocity > 0 ? (int) Math.floor(pageOffset) : (int) Math.ceil(pageOffset);
        } else {
            target = Math.round(pageOffset);
        }
        // The slide starts and the page is selected at once, before the animation ends.
        target = Math.max(0, Math.min(target, adapter.getCount() - 1));
        smoothScrollTo(target * stride);
        selectPage(target);
    }

    /**
     * Created on first use and kept until resetTouch recycles it.
     */
    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void resetTouch() {
        beingDragged = false;
        unableToDrag = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
