package adapterdelegates;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a divider after each row whose holder implements {@link DividerOperateInterface}; the
 * holder chooses the drawable per position (null: no divider). A holder implementing
 * {@link PreviousDividerInterface} can hide the divider of the row above it. The divider after the
 * last row is drawn only when asked for.
 */
public class ListDividerItemDecoration extends RecyclerView.ItemDecoration {

    public interface DividerOperateInterface {
        Drawable getDividerDrawable(int position);
    }

    public interface PreviousDividerInterface {
        boolean showPreviousDivider();
    }

    private final Context context;
    private final int orientation;
    private final boolean showLastDivider;

    public ListDividerItemDecoration(Context context) {
        this(context, LinearLayoutManager.VERTICAL, false);
    }

    public ListDividerItemDecoration(Context context, int orientation, boolean showLastDivider) {
        this.context = context;
        this.orientation = orientation;
        this.showLastDivider = showLastDivider;
    }

    private Drawable dividerOf(RecyclerView parent, View child) {
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
        if (holder == null) {
            return null;
        }
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            position = holder.getLayoutPosition();
        }
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (!showLastDivider && adapter != null && position == adapter.getItemCount() - 1) {
            return null;
        }
        if (holder instanceof DividerOperateInterface) {
            return ((DividerOperateInterface) holder).getDividerDrawable(position);
        }
        return null;
    }

    private int sizeOf(Drawable divider) {
        if (divider == null) {
            return 0;
        }
        int size = orientation == LinearLayoutManager.VERTICAL ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth();
        // Color drawables have no intrinsic size; they are drawn one pixel thick.
        return size > 0 ? size : 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int size = sizeOf(dividerOf(parent, view));
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            Drawable divider = dividerOf(parent, child);
            if (divider == null) {
                continue;
            }
            if (i + 1 < count) {
                RecyclerView.ViewHolder next = parent.getChildViewHolder(parent.getChildAt(i + 1));
                if (next instanceof PreviousDividerInterface && !((PreviousDividerInterface) next).showPreviousDivider()) {
                    continue;
                }
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int size = sizeOf(divider);
            if (orientation == LinearLayoutManager.VERTICAL) {
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                divider.setBounds(child.getLeft(), top, child.getRight(), top + size);
            } else {
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                divider.setBounds(left, child.getTop(), left + size, child.getBottom());
            }
            divider.draw(c);
        }
    }
}
