/*
 * Headless list section: it builds no view of its own but supplies view holders and binding for a
 * shared mixed list through adapter delegates registered by the subclass. The delegate list is
 * filled once in onCreate. Each delegate's index in that list serves as the view type, so
 * createViewHolder, getItemPosition and getTotalCount all depend on its order. Calls into the list
 * (refresh, loading, empty state, change notices) do nothing until setMixedList has attached one.
 */
package com.cybezo.framework;

import adapterdelegates.ListAdapterDelegate;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.widget.mixedlist.MixedListDataLoadInterface;
import com.cybezo.widget.mixedlist.MixedListInterface;
import com.cybezo.widget.mixedlist.MixedListItemInterface;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMixedListDataFragment extends BaseFragment implements MixedListDataLoadInterface, MixedListItemInterface {
    /**
     * Filled once by registerDelegates. An entry's index is its view type, so the order must stay
     * fixed after onCreate.
     */
    private final List<ListAdapterDelegate> delegates = new ArrayList<>();
    private MixedListInterface mixedList;

    /**
     * 获取子fragment中支持的类型列表
     *
     * @param delegates
     */
    protected abstract void registerDelegates(List<ListAdapterDelegate> delegates);

    public void refreshList(boolean showProgress) {
        if (mixedList != null) {
            mixedList.refresh(this, showProgress);
        }
    }

    @Override
    public final int getItemPosition(int position) {
        Object o = getItem(position);
        ListAdapterDelegate delegate = findDelegate(o);
        // Maps an item to its view type: the index of the first delegate that accepts it, or -1
        // when none does. With delegates [text, image] and an image item at position 3, the result
        // is 1.
        return delegate == null ? -1 : delegates.indexOf(delegate);
    }

    /**
     * 开始加载，设置adapter的状态
     */
    protected void setLoading(boolean isLoading) {
        if (mixedList != null) {
            mixedList.setLoading(this, isLoading);
        }
    }

    protected void setEmptyShown(boolean isEmpty) {
        if (mixedList != null) {
            mixedList.setEmpty(isEmpty);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses fill the list here. Before onCreate, getItemPosition finds no delegate and
        // returns -1, and createViewHolder has no entries to index.
        registerDelegates(delegates);
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // viewType is the index returned by getItemPosition; -1 or any index past the list end
        // throws IndexOutOfBoundsException.
        return delegates.get(viewType).createViewHolder(parent);
    }

    @Override
    protected final View createContentView(LayoutInflater inflater, Bundle bundle) {
        // Returns null so this fragment has no body; the section's rows are drawn by the mixed
        // list.
        return null;
    }

    @Override
    protected String getPageName() {
        return BaseMixedListDataFragment.class.getSimpleName();
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        Object item = getItem(position);
        if (item == null) {
            return;
        }
        ListAdapterDelegate delegate = findDelegate(item);
        if (delegate != null) {
            delegate.bindViewHolder(item, position, holder, payloads);
        }
    }

    @Override
    public void setMixedList(MixedListInterface mixedList) {
        this.mixedList = mixedList;
    }

    public void notifyDataSetChanged() {
        if (mixedList != null) {
            mixedList.notifyDataSetChanged(this);
        }
    }

    protected void notifyItemChangedAt(int position) {
        if (mixedList != null) {
            mixedList.notifyItemChanged(this, position);
        }
    }

    @Override
    public void onRefresh() {
        // The list calls this when it refreshes the section; the section then reloads its data.
        loadData();
    }

    @Override
    public void loadData() {

    }

    @Override
    public final int getTotalCount() {
        // Returns the number of registered delegates, not the number of items.
        return delegates.size();
    }

    private ListAdapterDelegate findDelegate(Object item) {
        if (item == null) {
            return null;
        }
        // First match wins, so an earlier-registered delegate takes precedence when several accept
        // the same item.
        for (int i = 0; i < delegates.size(); i++) {
            ListAdapterDelegate delegate = delegates.get(i);
            if (delegate.isForViewType(item)) {
                return delegate;
            }
        }
        return null;
    }

    protected int findItemPosition(Object item) {
        if (item == null) {
            return -1;
        }

        // Linear search by equals over getCount items. Returns the first matching position, or -1
        // for a null or absent item.
        int count = getCount();
        for (int i = 0; i < count; i++) {
            Object currentItem = getItem(i);
            if (item.equals(currentItem)) {
                return i;
            }
        }
        return -1;
    }


}
