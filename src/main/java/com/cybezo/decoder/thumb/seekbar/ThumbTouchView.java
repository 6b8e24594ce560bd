/*
 * Lays out a horizontally centered row of evenly sampled page thumbnails plus a larger cursor
 * image, and turns horizontal drags into page numbers. setThumbImageCount only flags a change. The
 * next onLayout samples the page indices, rebuilds the child ImageViews through setImageThumbSize
 * and asks RequestThumbPageLoad to fill them. Touch moves map x linearly onto pages, update the
 * selection and move the cursor, and lifting the finger reports the final page to
 * OnSeekChangeListener. Sizes come from dimension resources read in initView, which runs again on
 * configuration changes.
 */
package com.cybezo.decoder.thumb.seekbar;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cybezo.decoder.R;

import java.util.ArrayList;

/**
 * Row of page thumbnails; dragging horizontally seeks to a page.
 */
public class ThumbTouchView extends ViewGroup {
    /**
     * Static, so these are shared by every instance and overwritten whenever any instance runs
     * initView.
     */
    private static int thumbWidth = 50;
    private static int thumbHeight = 80;

    private OnSeekChangeListener seekListener;
    private RequestThumbPageLoad pageLoadRequester;

    protected ArrayList<ImageView> thumbViews = new ArrayList<>();

    private ImageView cursorView;

    private float touchDownX;
    /**
     * viewWidth is the width inside the horizontal padding and trackWidth the full width; both are
     * reset in onLayout.
     */
    private int viewWidth = 1080;

    private int trackWidth = 1080;

    /**
     * Span from the first thumb's left edge to the last thumb's right edge, recomputed in
     * setImageThumbSize.
     */
    private int thumbsTotalWidth = 1080;

    private int touchSlop;

    private int viewHeight = 60;

    private int thumbGap = 15;

    private int pageCount;

    /**
     * Starts at -1 so that the first setSelection, even for page 0, counts as a change.
     */
    private int currentSelection = -1;

    /**
     * Page index shown by each thumbnail, in the same order as thumbViews.
     */
    private ArrayList<Integer> thumbIndices = new ArrayList<>();

    /**
     * When set, setImageThumbSize stops creating thumbs early.
     */
    private boolean isCancelled;

    private boolean thumbCountChanged;

    public ThumbTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ThumbTouchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Returns None until the pointer has moved more than touchSlop from touchDownX. After that it
     * returns the side of lastX that x lies on.
     */
    private Direction getDirection(float lastX, float x) {
        boolean bMoved = (int) Math.abs(x - touchDownX) > touchSlop;
        if (bMoved) {
            if (x > lastX) {
                return Direction.Right;
            } else if (x < lastX) {
                return Direction.Left;
            }
        }

        return Direction.None;
    }

    /**
     * Maps x linearly onto pages across the thumb row, clamping positions outside it. Example:
     * trackWidth 1000 and thumbsTotalWidth 600 give the range 200..800, and with 10 pages x = 500
     * gives 300 × 10 / 600 = 5. Multiplying before the integer division keeps precision, and any x
     * below endX yields at most pageCount - 1.
     */
    private void seekToPosition(int x, boolean finished) {
        int startX = (trackWidth - thumbsTotalWidth) / 2;
        int endX = startX + thumbsTotalWidth;

        if (seekListener != null) {
            int targetPage;
            if (x <= startX) {
                targetPage = 0;
            } else if (x >= endX) {
                targetPage = pageCount - 1;
            } else {
                int valueInRange = x - startX;

                valueInRange = valueInRange * pageCount;
                valueInRange /= endX - startX;
                targetPage = (valueInRange);
            }
            // Only moves update the selection; the lift reports the page without calling
            // setSelection.
            if (finished) {
                seekListener.onSeekFinished(targetPage, cursorView);
            } else {
                setSelection(targetPage);
                seekListener.onSeekChanged(targetPage, cursorView);
            }
        }
    }

    /**
     * Uses every page when they all fit. Otherwise it spreads the available slots evenly and
     * always ends on the last page. Example: 10 pages and 4 slots give a gap of 3 and indices 0,
     * 3, 6, 9. With a single slot the loop is skipped and only the last page is added.
     */
    private void fillThumbIndices(ArrayList<Integer> indices, int count) {
        if (indices != null) {
            final int thumbCount = getMaxThumbCount();
            indices.clear();
            if (count <= thumbCount) {
                for (int i = 0; i < count; i++)
                    indices.add(i);
            } else {
                float gap = (count - 1.0f) / (thumbCount - 1.0f);
                float pos = 0;
                for (int i = 0; i < thumbCount - 1; i++) {
                    int realPos = Math.round(pos);
                    if (realPos < count)
                        indices.add(realPos);
                    pos += gap;
                }
                indices.add(count - 1);
            }
        }
    }

    private void initView() {
        // Twice the platform slop, so small jitters are not treated as movement.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop() * 2;
        Log.d("ThumbTouchView", " ======================>>>>>>>>>>> init mTouchSlop " + touchSlop);
        cursorView = new ImageView(getContext());
        thumbWidth = (int) getContext().getResources().getDimension(R.dimen.decoder_slidle_thumb_width);
        thumbHeight = (int) getContext().getResources().getDimension(R.dimen.decoder_slidle_thumb_height);
        viewHeight = (int) getContext().getResources().getDimension(R.dimen.decoder_thumb_view_height);

        thumbGap = (int) getContext().getResources().getDimension(R.dimen.decoder_preview_slider_margin);
        cursorView.setBackgroundColor(Color.WHITE);
        // The cursor is 1.25 times a thumb's size so it stands out over the row.
        LayoutParams layoutParams = new LayoutParams((int) (thumbWidth * 1.25f), (int) (thumbHeight * 1.25f));
        cursorView.setLayoutParams(layoutParams);
    }

