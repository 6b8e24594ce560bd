/*
 * Draws group and title menu items for a delegate-based list adapter, inflating the group item
 * layout into a SlidingMenuItemHolder. The adapter picks this delegate through isForViewType, then
 * onBindViewHolder casts the item and passes it to bindGroupItem. Taps on enabled items reach the
 * listener from setItemClickListener; an item bound while no listener was set stays without a
 * handler until rebound.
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

public class MenuGroupItemDelegate extends ListAdapterDelegate {

    private Context context;

    private ItemClickListener<MenuItemBean> itemClickListener;

    public void setItemClickListener(ItemClickListener<MenuItemBean> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public MenuGroupItemDelegate(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.menugroupitemlayout, parent, false);
        return new SlidingMenuItemHolder(view, context);
    }

    protected void bindGroupItem(final MenuItemBean item, int position, final RecyclerView.ViewHolder holder, List<Object> payloads) {
        SlidingMenuItemHolder itemHolder = (SlidingMenuItemHolder) holder;
        itemHolder.bind(item);
        // Enabled rows report taps to the click listener with their current position.
        holder.itemView.setOnClickListener(item.enable && itemClickListener != null ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is fetched on each tap rather than captured at bind, so it stays
                // right after the list shifts without a rebind.
                itemClickListener.onItemClick(v, item, holder.getAdapterPosition());
            }
        } : null);
        // Position 0 hides the divider and every later position shows it, the same rule as the
        // grid delegate.
        if (position == 0) {
            itemHolder.setDividerVisible(false);
        } else {
            itemHolder.setDividerVisible(true);
        }
    }

    @Override
    public boolean isForViewType(Object item) {
        if (item instanceof MenuItemBean) {
            MenuType type = ((MenuItemBean) item).type;
            // Any other type, and any item that is not a MenuItemBean, falls through to false.
            if (type.equals(MenuType.group) || type.equals(MenuType.title))
                return true;
        }
        return false;
    }

    @Override
    protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List payloads) {
        bindGroupItem((MenuItemBean) item, position, holder, payloads);
    }
}
