/*
 * Adapter delegate that renders Feed entries as FeedItemViewHolder rows for the folder item given
 * at construction. It inflates the row layout, hands each holder the shared divider, and binds the
 * feed with three click paths: actor, action text and target file. The actor and action callbacks
 * read their listener fields when clicked, so setting them after rows are bound still takes
 * effect. The target listener is passed by value at bind time and reaches only rows bound after it
 * is set.
 */
package com.cybezo.folderlist.folderpage.feed;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.model.Feed;
import com.cybezo.model.Feed.FeedItem;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.user.User;
import com.cybezo.ruijie.R;

import java.util.List;

public class FeedItemDelegate extends ListAdapterDelegate {
    private LayoutInflater inflater;
    ItemClickListener<Feed> itemClickListener;
    private Drawable dividerDrawable;
    ItemClickListener<Feed> actionClickListener;
    private BaseItem folderItem;
    private ItemClickListener<FeedItem> targetClickListener;
    private Context context;

    public FeedItemDelegate(Context context,BaseItem folderItem) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Loaded once here and given to every holder at bind time.
        dividerDrawable = ContextCompat.getDrawable(context, R.drawable.item_divider_contact_v2);
        this.folderItem=folderItem;
    }

    @Override
    protected Class getItemClass() {
        return Feed.class;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Each holder gets the same folderItem, which decides folder wording and whether the file
        // list shows.
        return new FeedItemViewHolder(inflater.inflate(R.layout.item_feed_layout, parent, false),folderItem);
    }

    @Override
    protected void onBindViewHolder(Object item, final int position, final RecyclerView.ViewHolder holder, List payloads) {
        final Feed feed = (Feed) item;
        bindFeed(feed, position, holder, payloads);
    }

    protected void bindFeed(final  Feed feed,final int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        ((FeedItemViewHolder) holder).setDividerDrawable(dividerDrawable);
        ((FeedItemViewHolder) holder).bind(feed, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fires only when the feed has exactly one actor, the same case in which the
                // holder attaches this listener to the icon and name.
                if (itemClickListener != null) {
                    List<User> list = feed.getActors();
                    if (list != null && list.size() == 1) {
                        itemClickListener.onItemClick(v,feed, position);
                    }
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwarded whenever a listener is set; the holder decides whether the action text
                // receives this click at all.
                if (actionClickListener != null) {
                    actionClickListener.onItemClick(v,feed, position);
                }
            }
        }, targetClickListener);
    }

    public void setItemClickListener(ItemClickListener<Feed> onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public void setActionClickListener(ItemClickListener<Feed> actionClickListener) {
        this.actionClickListener = actionClickListener;
    }

    public void setTargetClickListener(ItemClickListener<FeedItem> targetClickListener) {
        this.targetClickListener = targetClickListener;
    }
}
