/*
 * Draws BaseItem rows: each FileInfoHolder is wrapped in a SwipeViewHolder, and onBindViewHolder
 * sets the row's look, its tap, long-press and more listeners and its swipe menu on every bind.
 * The optional MultiSelectPresenter, shared with the page, turns taps into selection toggles and
 * hides the more icon and the swipe menu while selection is on. Listeners are fields read when a
 * tap happens, so replacing one takes effect at once, while the more icon and the swipe menu only
 * change at the next bind.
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
import com.cybezo.folderlist.folderpage.select.MultiSelectPresenter;
import com.cybezo.folderlist.holder.FileInfoHolder;
import com.cybezo.model.item.BaseItem;
import com.cybezo.ruijie.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of a file or folder in a folder list (FileInfoHolder in a swipe row). A tap goes to the
 * item click listener, or toggles the item while the page is in multi-select mode; the "more"
 * icon and a long press go to their listeners; the swipe buttons (common use, share, delete)
 * go to the swipe menu listener with their text, which the page hands to ItemEventProcesser.
 */
public class FileItemDelegate extends ListAdapterDelegate<BaseItem> {

    private final Context context;
    private final Drawable dividerDrawable;
    /**
     * Overall switch; a row also needs a swipe listener, selection off and at least one permission
     * before it can swipe.
     */
    private boolean swipeEnabled;
    /**
     * Null means selection is never on.
     */
    private MultiSelectPresenter<BaseItem> multiSelectPresenter;
    private ItemClickListener<BaseItem> itemClickListener;
    private ItemClickListener<BaseItem> moreClickListener;
    private ItemClickListener<BaseItem> longClickListener;
    /**
     * Used by the more icon only when no more listener is set.
     */
    private ItemClickListener<BaseItem> detailClickListener;
    private OnSwipeMenuClickListener<BaseItem> swipeMenuClickListener;

    public FileItemDelegate(Context context) {
        // Swipe is on by default.
        this(context, true);
    }

    public FileItemDelegate(Context context, boolean swipeEnabled) {
        this.context = context;
        this.swipeEnabled = swipeEnabled;
        this.dividerDrawable = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
    }

    @Override
    protected Class getItemClass() {
        return BaseItem.class;
    }

    public void setMultiSelectPresenter(MultiSelectPresenter<BaseItem> multiSelectPresenter) {
        this.multiSelectPresenter = multiSelectPresenter;
    }

    /**
     * Same field as setItemClickListener; whichever is called last wins.
     */
    public void setOnItemClickListener(ItemClickListener<BaseItem> listener) {
        this.itemClickListener = listener;
    }

    public void setItemClickListener(ItemClickListener<BaseItem> listener) {
        this.itemClickListener = listener;
    }

    public void setOnMoreClickListener(ItemClickListener<BaseItem> listener) {
        this.moreClickListener = listener;
    }

    public void setOnItemLongClickListener(ItemClickListener<BaseItem> listener) {
        this.longClickListener = listener;
    }

    /** A tap on a folder row's detail area (the more icon, when no more listener is set). */
    public void setOnDetailClickListener(ItemClickListener<BaseItem> listener) {
        this.detailClickListener = listener;
    }

    public void setOnSwipeMenuClickListener(OnSwipeMenuClickListener<BaseItem> listener) {
        this.swipeMenuClickListener = listener;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.file_item, parent, false);
        FileInfoHolder infoHolder = new FileInfoHolder(context, view);
        // The adapter holds the swipe wrapper; onBindViewHolder reaches the file row again through
        // wrappedHolder.
        return new SwipeViewHolder(context, parent, infoHolder);
    }

    private boolean isSelectMode() {
        return multiSelectPresenter != null && multiSelectPresenter.isSelectMode();
    }

    /** The swipe buttons of an item, each shown only when the item allows it. */
    protected List<MenuItemBean> createSwipeMenu(BaseItem item) {
        List<MenuItemBean> menu = new ArrayList<>();
        int textColor = ContextCompat.getColor(context, R.color.swipe_button_text);
        // The common-use button always comes first, with its text following is_frequently_used;
        // share and delete follow only when allowed, so the menu has one to three buttons.
        menu.add(new MenuItemBean(context.getString(item.is_frequently_used ? R.string.delete_common_use : R.string.set_as_common_use))
                .setBgColor(ContextCompat.getColor(context, R.color.swipe_button_bg_common_use)).setTextColor(textColor));
        // Share needs the share permission and an item not marked share-disabled.
        if (PermissionsManager.hasSharePermission(item.parsePermissions()) && !item.is_share_disabled) {
            menu.add(new MenuItemBean(context.getString(R.string.share))
                    .setBgColor(ContextCompat.getColor(context, R.color.swipe_button_bg_share)).setTextColor(textColor));
        }
        if (PermissionsManager.canDeleteItems(context, item)) {
            menu.add(new MenuItemBean(context.getString(R.string.delete))
                    .setBgColor(ContextCompat.getColor(context, R.color.swipe_button_bg_delete)).setTextColor(textColor));
        }
        return menu;
    }

    @Override
    protected void onBindViewHolder(final BaseItem item, final int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        final SwipeViewHolder swipeHolder = (SwipeViewHolder) holder;
        final FileInfoHolder infoHolder = (FileInfoHolder) swipeHolder.wrappedHolder;
        final boolean selectMode = isSelectMode();
        infoHolder.bindItem(item);
        infoHolder.setDivider(dividerDrawable);
        infoHolder.setSelectionMode(selectMode);
        // The icon shows only outside selection and when at least one listener can answer it.
        infoHolder.setMoreVisible(!selectMode && (moreClickListener != null || detailClickListener != null || longClickListener != null));
        if (selectMode) {
            infoHolder.setChecked(multiSelectPresenter.isItemSelected(item));
        }
        // Preference is more, then detail, then long-press listener; with none set the tap does
        // nothing.
        infoHolder.setMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreClickListener != null) {
                    moreClickListener.onItemClick(v, item, position);
                } else if (detailClickListener != null) {
                    detailClickListener.onItemClick(v, item, position);
                } else if (longClickListener != null) {
                    longClickListener.onItemClick(v, item, position);
                }
            }
        });
        infoHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection is read again at tap time, since it may have changed since the bind.
                if (isSelectMode()) {
                    boolean selected = !multiSelectPresenter.isItemSelected(item);
                    multiSelectPresenter.setItemSelected(item, selected);
                    // The checkbox is updated directly, without a rebind.
                    infoHolder.setChecked(selected);
                } else if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, item, position);
                }
            }
        });
        infoHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed while selecting or when no
                // listener is set.
                if (isSelectMode() || longClickListener == null) return false;
                longClickListener.onItemClick(v, item, position);
                return true;
            }
        });
        // Example: swipe enabled, not selecting, listener set, but the item has no permission at
        // all: swipe is off and no menu is built.
        boolean swipe = swipeEnabled && !selectMode && swipeMenuClickListener != null
                && !PermissionsManager.hasNoPermission(item.parsePermissions());
        swipeHolder.setSwipeEnabled(swipe);
        // The menu is built on every bind, so it follows the item's current flags and permissions.
        if (swipe) {
            swipeHolder.setMenuItems(createSwipeMenu(item));
            swipeHolder.bindClickListener(item, swipeMenuClickListener);
        }
    }
}
