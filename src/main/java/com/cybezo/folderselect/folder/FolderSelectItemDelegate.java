/*
 * Renders list items as tappable file or folder rows for the picker pages. isForViewType accepts
 * any BaseItem, onCreateViewHolder builds a FileInfoHolder row, and onBindViewHolder casts the
 * item and hands it to bindItem. bindItem forwards each row tap to the optional ItemClickListener
 * and hides the row's more and checkbox controls, so taps are the only way a row is used.
 */
package com.cybezo.folderselect.folder;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.folderlist.holder.FileInfoHolder;
import com.cybezo.model.item.BaseItem;
import com.cybezo.ruijie.R;

import java.util.List;

public class FolderSelectItemDelegate extends ListAdapterDelegate {
    private Context context;
    private Drawable dividerDrawable;

    public FolderSelectItemDelegate(Context context) {
        super();
        this.context = context;
        // Loaded once and shared by every row this delegate binds.
        dividerDrawable = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.file_item, parent, false);
        return new FileInfoHolder(context, view);
    }


    private ItemClickListener<BaseItem> itemClickListener;

    /** A tap on a row. */
    public void setItemClickListener(ItemClickListener<BaseItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    protected void bindItem(final BaseItem baseItem, final int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        FileInfoHolder itemInfoHolder = (FileInfoHolder) holder;
        // The tap handler captures the item and the position given to this bind; a null listener
        // makes taps do nothing.
        itemInfoHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) itemClickListener.onItemClick(v, baseItem, position);
            }
        });
        itemInfoHolder.bindItem(baseItem);
        itemInfoHolder.setMoreVisible(false);
        itemInfoHolder.setDivider(dividerDrawable);
        itemInfoHolder.setCheckBoxVisible(false);
    }


    @Override
    public boolean isForViewType(Object o) {
        return BaseItem.class.isInstance(o);
    }

    @Override
    protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List list) {
        bindItem((BaseItem) item, position, holder, list);
    }


}
