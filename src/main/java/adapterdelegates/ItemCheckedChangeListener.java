package adapterdelegates;

import android.view.View;

/**
 * Called when the check state of a row bound by a delegate changes.
 */
public interface ItemCheckedChangeListener<T> {
    void onItemCheckedChange(View view, T item, int position, boolean checked);
}
