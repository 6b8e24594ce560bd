package adapterdelegates;

import android.view.View;

/**
 * Called when a row (or a view inside it) bound by a delegate is clicked.
 */
public interface ItemClickListener<T> {
    void onItemClick(View view, T item, int position);

    /**
     * Reports an item chosen without a row view or position (view null, position -1) to a
     * listener that may be null.
     */
    static <T> void click(ItemClickListener<T> listener, T item) {
        if (listener != null) {
            listener.onItemClick(null, item, -1);
        }
    }
}
