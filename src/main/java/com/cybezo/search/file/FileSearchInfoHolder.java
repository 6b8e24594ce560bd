/*
 * Binds one search hit into a reused row, preferring the server's highlighted name and matched
 * content over the plain item fields. The shared ItemHolderTools binders handle the icon, name,
 * modified info and offline tag.
 */
package com.cybezo.search.file;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.folderlist.holder.BaseItemHolder;
import com.cybezo.folderlist.holder.holdertools.ItemHolderTools;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.SearchItem;
import com.cybezo.model.user.UserInfo;
import com.cybezo.ruijie.R;

/**
 * Row of a file search hit (file_search_item): icon, name with the matched words highlighted, the
 * modified info, the matched text of the content, and the offline tag.
 */
public class FileSearchInfoHolder extends BaseItemHolder {

    private final Context context;
    private final ImageView iconView;
    private final TextView nameView;
    private final TextView infoView;
    private final TextView contentView;
    /**
     * Public, and null-checked in bindOfflineState because the inflated layout may not contain the
     * tag view.
     */
    public final ImageView downloadTag;

    public FileSearchInfoHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        iconView = (ImageView) itemView.findViewById(R.id.album_thumb);
        nameView = (TextView) itemView.findViewById(R.id.album_name);
        infoView = (TextView) itemView.findViewById(R.id.album_date);
        contentView = (TextView) itemView.findViewById(R.id.content);
        downloadTag = (ImageView) itemView.findViewById(R.id.iv_download_tag);
    }

    /**
     * The server marks the matched words in the highlighted fields with HTML tags.
     */
    private static CharSequence fromHtml(String text) {
        // Turns the tags into styled spans, so the marked words show formatted and the tags
        // themselves are not displayed.
        return Html.fromHtml(text);
    }

    public void bindSearchItem(SearchItem searchItem) {
        BaseItem item = searchItem.getItem();
        // A hit without an item leaves the row untouched.
        if (item == null) {
            return;
        }
        ItemHolderTools.bindIcon(context, item, iconView);
        // An empty or null highlighted name falls back to the item's own name.
        if (!TextUtils.isEmpty(searchItem.highlighted_name)) {
            nameView.setText(fromHtml(searchItem.highlighted_name));
        } else {
            ItemHolderTools.bindName(context, item, nameView);
        }
        ItemHolderTools.bindModifiedInfo(context, item, infoView);
        // Matched content wins over the highlighted description, and with neither the line is
        // hidden; visibility is set in every branch because rows are reused for other hits.
        if (!TextUtils.isEmpty(searchItem.content)) {
            contentView.setText(fromHtml(searchItem.content));
            contentView.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(searchItem.highlighted_description)) {
            contentView.setText(fromHtml(searchItem.highlighted_description));
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }
    }

    public void bindOfflineState(BaseItem item, UserInfo userInfo, ItemHolderTools.OfflineRunnable runnable) {
        if (downloadTag != null) {
            ItemHolderTools.bindOfflineTag(context, userInfo, item, downloadTag, runnable);
        }
    }

    public void setOnContentClickListener(View.OnClickListener listener) {
        // Listens on the whole row, not on a single child view.
        itemView.setOnClickListener(listener);
    }
}
