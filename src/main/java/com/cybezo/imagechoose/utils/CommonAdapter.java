/*
 * Base adapter for a list or grid in which every row is inflated from one layout. getView gets a
 * holder from ImageViewHolder, recycled or new, hands it to convert together with the item, and
 * returns the holder's row view.
 */
package com.cybezo.imagechoose.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list or grid adapter whose rows all come from one layout; subclasses fill a row in
 * {@link #convert(ImageViewHolder, Object)}.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected final Context context;
    /**
     * Not final, so subclasses can swap the list; a null list shows as empty.
     */
    protected List<T> data;
    protected final int layoutId;

    public CommonAdapter(Context context, List<T> data, int layoutId) {
        this.context = context;
        this.data = data;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list counts as 0 rows instead of throwing.
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is fetched before convert so that convert fills either a recycled row or a
        // newly inflated one.
        ImageViewHolder holder = getViewHolder(position, convertView, parent);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    /**
     * Subclasses can override this hook to build holders in another way.
     */
    protected ImageViewHolder getViewHolder(int position, View convertView, ViewGroup parent) {
        return ImageViewHolder.get(context, convertView, parent, layoutId, position);
    }

    public abstract void convert(ImageViewHolder helper, T item);
}
