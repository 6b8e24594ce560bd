/*
 * Renders each list item as a file row with a delete button, for a list where rows can only be
 * removed and not opened or selected. The adapter asks isForViewType whether it handles an object,
 * then onCreateViewHolder builds the row and onBindViewHolder casts the item and passes it to
 * bindItem. bindItem fills a FileInfoHolder, hides its more and checkbox controls and wires the
 * delete button. The button reports to the listener given through setDeleteListener, so that
 * listener should be set before rows can be tapped.
 */
package com.cybezo.folderselect.folder;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.folderlist.holder.FileInfoHolder;
import com.cybezo.folderselect.OnItemDeleteButtonClickListener;
import com.cybezo.model.item.BaseItem;
import com.cybezo.ruijie.R;

import java.util.List;

public class DeletableFolderItemDelegate extends ListAdapterDelegate {
    /**
     * Receives the position and item of the row whose delete button was pressed; it is left unset
     * until setDeleteListener is called.
     */
    OnItemDeleteButtonClickListener deleteListener;
    private Context context;
    private Drawable dividerDrawable;

    public DeletableFolderItemDelegate(Context context) {
        super();
        this.context = context;
        // The divider is loaded once here and shared by every row this delegate binds.
        dividerDrawable = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.deletable_file_item, parent, false);
        return new FileInfoHolder(context, view);
    }


    public void setDeleteListener(OnItemDeleteButtonClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }


    /**
     * The delete handler captures the position passed to this bind, so it reports that index until
     * the row is bound again.
     */
    protected void bindItem(BaseItem baseItem, final int position, final RecyclerView.ViewHolder holder, List<Object> payloads) {
        FileInfoHolder itemInfoHolder = (FileInfoHolder) holder;
        itemInfoHolder.bindItem(baseItem);
        itemInfoHolder.setItemClickable(false);
        itemInfoHolder.setMoreVisible(false);
        itemInfoHolder.setDivider(dividerDrawable);
        itemInfoHolder.setCheckBoxVisible(false);
        final BaseItem item = baseItem;
        holder.itemView.findViewById(R.id.delete_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteListener.onDeleteClick(position, item);
            }
        });
    }


    @Override
    public boolean isForViewType(Object o) {
        // Accepts any BaseItem, subclasses included, so this delegate claims every item in the
        // list.
        return BaseItem.class.isInstance(o);
    }

    @Override
    protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List list) {
        bindItem((BaseItem) item, position, holder, list);
    }
}
