/*
 * Renders file and folder bookmarks as file rows that have a more button. The constructor loads
 * the divider drawable and the current user once. bindItem unwraps the bookmark's underlying item
 * and binds its options and path. It then branches: files get an offline tag driven by a runnable
 * built with the stored context, and folders have that tag hidden. Taps on the more button go to
 * the listener given to setItemClickListener.
 */
package com.cybezo.workbench.bookmark.delegate;

import adapterdelegates.ItemClickListener;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.folderlist.holder.FileInfoHolder;
import com.cybezo.folderlist.holder.holdertools.ItemHolderTools;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.user.UserInfo;
import com.cybezo.ruijie.R;
import com.cybezo.utils.SettingProvider;

public class BookMarkFolderFileDelegate extends BookMarkBaseItemDelegate {

    private Drawable divider;
    /**
     * Read when the more button is tapped, not when the row is bound, so it can be set after
     * binding but must be set before any tap.
     */
    ItemClickListener<BookMarkItem> itemClickListener;
    private UserInfo userInfo;

    public BookMarkFolderFileDelegate(Context context) {
        super(context);
        divider = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
        // Captured once at construction, so this delegate keeps the user that was current when it
        // was created.
        userInfo = SettingProvider.getCurrentUser(context);
        this.context2=context;
    }
    private Context context2;
    @Override
    protected void bindItem(final BookMarkItem item,final int position, RecyclerView.ViewHolder holder) {
        if (holder instanceof FileInfoHolder) {
            FileInfoHolder  holderT=  (FileInfoHolder)holder;
            BaseItem baseItem;
            baseItem = item.getItem();
            holderT.bindItemOptions(baseItem, false, true);
            // The same view, album_date, is passed in both view positions, so the path is written
            // into that one view.
            ItemHolderTools.bindPath(getContext(), baseItem, holderT.album_date, holderT.album_date, false);
            // The cast to FileItem is made only on this branch, where the item is not a folder.
            if (!baseItem.isFolder()) {
                holderT.bindOfflineTag(baseItem, userInfo, new ItemHolderTools.OfflineRunnable((FileItem) baseItem, holderT.downloadTag,context2));
            } else {
                // Overwrites any tag left on this recycled holder by an earlier binding, then
                // hides the offline tag for folders.
                holderT.downloadTag.setTag(item);
                holderT.downloadTag.setVisibility(View.GONE);
            }
            holderT.setDivider(decorateDivider(item,divider));
            holderT.setMoreVisible(true);
            // A new listener is made on each bind and captures this bind's item and position. If
            // the list shifts without a rebind, a click reports the old position.
            holderT.setMoreClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, item, position);
                }
            });
        }
    }

    @Override
    public boolean isForViewType(Object item) {
        return item instanceof BookMarkItem && ((BookMarkItem) item).isType(BookMarkType.file, BookMarkType.folder);
    }

    @Override
    protected RecyclerView.ViewHolder createItemHolder(ViewGroup parent) {
        return new FileInfoHolder(getContext(), LayoutInflater.from(getContext()).inflate(R.layout.file_item, parent, false));
    }

    public void setItemClickListener(ItemClickListener<BookMarkItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
