/*
 * Adapter delegate that shows SearchItem results as swipeable file or folder rows. Each row is a
 * SwipeViewHolder wrapping a FileSearchInfoHolder. On each bind, the swipe menu is rebuilt from
 * the item's state, the wrapped holder is filled in, and content taps are sent to the item click
 * listener. The divider drawable and the user info are read once in the constructor and reused for
 * every row. Both listeners are set from outside, and the item click listener must be set before
 * any row is tapped.
 */
package com.cybezo.search.file;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.content.res.Resources;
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
import com.cybezo.folderlist.holder.holdertools.ItemHolderTools;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.SearchItem;
import com.cybezo.model.user.UserInfo;
import com.cybezo.ruijie.R;
import com.cybezo.utils.SettingProvider;

import java.util.ArrayList;
import java.util.List;

public class FileSearchItemDelegate extends ListAdapterDelegate {

    private Context context;

    private Drawable dividerDrawable;

    private UserInfo userInfo;

    public FileSearchItemDelegate(Context context) {
        this.context = context;
        // Loaded once and shared by every row through setDivider at the end of bindItem.
        dividerDrawable = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
        // Read once here and passed to the offline-state binding of every non-folder row.
        userInfo = SettingProvider.getUserInfo(context);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The swipe wrapper holds the menu buttons. The inflated file_search_item layout lives in
        // the wrapped FileSearchInfoHolder, which bindItem reaches through wrappedHolder.
        return new SwipeViewHolder(context, parent, new FileSearchInfoHolder(context, LayoutInflater.from(context).inflate(R.layout.file_search_item, parent, false)));
    }

    /**
     * Builds the buttons for one row in a fixed order. The frequently-used toggle is always first,
     * and a share button follows only when the item's parsed permissions allow sharing.
     */
    protected List<MenuItemBean> createMenuItems(SearchItem searchItem, int position) {
        List<MenuItemBean> menuItems = new ArrayList<>();
        Resources resources = context.getResources();
        BaseItem baseItem = searchItem.getItem();

        // The label follows the item's current state: an item already marked frequently used
        // offers removal, and any other item offers to be set as frequently used.
        MenuItemBean share_common_use = new MenuItemBean(context.getString(baseItem.is_frequently_used() ? R.string.delete_common_use : R.string.set_as_common_use)).setTextColor(resources.getColor(R.color.white)).setBgColor(resources.getColor(R.color.swipe_button_bg_common_use));
        menuItems.add(share_common_use);

        // Items without share permission get a one-button menu. When sharing is disabled for the
        // item, the share button still appears but uses the disabled text colour.
        boolean shareable = PermissionsManager.canShare(baseItem.parsePermissions());
        if (shareable) {
            MenuItemBean share_item = new MenuItemBean(context.getString(R.string.share)).setTextColor(ContextCompat.getColor(context, baseItem.is_share_disabled ? R.color.swipe_button_text_disable : R.color.swipe_button_text)).setBgColor(ContextCompat.getColor(context, R.color.swipe_button_bg_share));
            menuItems.add(share_item);
        }
        return menuItems;
    }

    protected OnSwipeMenuClickListener<SearchItem> swipeMenuClickListener;

    public void setSwipeMenuClickListener(OnSwipeMenuClickListener<SearchItem> swipeMenuClickListener) {
        this.swipeMenuClickListener = swipeMenuClickListener;
    }

    protected void bindItem(final SearchItem item, final int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        SwipeViewHolder baseViewHolder = (SwipeViewHolder) holder;
        // The menu is rebuilt on every bind because a recycled holder may last have shown another
        // item's state.
        baseViewHolder.setMenuItems(createMenuItems(item, position));
        // With no swipe listener set, the click binding is skipped.
        if (swipeMenuClickListener != null) {
            baseViewHolder.bindClickListener(item, swipeMenuClickListener);
        }
        final FileSearchInfoHolder infoHolder = (FileSearchInfoHolder) baseViewHolder.wrappedHolder;
        infoHolder.bindSearchItem(item);
        // Only files get an offline state. The cast to FileItem depends on every non-folder item
        // being a FileItem.
        if (!item.getItem().isFolder()) {
            infoHolder.bindOfflineState(item.getItem(), userInfo, new ItemHolderTools.OfflineRunnable((FileItem) item.getItem(), infoHolder.downloadTag, context));
        } else {
            // Folders still get the item as the download view's tag and have that view hidden, so
            // a recycled holder never shows a file's download state on a folder row.
            infoHolder.downloadTag.setTag(item);
            infoHolder.downloadTag.setVisibility(View.GONE);
        }
        // The listener captures this bind's item and position. The itemClickListener field is read
        // when the tap happens, not when the row is bound.
        infoHolder.setOnContentClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(v, item, position);
            }
        });
        infoHolder.setDivider(dividerDrawable);
    }

    @Override
    protected Class getItemClass() {
        return SearchItem.class;
    }

    ItemClickListener<SearchItem> itemClickListener;

    public void setItemClickListener(ItemClickListener<SearchItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List payloads) {
        // Casts the item and forwards it to bindItem. getItemClass declares SearchItem as this
        // delegate's item type.
        bindItem((SearchItem) item, position, holder, payloads);
    }

}
