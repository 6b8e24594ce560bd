package adapterdelegates;

import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * A delegate for one item class of a flat list. By default it accepts the instances of
 * {@link #getItemClass()}; after binding it runs the optional {@link DelegateViewBindFilter}.
 */
public abstract class ListAdapterDelegate<T> extends AdapterDelegate<T> {
    private DelegateViewBindFilter<T> viewBindFilter;

    /**
     * The class of the items this delegate draws, or null when {@link #isForViewType(Object)} is
     * overridden instead.
     */
    protected Class getItemClass() {
        return null;
    }

    @Override
    public boolean isForViewType(Object item) {
        Class itemClass = getItemClass();
        return item != null && itemClass != null && itemClass.isInstance(item);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void bindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        super.bindViewHolder(item, position, holder, payloads);
        if (viewBindFilter != null) {
            viewBindFilter.onBindView((T) item, position, holder);
        }
    }

    public void setViewBindFilter(DelegateViewBindFilter<T> viewBindFilter) {
        this.viewBindFilter = viewBindFilter;
    }
}