    private void layoutCursor() {
        // Page 0 puts the cursor at the row's left edge, and the last page puts the cursor's right
        // edge at the row's right edge. Example: a 960 px row with a 62.5 px cursor and 10 pages
        // steps about 99.7 px per page.
        int left = (int) (getCenterStartX() + currentSelection * ((thumbsTotalWidth - thumbWidth * 1.25f) / (pageCount - 1.0f)));
        // Centers the cursor vertically within viewHeight.
        int top = (int) ((viewHeight - thumbHeight * 1.25f) / 2.0f);
        Log.d("ThumbTouchView", "=============================>>>>>> left " + left + " top " + top);
        if (cursorView != null) {
            cursorView.layout(left, top, (int) (thumbWidth * 1.25f) + left, (int) (thumbHeight * 1.25f) + top);
            cursorView.bringToFront();
        }

        if (pageLoadRequester != null) {
            pageLoadRequester.loadCursorThumb(currentSelection, cursorView);
        }
    }

    private int getMaxThumbCount() {
        // Example: 1000 px of content with 50 px thumbs and 15 px gaps fits 15 slots.
        return viewWidth / (thumbWidth + thumbGap);
    }

    protected int getCenterStartX() {
        // Centers thumbsTotalWidth within the width left after both paddings.
        return (trackWidth - getPaddingLeft() - thumbsTotalWidth - getPaddingRight()) / 2;
    }

    public int getPageSize() {
        return pageCount;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initView();
        invalidate();
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        // Records where a hover starts. On moves it returns true, intercepting the event, until
        // the pointer leaves the slop and a direction is known.
        float eventX = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = eventX;
                break;
            case MotionEvent.ACTION_MOVE:
                Direction direct = getDirection(touchDownX, eventX);
                if (direct == Direction.None)
                    return true;
                break;
        }

        return false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        trackWidth = right - left;
        // Widths update on every pass, but thumbs are rebuilt only when the bounds or page count changed.
        viewWidth = trackWidth - getPaddingLeft() - getPaddingRight();
        // The flag is cleared before rebuilding. Sampling is redone here because getMaxThumbCount
        // depends on the viewWidth just set.
        if (changed || thumbCountChanged) {
            thumbCountChanged = false;
            fillThumbIndices(thumbIndices, pageCount);
            setImageThumbSize(thumbIndices.size());
            int startX = getCenterStartX();
            // Thumbs are centered vertically below the top padding and placed left to right, each
            // one thumbWidth + thumbGap after the previous.
            int y = getPaddingTop() + (getHeight() - thumbHeight) / 2;
            for (int index = 0; index < thumbViews.size(); index++) {
                ImageView imageView = thumbViews.get(index);
                if (imageView != null) {
                    imageView.setBackgroundColor(Color.WHITE);
                    imageView.layout(startX, y, startX + thumbWidth, y + thumbHeight);
                    startX += thumbWidth + thumbGap;
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            // A zero spec means MeasureSpec.UNSPECIFIED with size 0. Child bounds are set
            // explicitly in onLayout and layoutCursor.
            getChildAt(i).measure(0, 0);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                float x = event.getX();
                seekToPosition((int) x, false);
                break;
            }
            case MotionEvent.ACTION_UP: {
                float x = event.getX();
                seekToPosition((int) x, true);
                break;
            }
        }
        // Returning true for every action, ACTION_DOWN included, keeps the later move and up
        // events coming to this view.
        return true;
    }

    public void setCancel(boolean cancel) {
        isCancelled = cancel;
    }

    public void setImageThumbSize(int size) {
        // Removes every child, the cursor included, so the cursor is added back after the thumbs
        // and draws on top.
        thumbViews.clear();

        removeAllViews();
        for (int i = 0; i < size; i++) {
            if (isCancelled) {
                break;
            }
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(new LayoutParams(thumbWidth, thumbHeight));

            thumbViews.add(imageView);
            addView(imageView);
        }

        // n thumbs with n - 1 gaps; for example, 15 thumbs of 50 px with 15 px gaps span 14 × 65 +
        // 50 = 960 px. It is measured from the views actually created, so a cancelled build gives
        // a shorter row.
        thumbsTotalWidth = (thumbViews.size() - 1) * (thumbWidth + thumbGap) + thumbWidth;
        addView(cursorView);

        invalidate();

        if (pageLoadRequester != null) {
            // Indices and views are paired by position.
            pageLoadRequester.loadThumbs(thumbIndices, thumbViews);
        }
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.seekListener = listener;
    }

    public void setRequestThumbPageLoad(RequestThumbPageLoad requestThumbPageLoad) {
        this.pageLoadRequester = requestThumbPageLoad;
    }

    public void setSelection(int index) {
        // Repeated calls with the same page do nothing, so moves within one page neither notify
        // nor relayout the cursor.
        if (this.currentSelection != index) {
            this.currentSelection = index;

            Log.d("ThumbTouchView", " ======================>>>>>>>>>>> setSelection mCurrentSelection " + this.currentSelection);

            if (pageLoadRequester != null) {
                pageLoadRequester.onSelectionChanged(index, cursorView);
            }

            if (cursorView != null) {
                layoutCursor();
            }
        }
    }

    public void setThumbImageCount(int count) {
        // pageCount also sets the seek range in seekToPosition and the cursor step in
        // layoutCursor.
        pageCount = count;
        thumbCountChanged = true;
        // Thumbs for the new count are built in onLayout on the next layout pass.
        requestLayout();
    }
}
