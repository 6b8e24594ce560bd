/*
 * Adapter delegate for FileItem entries. It inflates each row into an ExternsionFileItemHolder,
 * binds the item, and marks the row checked only when the item's id equals the one id stored
 * through setSelectedItemId. Changing that id does not redraw anything by itself; rows show the
 * new state when they are next bound.
 */
package com.cybezo.folderselect.file;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cybezo.model.item.FileItem;
import com.cybezo.ruijie.R;

import java.util.List;

public class ExtersionFileItemDelegate extends ListAdapterDelegate {
    Context context;
    /**
     * Starts at -1, so no row is checked until an id is set, unless an item's id is also -1.
     */
    private long selectedItemId=-1;

    public ExtersionFileItemDelegate(Context context) {
        // Checked here because the context is later used to inflate every row.
        if (context == null) throw new NullPointerException("context");
        this.context = context;
    }

    @Override
    protected Class getItemClass() {
        return FileItem.class;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ExternsionFileItemHolder(LayoutInflater.from(context).inflate(R.layout.extersion_select_path_item, parent, false),context);
    }
    public void setSelectedItemId(long id){
        selectedItemId=id;
    }
    @SuppressWarnings("Unchecked")
    protected void bindFileItem(FileItem item, int position, ViewHolder holder, List<Object> payloads) {
        ExternsionFileItemHolder pHolder = (ExternsionFileItemHolder) holder;
        pHolder.bindItem(item);
            // Both branches set the state, because a recycled holder can still carry the checked
            // flag of the item it showed before.
            if(item.getItemId()==selectedItemId) {
                pHolder.setChecked(true);
            }else {
                pHolder.setChecked(false);
            }
        }


    @Override
    @SuppressWarnings("unchecked")
    protected void onBindViewHolder(Object item, int position, ViewHolder holder, List payloads) {
        bindFileItem((FileItem) item, position, holder, payloads);
    }
}
