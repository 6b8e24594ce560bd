package adapterdelegates;

import android.support.v7.widget.RecyclerView;

/**
 * Runs after a delegate has bound a row, so a page can adjust the row (hide a view, disable it)
 * without subclassing the delegate.
 */
public interface DelegateViewBindFilter<T> {
    void onBindView(T item, int position, RecyclerView.ViewHolder holder);
}
