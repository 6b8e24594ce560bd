/*
 * Draws normal, confirm and cancel menu items as rows for a delegate-based list adapter, inflating
 * the plain menu item layout into a SlidingMenuItemHolder. onBindViewHolder casts the item and
 * passes it to bindNormalItem, which binds the holder, sets the tap handler and sets both
 * dividers. Taps go to the listener from setItemClickListener, and only rows bound while it is set
 * receive a handler.
 */
package com.cybezo.dialog.bottomsliding.adapter;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.common.MenuItemBean;
import com.cybezo.common.MenuItemBean.MenuType;
import com.cybezo.dialog.bottomsliding.SlidingMenuItemHolder;
import com.cybezo.ruijie.R;

import java.util.List;

public class MenuNormalItemDelegate extends ListAdapterDelegate {

    private Context context;

    private ItemClickListener<MenuItemBean> itemClickListener;

    public void setItemClickListener(ItemClickListener<MenuItemBean> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public MenuNormalItemDelegate(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.menuitemlayout, parent, false);
        return new SlidingMenuItemHolder(view, context);
    }

    protected void bindNormalItem(final MenuItemBean item, int position, final RecyclerView.ViewHolder holder, List<Object> payloads) {
        SlidingMenuItemHolder itemHolder = (SlidingMenuItemHolder) holder;
        itemHolder.bind(item);
        // Enabled rows report taps to the click listener with their current position.
        holder.itemView.setOnClickListener(item.enable && itemClickListener != null ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the holder's position at tap time, which can be RecyclerView.NO_POSITION if
                // the row was removed before the tap.
                itemClickListener.onItemClick(v, item, holder.getAdapterPosition());
            }
        } : null);
        // Unlike the grid and group delegates, the top divider is hidden only at position 0 and
        // the bottom divider always shows; position 1 shows both.
        itemHolder.setTopDividerVisible(position > 0);
        itemHolder.setDividerVisible(true);
    }

    @Override
    public boolean isForViewType(Object item) {
        if (item instanceof MenuItemBean) {
            MenuType type = ((MenuItemBean) item).type;
            // These three types share one layout; normal is also accepted by MenuGridItemDelegate.
            if (type.equals(MenuType.normal) || type.equals(MenuType.confirm) || type.equals(MenuType.cancel))
                return true;
        }
        return false;
    }

    @Override
    protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List payloads) {
        bindNormalItem((MenuItemBean) item, position, holder, payloads);
    }
}
