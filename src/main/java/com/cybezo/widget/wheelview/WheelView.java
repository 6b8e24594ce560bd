/*
 * Keeps the whole scroll state in one float offset from which onDraw places every row. Drags add
 * to it through the GestureDetector, and flings run the OverScroller, which computeScroll copies
 * into offset each frame. When a drag ends or an animation finishes, settle snaps to the nearest
 * item with a short scroll, then wraps or clamps the index, resets offset and reports a changed
 * selection.
 */
package com.cybezo.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

/**
 * A vertical wheel that shows a few items around the selected one, which sits between two lines
 * in the middle. It scrolls by drag and fling, settles on an item and then reports its index; a
 * cyclic wheel wraps around.
 */
public class WheelView extends View {
    /**
     * Rows fully shown; onMeasure makes the height five items, and onDraw also draws partial rows
     * beyond them.
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private boolean cyclic;
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * Scroll position in pixels: item i is centred at offset i * itemHeight.
     */
    private float offset;
    private int itemHeight;
    /**
     * The last settled or set index; settle compares against it to decide whether to notify.
     */
    private int selectedIndex;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        centerPaint.setTextSize(textSize);
        centerPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setTextSize(textSize * 0.85f);
        outerPaint.setColor(Color.rgb(0xaa, 0xaa, 0xaa));
        outerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.rgb(0xdd, 0xdd, 0xdd));
        linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        // Item height follows text size: 36px text gives round(79.2) = 79px rows.
        itemHeight = Math.round(textSize * 2.2f);
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops a running fling so a touch catches the wheel; returning true lets
                // GestureDetector deliver the later scroll and fling events.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is positive when the finger moves up, so offset grows and later items
                // rise into view.
                scrollByPixels(distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                int count = getCount();
                // A cyclic wheel gets half the int range as bounds, which leaves room in the fling
                // arithmetic; a non-cyclic one stops at the first and last items.
                int min = cyclic ? Integer.MIN_VALUE / 2 : 0;
                int max = cyclic ? Integer.MAX_VALUE / 2 : Math.max(0, (count - 1) * itemHeight);
                // The velocity is negated because an upward swipe has negative velocityY but must
                // increase offset.
                scroller.fling(0, Math.round(offset), 0, Math.round(-velocityY), 0, 0, min, max);
                postInvalidateOnAnimation();
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        setCurrentItem(0);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /**
     * Shows the item at the index without telling the listener; an index out of range is ignored.
     */
    public void setCurrentItem(int index) {
        int count = getCount();
        // Math.max(count, 1) lets index 0 through on an empty wheel, so setAdapter always resets
        // offset to 0.
        if (index < 0 || index >= Math.max(count, 1)) {
            return;
        }
        // Stops any fling or snap so computeScroll does not overwrite the new offset.
        scroller.forceFinished(true);
        selectedIndex = index;
        offset = index * itemHeight;
        invalidate();
    }

    public int getCurrentItem() {
        return selectedIndex;
    }

    private int getCount() {
        return adapter != null ? adapter.getItemsCount() : 0;
    }

    private int wrap(int index) {
        int count = getCount();
        if (count == 0) {
            return 0;
        }
        // Java's % keeps the sign, so with 5 items -1 gives -1 and becomes 4.
        int r = index % count;
        return r < 0 ? r + count : r;
    }

    private void scrollByPixels(float dy) {
        offset += dy;
        if (!cyclic) {
            // With 10 items and 80px rows, offset stays within 0 to 720.
            offset = Math.max(0, Math.min(offset, Math.max(0, (getCount() - 1) * itemHeight)));
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        // Wide enough for four digits in the centre paint.
        int width = Math.round(centerPaint.measureText("0000")) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // A drag released without a fling settles now; a fling leaves the scroller running, and
        // computeScroll settles when it ends.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            settle();
        }
        if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Keeps a scrolling parent from taking over the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        // Handles both flings and settle snaps; when a snap ends, settle runs again and finds
        // offset on target.
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            if (scroller.isFinished()) {
                settle();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    /**
     * Snaps to the nearest item and reports it once it is reached.
     */
    private void settle() {
        if (getCount() == 0) {
            return;
        }
        // Offset 130 with 80px rows rounds 1.625 to 2, so the target is 160 and a 30px snap runs
        // over 150 ms.
        int nearest = Math.round(offset / itemHeight);
        int target = nearest * itemHeight;
        if (Math.round(offset) != target) {
            scroller.startScroll(0, Math.round(offset), 0, target - Math.round(offset), 150);
            postInvalidateOnAnimation();
            return;
        }
        offset = target;
        // On a cyclic wheel with 5 items, nearest -1 becomes index 4 and offset 320, which draws
        // the same rows.
        int index = cyclic ? wrap(nearest) : Math.max(0, Math.min(getCount() - 1, nearest));
        // Keeps the offset small so a cyclic wheel never overflows.
        offset = index * itemHeight;
        invalidate();
        // setCurrentItem has already set selectedIndex, so an index set in code is not reported
        // here.
        if (index != selectedIndex) {
            selectedIndex = index;
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(index);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // The two lines bound the centre row's band.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        if (count == 0) {
            return;
        }
        // Offset 250 with 80px rows gives floor 3, so rows 0 to 7 are drawn, covering the partial
        // rows above and below the five.
        int first = (int) Math.floor(offset / itemHeight) - VISIBLE_ITEMS / 2 - 1;
        int last = first + VISIBLE_ITEMS + 2;
        for (int i = first; i <= last; i++) {
            int index = i;
            if (cyclic) {
                index = wrap(i);
            } else if (i < 0 || i >= count) {
                continue;
            }
            // Row i sits at centerY exactly when offset equals i * itemHeight; unwrapped i keeps
            // cyclic rows in order across the wrap.
            float y = centerY + i * itemHeight - offset;
            float distance = Math.abs(y - centerY);
            // Only the row within half an item of the centre uses the larger dark paint.
            Paint paint = distance < itemHeight / 2f ? centerPaint : outerPaint;
            Object item = adapter.getItem(index);
            // Integer items are padded to two digits, so 5 shows as "05".
            String text = item instanceof Integer ? String.format(java.util.Locale.getDefault(), "%02d", (Integer) item) : String.valueOf(item);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Shifting the baseline by half of ascent plus descent centres the glyphs vertically
            // on y.
            canvas.drawText(text, centerX, y - (fm.ascent + fm.descent) / 2f, paint);
        }
    }
}
