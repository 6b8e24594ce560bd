/*
 * Draws rows of recently used files inside a swipe container. onCreateViewHolder wraps a
 * RecentInfoHolder in a SwipeViewHolder, and each bind unwraps it to fill in the file data. The
 * same bind repurposes the file layout to show a path instead of a date. Every bind decides again
 * whether swiping is allowed, and when it is, it builds a fresh button list from the file's
 * current flags.
 */
package com.cybezo.folderlist.adapters.delegates;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.common.MenuItemBean;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.common.swipedelegate.SwipeViewHolder;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderlist.holder.RecentInfoHolder;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.RecentItem;
import com.cybezo.ruijie.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of a recently used file (RecentInfoHolder: icon, name, path) in a swipe row. A tap opens
 * the file, "more" shows its item menu, the swipe buttons (common use, share) go to the swipe
 * listener by their text.
 */
public class RecentUseDelegate extends ListAdapterDelegate<RecentItem> {

    private final Context context;
    private final Drawable dividerDrawable;
    private ItemClickListener<RecentItem> itemClickListener;
    private ItemClickListener<RecentItem> moreClickListener;
    private OnSwipeMenuClickListener<RecentItem> swipeMenuClickListener;

    public RecentUseDelegate(Context context) {
        this.context = context;
        this.dividerDrawable = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
    }

    @Override
    protected Class getItemClass() {
        return RecentItem.class;
    }

    public void setOnItemClickListener(ItemClickListener<RecentItem> listener) {
        this.itemClickListener = listener;
    }

    public void setOnMoreClickListener(ItemClickListener<RecentItem> listener) {
        this.moreClickListener = listener;
    }

    public void setOnSwipeMenuClickListener(OnSwipeMenuClickListener<RecentItem> listener) {
        this.swipeMenuClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.file_item, parent, false);
        // The adapter only ever sees the SwipeViewHolder. The real row holder is reached through
        // wrappedHolder in onBindViewHolder.
        return new SwipeViewHolder(context, parent, new RecentInfoHolder(view));
    }

    /**
     * Builds one or two buttons. The common-use toggle is always present, and share is added only
     * when the file allows it. Both buttons use the same text color.
     */
    private List<MenuItemBean> createSwipeMenu(FileItem file) {
        List<MenuItemBean> menu = new ArrayList<>();
        int textColor = ContextCompat.getColor(context, R.color.swipe_button_text);
        // The label flips with is_frequently_used: a file already marked as common use gets the
        // remove text, any other file gets the set text.
        menu.add(new MenuItemBean(context.getString(file.is_frequently_used ? R.string.delete_common_use : R.string.set_as_common_use))
                .setBgColor(ContextCompat.getColor(context, R.color.swipe_button_bg_common_use)).setTextColor(textColor));
        // Share needs both the share permission from the parsed permissions and a false
        // is_share_disabled flag; failing either check leaves a menu with only the toggle.
        if (PermissionsManager.hasSharePermission(file.parsePermissions()) && !file.is_share_disabled) {
            menu.add(new MenuItemBean(context.getString(R.string.share))
                    .setBgColor(ContextCompat.getColor(context, R.color.swipe_button_bg_share)).setTextColor(textColor));
        }
        return menu;
    }

    @Override
    protected void onBindViewHolder(final RecentItem item, final int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        SwipeViewHolder swipeHolder = (SwipeViewHolder) holder;
        // This cast relies on onCreateViewHolder having wrapped a RecentInfoHolder.
        RecentInfoHolder infoHolder = (RecentInfoHolder) swipeHolder.wrappedHolder;
        infoHolder.bindItem(item);
        // file_item shows a file's date line; a recent item shows its folder path there instead.
        View dateLine = infoHolder.itemView.findViewById(R.id.album_date);
        if (dateLine != null) dateLine.setVisibility(View.GONE);
        if (infoHolder.album_path != null) infoHolder.album_path.setVisibility(View.VISIBLE);
        infoHolder.setDivider(dividerDrawable);
        // The more button appears only while a more listener is set; the click handler checks the
        // listener again at tap time.
        infoHolder.setMoreVisible(moreClickListener != null);
        infoHolder.setMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreClickListener != null) moreClickListener.onItemClick(v, item, position);
            }
        });
        infoHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) itemClickListener.onItemClick(v, item, position);
            }
        });
        FileItem file = item.getFileItem();
        // Swiping needs three things: a swipe listener, a file item (getFileItem may return null)
        // and some permission on that file. Missing any one of them turns swiping off.
        boolean swipe = swipeMenuClickListener != null && file != null && !PermissionsManager.hasNoPermission(file.parsePermissions());
        // Called on every bind, even when swiping is off, so a recycled row that used to swipe is
        // disabled again.
        swipeHolder.setSwipeEnabled(swipe);
        if (swipe) {
            // The menu is rebuilt on each bind so the common-use label and the share button match
            // the file's current flags.
            swipeHolder.setMenuItems(createSwipeMenu(file));
            swipeHolder.bindClickListener(item, swipeMenuClickListener);
        }
    }
}
