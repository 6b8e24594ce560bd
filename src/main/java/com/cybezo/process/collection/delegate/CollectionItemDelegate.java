package com.cybezo.process.collection.delegate;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.baseutils.TimeUtils;
import com.cybezo.folderlist.holder.holdertools.ItemHolderTools;
import com.cybezo.model.process.CollectionItem;
import com.cybezo.ruijie.R;
import com.cybezo.utils.SystemHelper;

import java.util.List;

/**
 * A file handed in to a collection: icon, name, size and when it was handed in. A deleted file is
 * shown dimmed and is not clickable.
 */
public class CollectionItemDelegate extends ListAdapterDelegate {

    private final Context context;
    private ItemClickListener<CollectionItem> itemClickListener;

    public CollectionItemDelegate(Context context) {
        this.context = context;
    }

    public void setItemClickListener(ItemClickListener<CollectionItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected Class getItemClass() {
        return CollectionItem.class;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        CollectionRowViews views = new CollectionRowViews(context, 32);
        views.root.setPadding(CollectionRowViews.dp(context, 30), views.root.getPaddingTop(),
                views.root.getPaddingRight(), views.root.getPaddingBottom());
        return views.holder();
    }

    @Override
    protected void onBindViewHolder(Object item, final int position, RecyclerView.ViewHolder holder, List payloads) {
        final CollectionItem collectionItem = (CollectionItem) item;
        CollectionRowViews views = CollectionRowViews.of(holder);
        boolean deleted = collectionItem.item != null && collectionItem.isDeleted();
        if (collectionItem.item != null) {
            ItemHolderTools.bindIcon(context, collectionItem.item, views.icon);
            views.title.setText(collectionItem.item.name);
            String detail = TimeUtils.formatFriendlyTime(context.getResources(), collectionItem.created_at * 1000);
            if (!collectionItem.item.isFolder()) {
                detail = SystemHelper.formatFileSize(collectionItem.item.size) + "  " + detail;
            }
            views.detail.setText(detail);
        }
        views.iconText.setText(null);
        views.root.setAlpha(deleted ? 0.4f : 1f);
        views.action.setVisibility(deleted ? View.VISIBLE : View.GONE);
        views.action.setText(R.string.is_invalid);
        holder.itemView.setOnClickListener(deleted ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, collectionItem, position);
                }
            }
        });
    }
}
