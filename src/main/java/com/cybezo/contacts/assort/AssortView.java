/*
 * Vertical index bar drawn on a button, showing a list of strings in a fixed grid of 35 rows and
 * centring shorter lists vertically. onDraw sets the row height from the view height, and
 * dispatchTouchEvent uses that same row height to map the touch's y to an item, reporting new
 * selections and lifts to the listener. The selected item is drawn large and bold until the finger
 * is lifted or leaves the list.
 */
package com.cybezo.contacts.assort;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.cybezo.ruijie.R;

import java.util.ArrayList;
import java.util.List;

public class AssortView extends AppCompatButton {
    /**
     * The view height is always split into this many rows, whatever the item count, and the unused
     * rows are shared above and below the list.
     */
    private final static int MAX_ITEM_COUNT = 35;
    private final List<String> items = new ArrayList<>();
    private Paint paint = new Paint();
    private int selectedIndex = -1;
    private OnTouchAssortListener listener;
    /**
     * Set only in onDraw, so the touch mapping relies on a draw having run first.
     */
    private int itemHeight;

    public AssortView(Context context) {
        super(context);
    }

    public AssortView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AssortView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * The caller's elements are copied into this view's own list, so later changes to the caller's
     * list do not show; null simply clears the bar.
     */
    public void setItems(List<String> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // With no items the event gets normal button handling; otherwise every event is consumed
        // and true is returned.
        if (items.isEmpty()) {
            return super.dispatchTouchEvent(event);
        }
        final float y = event.getY();
        final int itemCount = items.size();
        // y / (itemHeight * itemCount) * itemCount reduces to y / itemHeight, the row under the
        // finger, and subtracting the empty rows above the list gives the item index. For a 700 px
        // view (rows of 20 px) with 27 items, 4 rows are empty above, so y = 130 gives row 6 and
        // index 2.
        int index = (int) (y / (itemHeight * (itemCount)) * itemCount) - (MAX_ITEM_COUNT - itemCount) / 2;
        // A touch outside the list ends the selection and reports a lift on every such event, even
        // during a move.
        if (index < 0 || index >= itemCount) {
            selectedIndex = -1;
            if (null != listener) {
                listener.onTouchAssortUp();
            }
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    if (null != listener) {
                        listener.onTouchAssortUp();
                    }
                    selectedIndex = -1;
                    break;
                case MotionEvent.ACTION_DOWN:
                    selectedIndex = index;
                    if (null != listener) {
                        String s = items.get(selectedIndex);
                        listener.onTouchAssort(s);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // During a move the listener hears only when the finger reaches a different
                    // item, not for each event within the same one.
                    if (selectedIndex != index) {
                        selectedIndex = index;
                        if (null != listener) {
                            String s = items.get(selectedIndex);
                            listener.onTouchAssort(s);
                        }
                    }
                    break;
            }
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items.isEmpty()) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        // The padding below uses the same empty-row split as the touch code: for 27 items and 20
        // px rows it is 20 * 8 / 2 = 80 px, the 4 rows skipped there.
        itemHeight = height / MAX_ITEM_COUNT;
        //当项目数小于MAX_ITEM_COUNT的时候，此变量为项目在垂直方向居中提供padding
        int padding = itemHeight * (MAX_ITEM_COUNT - items.size()) / 2;

        for (int i = 0, count = items.size(); i < count; i++) {
            String s = items.get(i);
            paint.setAntiAlias(true);
            paint.setTypeface(Typeface.DEFAULT);
            paint.setColor(ContextCompat.getColor(getContext(), R.color.application_theme_color));
            if (i == selectedIndex) {
                paint.setFakeBoldText(true);
                paint.setTextSize(getResources().getDimensionPixelOffset(R.dimen.text_size_large));
            } else {
                paint.setTextSize(getResources().getDimensionPixelOffset(R.dimen.text_size_little));
            }
            // Text is centred horizontally with its baseline at the bottom of row i: item 2 in the
            // example above is drawn at 80 + 40 + 20 = 140, filling 120 to 140, where the touch
            // code maps y = 130.
            canvas.drawText(s, width / 2 - paint.measureText(s) / 2, padding + i * itemHeight + itemHeight, paint);
            // reset clears the bold flag and text size so the next item starts from defaults,
            // which is why every setting is reapplied inside the loop.
            paint.reset();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setOnTouchAssortListener(OnTouchAssortListener listener) {
        this.listener = listener;
    }

    /**
     * Told which letter the finger is on while it moves over the bar, and when it is lifted.
     */
    public interface OnTouchAssortListener {
        void onTouchAssort(String letter);

        void onTouchAssortUp();
    }
}
