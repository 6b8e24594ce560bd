/*
 * Shows external coactors as swipeable list rows. Each row is an ExternalCoactorItemHolderV2
 * wrapped in a SwipeViewHolder, and every bind builds a one-entry swipe menu that marks or unmarks
 * the coactor for common use. The layout is read when holders are created, while the swipe flag,
 * menu adapter and click listener are read on each bind, so they should be set before rows appear.
 * A tap on a menu entry is passed on with the entry's text to the swipe menu click listener.
 */
package com.cybezo.folderlist.home;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.common.MenuItemBean;
import com.cybezo.common.swipedelegate.IMenuHolder;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.common.swipedelegate.SwipeViewHolder;
import com.cybezo.model.DataTypes;
import com.cybezo.ruijie.R;

import java.util.List;

public class ExternalCoactorItemDelegate extends ListAdapterDelegate {
    private Context context;
    /**
     * Loaded once in the constructor; the same drawable instance goes to every bound holder.
     */
    private Drawable dividerDrawable;

    private int layoutRes = R.layout.folder_home_common_item;
    private boolean swipeMenuEnabled = true;

    public ExternalCoactorItemDelegate(Context context) {
        this.context = context;
        dividerDrawable = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The inflated row becomes the SwipeViewHolder's wrapped holder, which bindCoactor later
        // takes back out through wrappedHolder.
        return new SwipeViewHolder(context, parent, new ExternalCoactorItemHolderV2(LayoutInflater.from(context).inflate(layoutRes, parent, false)));
    }


    @Override
    protected Class getItemClass() {
        // Declares ExternalCoactor as this delegate's item type; onBindViewHolder relies on it
        // when it casts the item.
        return DataTypes.ExternalCoactor.class;
    }

    @Override
    protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List payloads) {
        bindCoactor((DataTypes.ExternalCoactor) item, position, holder, payloads);
    }


    /**
     * Only holders created after this call use the new layout, because the value is read in
     * onCreateViewHolder.
     */
    public void setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    OnSwipeMenuClickListener<DataTypes.ExternalCoactor> swipeMenuClickListener;

    public void setSwipeMenuClickListener(OnSwipeMenuClickListener<DataTypes.ExternalCoactor> swipeMenuClickListener) {
        this.swipeMenuClickListener = swipeMenuClickListener;
    }

    /**
     * Sets up the swipe menu when enabled, then replaces the click listener and fills the wrapped
     * holder with the coactor's data and the shared divider.
     */
    protected void bindCoactor(final DataTypes.ExternalCoactor coactor, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        SwipeViewHolder swipeViewHolder = (SwipeViewHolder) holder;
        if (swipeMenuEnabled) {
            // The menu has a single entry at index 0, so any menuPosition passed back through
            // IMenuHolder must be 0. A marked coactor gets the delete_common_use title and an
            // unmarked one gets set_as_common_use.
            final MenuItemBean[] items = new MenuItemBean[]{new MenuItemBean(coactor.isMarked() ? context.getString(R.string.delete_common_use) : context.getString(R.string.set_as_common_use))
                    .setTextColor(ContextCompat.getColor(context, R.color.white))
                    .setBgColor(ContextCompat.getColor(context, R.color.swipe_button_bg_common_use))};
            if (swipeMenuAdapter != null) {
                // The page may retitle or recolour the entries before they are shown.
                swipeMenuAdapter.onShowMenuUser(new IMenuHolder() {
                    @Override
                    public void changeTitle(String title, int menuPosition) {
                        items[menuPosition].setText(title);
                    }

                    @Override
                    public void changeBackground(int menuPosition, int color) {
                        items[menuPosition].setBgColor(color);
                    }
                }, position, 0, coactor);
            }
            // Attached only after the adapter has had its chance to change titles or colours, so
            // those changes are shown.
            swipeViewHolder.setMenuItemsArray(items);
        }
        // Runs on every bind, so a recycled holder takes on the current setting even when no menu
        // was built.
        swipeViewHolder.setSwipeEnabled(swipeMenuEnabled);
        // A new listener is set on each bind so that the closure points at this row's coactor and
        // not at one bound to the holder earlier.
        swipeViewHolder.setItemClickListener(new ItemClickListener<MenuItemBean>() {
            @Override
            public void onItemClick(View view, MenuItemBean item, int position) {
                if (swipeMenuClickListener != null) {
                    // The action is identified only by the entry's text, which may be a title set
                    // through changeTitle. The position passed is always 0, not the row position.
                    swipeMenuClickListener.onSwipeMenuClick(view, item.text, coactor, 0);
                }
            }
        });

        // The null check skips filling the row if there is no wrapped holder.
        ExternalCoactorItemHolderV2 mHolder = (ExternalCoactorItemHolderV2) swipeViewHolder.wrappedHolder;
        if (mHolder != null) {
            mHolder.bindCoactor(coactor);
            mHolder.setDividerDrawable(dividerDrawable);
        }
    }


    public void setSwipeMenuEnabled(boolean swipeMenuEnabled) {
        this.swipeMenuEnabled = swipeMenuEnabled;
    }

    /**
     * Optional; when null, the menu keeps its default title and colours.
     */
    private ExternalCoactorSwipeMenuAdapter swipeMenuAdapter;

    public void setSwipeMenuAdapter(ExternalCoactorSwipeMenuAdapter swipeMenuAdapter) {
        this.swipeMenuAdapter = swipeMenuAdapter;
    }

    /**
     * Lets the page adjust the swipe entries of a coactor row (title, background) each time the
     * row is bound.
     */
    public abstract static class ExternalCoactorSwipeMenuAdapter {
        protected final Context context;

        public ExternalCoactorSwipeMenuAdapter(Context context) {
            this.context = context;
        }

        /**
         * Called from bindCoactor with menuPosition 0, before the menu is attached. Calls made on
         * holder change the same items array that the row then shows.
         */
        protected abstract void onShowMenuUser(IMenuHolder holder, int position, int menuPosition, DataTypes.ExternalCoactor coactor);
    }
}
