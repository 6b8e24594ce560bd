/*
 * Renders a feed's target entries as rows showing a file-type icon and the item name, and forwards
 * row taps to an optional listener.
 */
package com.cybezo.folderlist.folderpage.feed;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.baseutils.FileIconUtils;
import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.model.Feed;
import com.cybezo.ruijie.R;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

import java.util.List;

/**
 * Description：动态中-详情的 delegate
 */

public class FeedTarItemDelegate extends ListAdapterDelegate {
    private Context context;
    private LayoutInflater inflater;

    public FeedTarItemDelegate(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false: the parent supplies layout params, but RecyclerView attaches the
        // row itself.
        return new ViewHolder(inflater.inflate(R.layout.feed_item_file_detail, parent, false));
    }

    /**
     * The listener is read at bind time. Rows bound while it was null stay unclickable until they
     * are bound again. The null check inside onClick covers a listener cleared after binding. The
     * position is the one captured when the row was bound.
     */
    protected void bindFeedItem(final Feed.FeedItem item, final int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.bind(item);
        viewHolder.itemView.setOnClickListener(itemClickListener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) itemClickListener.onItemClick(v, item, position);
            }
        });
    }

    private ItemClickListener<Feed.FeedItem> itemClickListener;

    /** A tap on a target row; null makes the rows not clickable (deleted targets). */
    public void setItemClickListener(ItemClickListener<Feed.FeedItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected Class getItemClass() {
        // Declares Feed.FeedItem as the item type this delegate binds.
        return Feed.FeedItem.class;
    }

    @Override
    protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List payloads) {
        bindFeedItem((Feed.FeedItem) item, position, holder, payloads);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @ViewBind(id = R.id.item_icon)
        private ImageView icon;
        @ViewBind(id = R.id.item_name)
        private TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the @ViewBind fields from itemView, so icon and name are set before bind is
            // called.
            ViewBinder.bind(this, itemView);
        }

        /**
         * entity.item must be non-null; both the icon type and the name are read from it.
         */
        public void bind(Feed.FeedItem entity) {
            icon.setImageResource(ImageLoaderHelper.getFileIconRes(FileIconUtils.getIconType(entity.item)));
            name.setText(entity.item.name);
        }

    }
}
