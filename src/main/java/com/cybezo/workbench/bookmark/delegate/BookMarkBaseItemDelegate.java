/*
 * Base adapter delegate for bookmark rows. Each row nests the subclass's content holder inside a
 * BookMarkHolder that adds a pin tag, and that inside a SwipeViewHolder with a swipe menu. Binding
 * builds two swipe buttons, delete and pin or unpin, and forwards their text to the menu listener;
 * BookMarkPresenter.handleMenuClick compares exactly these strings. Subclasses supply the content
 * holder and its binding and narrow isForViewType to their bookmark types.
 */
package com.cybezo.workbench.bookmark.delegate;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;
import adapterdelegates.ListDividerItemDecoration;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cybezo.common.MenuItemBean;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.common.swipedelegate.SwipeViewHolder;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.ruijie.R;

import java.util.List;

public abstract class BookMarkBaseItemDelegate extends ListAdapterDelegate {
    private Context context;
    OnSwipeMenuClickListener<BookMarkItem> menuClickListener;

    public BookMarkBaseItemDelegate(Context context) {
        this.context = context;
    }


    @Override
    protected void onBindViewHolder(Object data, int position, RecyclerView.ViewHolder holder, List objects) {
        // The cast relies on isForViewType having accepted only BookMarkItem data.
        bindItemWithMenu((BookMarkItem) data, position, holder, objects);
    }

    /**
     * 绑定子delegate的listener
     *
     * @param clickListener
     */
    public void setMenuClickListener(OnSwipeMenuClickListener<BookMarkItem> clickListener) {
        this.menuClickListener = clickListener;
    }

    ItemClickListener<BookMarkItem> onItemClickListener;

    /**
     * Told of a tap on a row.
     */
    public void setOnItemClickListener(ItemClickListener<BookMarkItem> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The returned holder becomes BookMarkHolder.contentHolder and is handed back to bindItem on
     * every bind.
     */
    protected abstract RecyclerView.ViewHolder createItemHolder(ViewGroup parent);

    protected abstract void bindItem(BookMarkItem data, int position, RecyclerView.ViewHolder holder);

    @Override
    public boolean isForViewType(Object data) {
        return data instanceof BookMarkItem;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Final so every row keeps the swipe, pin-tag and content nesting that bindItemWithMenu
        // unwraps.
        return new SwipeViewHolder(context, parent, new BookMarkHolder(context, parent, createItemHolder(parent)));
    }


    /**
     * Does nothing unless the holder is the SwipeViewHolder built in onCreateViewHolder. Menu
     * buttons and click listeners are rebuilt on every bind, so a recycled row reports the item it
     * now shows, and the pin button label follows that item's current pin state.
     */
    protected final void bindItemWithMenu(final BookMarkItem data, int position, RecyclerView.ViewHolder holder, List<Object> objects) {
        if (holder instanceof SwipeViewHolder) {
            ((SwipeViewHolder) holder).setMenuItemsArray(new MenuItemBean(context.getString(R.string.delete_common_use))
                            .setTextColor(ContextCompat.getColor(context, R.color.white))
                            .setBgColor(ContextCompat.getColor(context, R.color.swipe_button_bg_common_use)),
                    new MenuItemBean(context.getString(data.isTop() ? R.string.cancel_from_top : R.string.set_to_top))
                            .setTextColor(ContextCompat.getColor(context, R.color.white))
                            .setBgColor(ContextCompat.getColor(context, R.color.swipe_button_bg_top)));
            ((SwipeViewHolder) holder).setItemClickListener(new ItemClickListener<MenuItemBean>() {
                @Override
                public void onItemClick(View v, MenuItemBean menuItem, int position) {
                    if (menuClickListener != null) {
                        // The menu text is passed as the title, and the position argument is
                        // always 0 here.
                        menuClickListener.onSwipeMenuClick(v, menuItem.text, data, 0);
                    }
                }
            });
            BookMarkHolder itemHolder = (BookMarkHolder) ((SwipeViewHolder) holder).wrappedHolder;
            if (itemHolder != null) {
                itemHolder.setTopTagVisible(data.isTop());
                bindItem(data, position, itemHolder.contentHolder);
                // Captures the position as of this bind for the row tap callback.
                final int rowPosition = position;
                itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(v, data, rowPosition);
                        }
                    }
                });
            }
        }
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Hook that lets subclasses swap the divider per item; by default it returns the same divider.
     */
    protected Drawable decorateDivider(BookMarkItem data, Drawable divider) {
        return divider;
    }

    // wraps the content holder in a layout that shows the top tag
    static class BookMarkHolder extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {

        final RecyclerView.ViewHolder contentHolder;
        /**
         * Field initializers run after super(), so itemView is already the inflated wrapper when
         * the tag view is looked up.
         */
        private ImageView topTagView = (ImageView) itemView.findViewById(R.id.img_top_tag);

        public BookMarkHolder(Context cxt, ViewGroup parent, RecyclerView.ViewHolder contentHolder) {
            super(LayoutInflater.from(cxt).inflate(R.layout.bookmark_base_layout_with_top,parent,false));
            this.contentHolder = contentHolder;
            ((ViewGroup) itemView).addView(contentHolder.itemView,0);
        }

        @Override
        public Drawable getDividerDrawable(int position) {
            // Delegates to the content holder so the divider decoration sees the content's
            // divider. It returns null when the content holder does not supply one.
            return contentHolder instanceof ListDividerItemDecoration.DividerOperateInterface ?
                    ((ListDividerItemDecoration.DividerOperateInterface) contentHolder).getDividerDrawable(position) : null;
        }

        public void setTopTagVisible(boolean visible) {
            topTagView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
