/*
 * Adapter delegate that draws space locations as list rows and checks the one location chosen
 * through setSelectedLocation. Each row is inflated from the path layout and handed to
 * RecentLocationItemHolder, which draws the icon and name. Binding then sets the checked state by
 * comparing each item with the selection using equals.
 */
package com.cybezo.creatfolder;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.ruijie.R;

import java.util.List;

public class FileLocationSelectDelegate<S extends SpaceLocation, T extends S> extends ListAdapterDelegate<T> {
    private Context context;
    private S selectedLocation;

    public FileLocationSelectDelegate(Context context) {
        this.context = context;
    }

    /**
     * With no selection set, every row is unchecked.
     */
    private boolean isSelected(S s) {
        return selectedLocation != null ? selectedLocation.equals(s) : false;
    }

    @Override
    protected Class getItemClass() {
        // Reports SpaceLocation as the handled item class, whatever the generic type arguments
        // are.
        return SpaceLocation.class;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflates without a parent, so the layout parameters of the row's root view are not
        // applied.
        View contentView = LayoutInflater.from(context).inflate(R.layout.extersion_select_path_with_line, null);
        RecentLocationItemHolder holder = new RecentLocationItemHolder(context, contentView);
        return holder;
    }

    /**
     * Null clears the selection. Rows already bound keep their check state until they are bound
     * again.
     */
    public void setSelectedLocation(S selectedLocation) {
        this.selectedLocation = selectedLocation;
    }

    /**
     * Binds the content first and then sets the check mark, so a recycled holder does not keep the
     * previous row's state.
     */
    protected void bindItem(T item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        RecentLocationItemHolder recentLocationItemHolder = (RecentLocationItemHolder) holder;
        recentLocationItemHolder.bind(item);
        recentLocationItemHolder.setChecked(isSelected(item));
    }

    @Override
    protected void onBindViewHolder(T item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        bindItem(item, position, holder, payloads);
    }

}
