/*
 * Draws normal and none menu items as grid cells for a delegate-based list adapter, each in a
 * SlidingMenuItemHolder built from a layout fixed at construction. onBindViewHolder casts the item
 * and passes it to bindGridItem, which binds the holder, sets the tap handler and sets the
 * divider. Whether a cell gets a tap handler is decided when it is bound, from its enable flag and
 * whether setItemClickListener has supplied a listener.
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

public class MenuGridItemDelegate extends ListAdapterDelegate {
    private final Context context;
    private final int layoutRes;
    private ItemClickListener<MenuItemBean> itemClickListener;

    public void setItemClickListener(ItemClickListener<MenuItemBean> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public MenuGridItemDelegate(Context context) {
        // Defaults to R.layout.menugriditemlayout; the second constructor takes another layout id
        // but still uses SlidingMenuItemHolder.
        this(context, R.layout.menugriditemlayout);
    }

    public MenuGridItemDelegate(Context context, int layoutRes) {
        this.context = context;
        this.layoutRes = layoutRes;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        return new SlidingMenuItemHolder(view, context);
    }

    protected void bindGridItem(final MenuItemBean item, int position, final RecyclerView.ViewHolder holder, List<Object> payloads) {
        SlidingMenuItemHolder itemHolder = (SlidingMenuItemHolder) holder;
        itemHolder.bind(item);
        // Enabled rows report taps to the click listener with their current position.
        holder.itemView.setOnClickListener(item.enable && itemClickListener != null ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time, so the position follows inserts and removals made since
                // binding, and is RecyclerView.NO_POSITION once the row has left the adapter.
                itemClickListener.onItemClick(v, item, holder.getAdapterPosition());
            }
        } : null);
        // The first cell (position 0) shows no divider; every later cell shows one.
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
            // MenuNormalItemDelegate also accepts normal, so which of the two draws a normal item
            // depends on how the adapter is set up.
            if (type.equals(MenuType.normal) || type.equals(MenuType.none))
                return true;
        }
        return false;
    }

    @Override
    protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List payloads) {
        bindGridItem((MenuItemBean) item, position, holder, payloads);
    }
}
