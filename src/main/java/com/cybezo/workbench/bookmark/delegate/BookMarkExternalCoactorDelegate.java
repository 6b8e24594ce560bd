/*
 * Turns bookmarks of type user or enterprise into rows of the shared folder-home layout.
 * isForViewType selects these bookmarks, createItemHolder inflates the row, and bindItem fills it.
 * A single divider drawable is loaded in the constructor and reused for every row. For each row it
 * passes through decorateDivider with that row's bookmark before the holder receives it.
 */
package com.cybezo.workbench.bookmark.delegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cybezo.folderlist.home.ExternalCoactorItemHolderV2;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.ruijie.R;

public class BookMarkExternalCoactorDelegate extends BookMarkBaseItemDelegate {

    private Drawable divider;

    public BookMarkExternalCoactorDelegate(Context context) {
        super(context);
        divider = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
    }

    @Override
    protected void bindItem(BookMarkItem item, int position,RecyclerView.ViewHolder holder) {
        // Holders of any other class are skipped without change, so a row that another delegate
        // built is never filled here.
        if (holder instanceof ExternalCoactorItemHolderV2) {
            ((ExternalCoactorItemHolderV2) holder).bindBookMarkItem(item);
            ((ExternalCoactorItemHolderV2) holder).setDividerDrawable(decorateDivider(item,divider));
        }
    }

    @Override
    public boolean isForViewType(Object item) {
        // Both checks must pass: a non-bookmark object, or a bookmark of any other type, is left
        // for other delegates.
        return item instanceof BookMarkItem && ((BookMarkItem) item).isType(BookMarkType.user, BookMarkType.enterprise);
    }

    @Override
    protected RecyclerView.ViewHolder createItemHolder(ViewGroup parent) {
        return new ExternalCoactorItemHolderV2(LayoutInflater.from(getContext()).inflate(R.layout.folder_home_common_item, parent, false));
    }
}
