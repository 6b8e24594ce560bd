/*
 * Draws checkable menu rows for a delegate-based list adapter, which asks each delegate's
 * isForViewType which item it handles. onCreateViewHolder inflates the checkable row layout into a
 * CheckableMenuItemHolder, and onBindViewHolder casts the item and passes it to bindCheckableItem.
 * Taps on enabled rows go to the listener from setOnSelectedListener, but a row bound while no
 * listener was set gets no click handler until it is bound again.
 */
package com.cybezo.dialog.bottomsliding.adapter;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.common.CheckableMenuItemBean;
import com.cybezo.common.MenuItemBean;
import com.cybezo.dialog.bottomsliding.CheckableMenuItemHolder;
import com.cybezo.ruijie.R;

import java.util.List;

public class CheckableMenuItemDelegate extends ListAdapterDelegate {

    /**
     * Told which enabled checkable row the user picked.
     */
    public interface Listener<T> {
        void onSelected(T bean);
    }

    private Context context;
    private Listener<MenuItemBean> onSelectedListener;

    public void setOnSelectedListener(Listener<MenuItemBean> onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    public CheckableMenuItemDelegate(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.checkable_menu_item_layout, parent, false);
        return new CheckableMenuItemHolder(view, context);
    }

    protected void bindCheckableItem(final CheckableMenuItemBean item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        CheckableMenuItemHolder itemHolder = (CheckableMenuItemHolder) holder;
        itemHolder.bind(item);
        // Passing null for disabled rows also clears a handler that a recycled holder kept from an
        // earlier enabled row.
        holder.itemView.setOnClickListener(item.enable && onSelectedListener != null ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectedListener.onSelected(item);
            }
        } : null);
        // Only the first row hides its top divider: position 0 gives false, position 2 gives true.
        itemHolder.setTopDividerVisible(position > 0);
        itemHolder.setDividerVisible(true);
    }


    @Override
    public boolean isForViewType(Object item) {
        // Both the CheckableMenuItemBean class and the check type are needed, so a check-typed
        // plain MenuItemBean is not claimed here.
        return item instanceof CheckableMenuItemBean ? ((CheckableMenuItemBean) item).type.equals(MenuItemBean.MenuType.check) : false;
    }

    @Override
    protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List payloads) {
        bindCheckableItem((CheckableMenuItemBean) item, position, holder, payloads);
    }
}
