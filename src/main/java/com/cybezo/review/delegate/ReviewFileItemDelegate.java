/*
 * Renders BaseItem rows as ReviewFileInfoHolder views inflated from file_item. The context, one
 * divider drawable and the sourceId come from the constructor and are shared by every holder this
 * delegate creates.
 */
package com.cybezo.review.delegate;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cybezo.model.item.BaseItem;
import com.cybezo.ruijie.R;

import java.util.List;

public class ReviewFileItemDelegate extends ListAdapterDelegate<BaseItem> {
    private Context context;
    private Drawable dividerDrawable;
    private long sourceId;

    public ReviewFileItemDelegate(Context context, long sourceId) {
        this.context = context;
        // Loaded once here and reused for every bound row rather than fetched on each bind.
        this.dividerDrawable = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
        this.sourceId = sourceId;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Every new holder receives the same sourceId, so all thumbnails in the list are requested
        // against one source.
        return new ReviewFileInfoHolder(context,LayoutInflater.from(context).inflate(R.layout.file_item, parent, false), sourceId);
    }

    @Override
    protected void onBindViewHolder(BaseItem item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        ((ReviewFileInfoHolder) holder).bindItem(item);
        ((ReviewFileInfoHolder) holder).setDivider(dividerDrawable);
    }

    @Override
    protected Class getItemClass() {
        return BaseItem.class;
    }

}
