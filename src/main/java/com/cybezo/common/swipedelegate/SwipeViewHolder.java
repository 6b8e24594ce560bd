/*
 * Wraps another list row holder so that its row sits inside a swipe layout, whose revealed area
 * holds a row of menu buttons. The constructor inflates the swipe row, fills the annotated fields
 * through ViewBinder and moves the wrapped holder's item view into the swipe layout. setMenuItems
 * builds one button per MenuItemBean and rebuilds only when the list differs from the last one. It
 * wires each button to close the swipe layout first and then report the click. bindClickListener
 * can then replace those handlers with ones that also carry a data item; both wiring loops rely on
 * button i matching menuItems entry i.
 */
package com.cybezo.common.swipedelegate;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListDividerItemDecoration;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cybezo.common.MenuItemBean;
import com.cybezo.ruijie.R;
import com.cybezo.utils.SystemHelper;
import com.cybezo.view.SwipeMenuLayout;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SwipeViewHolder extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {
    /**
     * Its itemView is added to swipeMenuLayout in the constructor, so that view must not already
     * have a parent, or addView throws.
     */
    public final RecyclerView.ViewHolder wrappedHolder;

    @ViewBind(id = R.id.swipe_menu_layout)
    SwipeMenuLayout swipeMenuLayout;

    @ViewBind(id = R.id.swipe_button_layout)
    private LinearLayout swipeButtonLayout;

    private Context context;

    private List<MenuItemBean> menuItems;

    public SwipeViewHolder(Context context, ViewGroup parent, RecyclerView.ViewHolder wrappedHolder) {
        super(LayoutInflater.from(context).inflate(R.layout.adapter_swipe_item, parent, false));
        this.wrappedHolder = wrappedHolder;
        this.context = context;
        // Must run before swipeMenuLayout is used on the next line, since it fills the @ViewBind
        // fields from itemView.
        ViewBinder.bind(this, itemView);
        swipeMenuLayout.addView(wrappedHolder.itemView);
    }

    /**
     * Read only when the swipe layout has closed after a tap, not when the buttons are built.
     * Setting it after setMenuItems therefore still takes effect.
     */
    ItemClickListener<MenuItemBean> itemClickListener;

    @Override
    public Drawable getDividerDrawable(int position) {
        // Uses the wrapped holder's divider when that holder implements the same interface, and
        // returns null otherwise.
        return wrappedHolder != null && wrappedHolder instanceof ListDividerItemDecoration.DividerOperateInterface ? ((ListDividerItemDecoration.DividerOperateInterface) wrappedHolder).getDividerDrawable(position) : null;
    }

    /**
     * Keeps the bean and data given at creation and hands them to onSwipeButtonClick, so each
     * button's handler holds its own pair.
     */
    abstract static class SwipeButtonClickListener<T> implements View.OnClickListener {
        private MenuItemBean bean;
        private T data;

        public SwipeButtonClickListener(MenuItemBean bean, T data) {
            this.bean = bean;
            this.data = data;
        }

        @Override
        public void onClick(View v) {
            onSwipeButtonClick(v, bean, data);
        }

        public abstract void onSwipeButtonClick(View view, MenuItemBean bean, T data);
    }

    public SwipeViewHolder setMenuItems(List<MenuItemBean> menuItems) {
        // A null list leaves the buttons and their listeners as they are.
        if (menuItems == null)
            return this;
        // Rebuilds only when the list differs by MenuItemBean.equals; an equal list reuses the
        // existing buttons. For example, [Delete] followed by [Delete] keeps the one button, while
        // [Delete] followed by [Top, Delete] removes it and adds two.
        if (!areMenusEqual(this.menuItems, menuItems)) {
            swipeButtonLayout.removeAllViews();
            for (MenuItemBean bean : menuItems) {
                AppCompatButton button = new AppCompatButton(context);
                button.setTextAppearance(context, R.style.SwipeMenuButton);
                // Only positive view ids are applied; otherwise the button keeps View.NO_ID.
                if (bean.view_id > 0)
                    button.setId(bean.view_id);
                button.setText(bean.text);
                button.setBackgroundColor(bean.bgColor);
                button.setTextColor(bean.getTextColor());
                int horizontalPadding = SystemHelper.dpToPx(context, 18);
                button.setPadding(horizontalPadding, 0, horizontalPadding, 0);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                swipeButtonLayout.addView(button, layoutParams);
            }
        }
        // Listeners are set on every call, even when the buttons were reused, so any handlers set
        // by bindClickListener are replaced.
        for (int i = 0; i < menuItems.size(); i++) {
            final MenuItemBean bean = menuItems.get(i);
            // position is the index in menuItems, matched to the child button at the same index.
            final int position = i;
            swipeButtonLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The swipe layout is closed first, and the listener runs from the close
                    // callback.
                    swipeMenuLayout.closeWithCallback(new Runnable() {
                        @Override
                        public void run() {
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(view, bean, position);
                            }
                        }
                    });
                }
            });
        }
        // Stored after the rebuild so the next call compares against this list. It is the caller's
        // list itself, not a copy.
        this.menuItems = menuItems;
        return this;
    }

    /**
     * A null array becomes an empty list, which removes all buttons unless the last list was empty
     * as well.
     */
    public SwipeViewHolder setMenuItemsArray(MenuItemBean... menuItems) {
        List<MenuItemBean> items = new ArrayList<>();
        if (menuItems != null) {
            Collections.addAll(items, menuItems);
        }
        setMenuItems(items);
        return this;
    }

    public void setItemClickListener(ItemClickListener<MenuItemBean> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public <E> void bindClickListener(final E data, final OnSwipeMenuClickListener<E> listener) {
        // Does nothing before the first setMenuItems call. After that it replaces each button's
        // handler, so clicks go to listener with bean.text, data and bean.view_id instead of to
        // itemClickListener.
        if (menuItems != null) {
            for (int i = 0; i < menuItems.size(); i++) {
                final MenuItemBean bean = menuItems.get(i);
                swipeButtonLayout.getChildAt(i).setOnClickListener(new SwipeButtonClickListener<E>(bean, data) {
                    @Override
                    public void onSwipeButtonClick(final View view, final MenuItemBean bean, final E data) {
                        swipeMenuLayout.closeWithCallback(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onSwipeMenuClick(view, bean.text, data, bean.view_id);
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Two nulls count as equal. Otherwise the lists must be the same size and hold equal items in
     * the same order, using MenuItemBean.equals; e.g. [A, B] and [B, A] do not count as equal.
     */
    public boolean areMenusEqual(List<MenuItemBean> bean1s, List<MenuItemBean> bean2s) {
        return (bean1s == null && bean2s == null) || (bean1s != null && bean2s != null && bean1s.size() == bean2s.size() &&
                bean1s.equals(bean2s));
    }

    public void setSwipeEnabled(boolean isEnabled){
        if (swipeMenuLayout != null) {
            swipeMenuLayout.setSwipeEnable(isEnabled);
        }
    }
}
