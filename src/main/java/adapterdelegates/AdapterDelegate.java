package adapterdelegates;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

/**
 * One row type of a delegation adapter: it tells whether it draws an item, creates the holder
 * and binds the item to it. The adapter uses the first delegate that accepts an item.
 */
public abstract class AdapterDelegate<T> {

    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    public abstract boolean isForViewType(Object item);

    protected abstract void onBindViewHolder(T item, int position, RecyclerView.ViewHolder holder, List<Object> payloads);

    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        return onCreateViewHolder(parent);
    }

    @SuppressWarnings("unchecked")
    public void bindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        onBindViewHolder((T) item, position, holder, payloads != null ? payloads : Collections.emptyList());
    }
}
