package adapterdelegates.adapter;

import adapterdelegates.AdapterDelegate;
import adapterdelegates.display.BaseDisplayList;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A RecyclerView adapter over one flat list of rows. Each row is drawn by the first registered
 * delegate that accepts it; the index of that delegate is the view type.
 */
public class ListDelegationAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<AdapterDelegate> delegates = new ArrayList<>();
    /**
     * The rows shown, in order. {@link #displayItems} is the same list.
     */
    protected final List<T> items = new BaseDisplayList<>();
    protected final List<T> displayItems = items;
    private T footer;

    public ListDelegationAdapter<T> addDelegate(AdapterDelegate delegate) {
        if (delegate != null && !delegates.contains(delegate)) {
            delegates.add(delegate);
        }
        return this;
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Replaces all rows (null clears them) and keeps the footer, if any, as the last row.
     */
    public void setItems(List<? extends T> list) {
        list = list == items ? new ArrayList<T>(items) : list;
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        if (footer != null) {
            items.remove(footer);
            items.add(footer);
        }
        notifyDataSetChanged();
    }

    public void setDisplayItems(List<? extends T> list) {
        setItems(list);
    }

    /**
     * Appends rows, before the footer when there is one.
     */
    public void addItems(List<? extends T> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int start = footer != null && items.contains(footer) ? items.indexOf(footer) : items.size();
        items.addAll(start, list);
        notifyItemRangeInserted(start, list.size());
    }

    /**
     * Replaces the row equal to the item and redraws it; an item not in the list is ignored.
     */
    public void updateItem(T item) {
        int index = items.indexOf(item);
        if (index != -1) {
            items.set(index, item);
            notifyItemChanged(index);
        }
    }

    /**
     * Sets the row kept at the end of the list, replacing the previous footer; null removes it.
     */
    public void setFooter(T footer) {
        if (this.footer != null) {
            items.remove(this.footer);
        }
        this.footer = footer;
        if (footer != null) {
            items.add(footer);
        }
        notifyDataSetChanged();
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        T item = items.get(position);
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForViewType(item)) {
                return i;
            }
        }
        throw new IllegalStateException("No delegate accepts the item at position " + position + ": " + item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegates.get(viewType).createViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        T item = items.get(position);
        delegates.get(getItemViewType(position)).bindViewHolder(item, position, holder, payloads);
    }
}
