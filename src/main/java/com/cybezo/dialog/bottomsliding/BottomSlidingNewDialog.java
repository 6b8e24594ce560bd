/*
 * Shows a bottom-anchored, draggable menu dialog whose content comes from a ViewHolderBinder
 * filled in beforehand. The caller gives the binder a title, grouped menu items, an optional
 * confirm item and an optional cancel item, then passes it in with setHolderBinder. onCreateView
 * inflates the layout and asks the binder to bind the title, set up the RecyclerView, fill a
 * MenuItemAdapter and bind the cancel row. Clicks on list rows and on the cancel row all go
 * through itemClickListener, which dismisses the dialog and, 200 ms later, routes the click by the
 * item's menu type to the cancel, confirm or menu-item listener.
 */
package com.cybezo.dialog.bottomsliding;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListDividerItemDecoration;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.common.MenuItemBean;
import com.cybezo.dialog.bottomsliding.adapter.MenuGroupItemDelegate;
import com.cybezo.dialog.bottomsliding.adapter.MenuNormalItemDelegate;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.dialog.bottomsliding.listener.OnCancelClickedListener;
import com.cybezo.dialog.bottomsliding.listener.OnConfirmClickedListener;
import com.cybezo.ruijie.R;
import com.cybezo.widget.optiondialog.OptionDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class BottomSlidingNewDialog extends OptionDialog {

    /**
     * onCreateView uses this from its first steps, so setHolderBinder has to be called before the
     * dialog builds its view.
     */
    BottomSlidingNewDialog.ViewHolderBinder holderBinder;
    MenuItemClickListener menuItemClickListener;
    /**
     * Shared click entry point for list rows, through the delegates wired up in bindAdapter, and
     * for the cancel row. The dialog is dismissed at once and the typed listener runs 200 ms
     * later, so listeners run after closing has begun and receive the original view and position.
     * An item of any type other than the four checked here only dismisses the dialog.
     */
    ItemClickListener<MenuItemBean> itemClickListener = new ItemClickListener<MenuItemBean>() {
        @Override
        public void onItemClick(final View view, final MenuItemBean bean, final int i) {
            // dispatch after the dialog has started closing
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (bean.type.equals(MenuItemBean.MenuType.cancel)) {
                        if (cancelClickedListener != null) {
                            cancelClickedListener.onCancelClicked(view);
                        }
                    } else if (bean.type.equals(MenuItemBean.MenuType.confirm)) {
                        if (confirmClickedListener != null) {
                            confirmClickedListener.onConfirmClicked(view);
                        }
                    } else if (bean.type.equals(MenuItemBean.MenuType.normal)) {
                        if (menuItemClickListener != null) {
                            menuItemClickListener.onItemClick(bean, view, i);
                        }
                    } else if (bean.type.equals(MenuItemBean.MenuType.check)) {
                        if (menuItemClickListener != null) {
                            menuItemClickListener.onItemClick(bean, view, i);
                        }
                    }
                }
            }, 200);
            dismiss();
        }
    };
    /**
     * The default only dismisses. If setOnCancelClickedListener replaces it, the dialog still
     * closes, because itemClickListener dismisses before dispatching.
     */
    OnCancelClickedListener cancelClickedListener = new OnCancelClickedListener() {
        @Override
        public void onCancelClicked(View view) {
            dismiss();
        }
    };
    /**
     * Default that only dismisses, like the cancel default; a replacement set with
     * setOnConfirmClickedListener is called after the dismiss has already happened.
     */
    OnConfirmClickedListener confirmClickedListener = new OnConfirmClickedListener() {
        @Override
        public void onConfirmClicked(View view) {
            dismiss();
        }
    };

    public BottomSlidingNewDialog(Context context) {
        super(context);
    }

    /**
     * Builds the content in a fixed order: dialog behaviour first, then title, list and adapter,
     * then the cancel row's margin and the optional height cap. The adapter is attached before
     * updateItem, so the confirm item joins the already flattened list and is announced as a
     * change or an insertion.
     */
    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        setInterceptTouch(true);
        setGravity(Gravity.BOTTOM);
        setMargins(0, 0, 0, 0);
        setDragEnabled(true);
        setDragOverDistance(getResources().getDimensionPixelOffset(R.dimen.option_dialog_drag_over_distance));
        setShadow(true, maskColor);
        View rootView = inflater.inflate(R.layout.window_bottom_slidin, container, false);
        final RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        LinearLayout titleLayout = (LinearLayout) rootView.findViewById(R.id.layout_title);
        FrameLayout titleContainer = (FrameLayout) rootView.findViewById(R.id.titleContainer);
        holderBinder.bindTitle(titleContainer, titleLayout);
        // The divider lives inside the title layout, so it can only be seen when bindTitle left
        // that layout visible.
        titleLayout.findViewById(R.id.titleDivider).setVisibility(holderBinder.showTitleDivider ? View.VISIBLE : View.GONE);

        holderBinder.setupRecyclerView(recyclerView);
        MenuItemAdapter adapter = new MenuItemAdapter();
        holderBinder.bindAdapter(adapter, itemClickListener);
        recyclerView.setAdapter(adapter);
        // The confirm item goes after all grouped items, or replaces an equal item already in the
        // list.
        if (holderBinder.confirmItem != null) {
            adapter.updateItem(holderBinder.confirmItem);
        }

        // The list's bottom margin reserves room below it for the cancel row. The cast requires
        // the list's parent to give it FrameLayout params.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
        TextView cancel = (TextView) rootView.findViewById(R.id.cancel);
        FrameLayout cancelLayout = (FrameLayout) rootView.findViewById(R.id.cancelLayout);
        if (holderBinder.cancelItem != null) {
            cancelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, holderBinder.cancelItem, 0);
                }
            });
            // The margin is one menu item height plus cancelPadding, truncated to int; for
            // example, a 144 px item height and 30 px padding give 174 px.
            layoutParams.bottomMargin = (int) (getResources().getDimension(R.dimen.drop_menu_item_height) + holderBinder.cancelPadding);
            cancelLayout.setVisibility(View.VISIBLE);
            cancelLayout.findViewById(R.id.cancel_divider).setVisibility(holderBinder.showCancelDivider ? View.VISIBLE : View.GONE);
        } else {
            // Without a cancel item the list reaches the bottom edge.
            layoutParams.bottomMargin = 0;
            cancelLayout.setVisibility(View.GONE);
        }
        recyclerView.setLayoutParams(layoutParams);
        // The height is only known after layout, so the cap is checked in the first pre-draw pass.
        // For example, a 900 px list with maxHeight 600 is set to 600, while a 400 px list is left
        // as it is.
        if (holderBinder != null && holderBinder.maxHeight > 0) {
            // limit the list height to maxHeight once it has been measured
            recyclerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (recyclerView.getHeight() > holderBinder.maxHeight) {
                        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
                        if (params != null) {
                            params.height = holderBinder.maxHeight;
                            recyclerView.setLayoutParams(params);
                        }
                    }
                    // The listener removes itself so the check runs only once. Returning false
                    // cancels this frame, so the next frame draws with the capped height.
                    recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                    return false;
                }
            });
        }
        // bindCancel runs last and can still hide the row when the cancel item's text is empty; it
        // does not touch the bottom margin set above.
        holderBinder.bindCancel(cancel, cancelLayout);
        return rootView;
    }

    /**
     * Returns this for chaining; it has to be called before the dialog creates its view.
     */
    public BottomSlidingNewDialog setHolderBinder(ViewHolderBinder holderBinder) {
        this.holderBinder = holderBinder;
        return this;
    }

    public ViewHolderBinder getHolderBinder() {
        return holderBinder;
    }

    public void setOnCancelClickedListener(OnCancelClickedListener cancelClickedListener) {
        this.cancelClickedListener = cancelClickedListener;
    }

    public void setOnConfirmClickedListener(OnConfirmClickedListener confirmClickedListener) {
        this.confirmClickedListener = confirmClickedListener;
    }

    /**
     * Receives both normal and check items, together with the bean, the clicked view and the
     * adapter position.
     */
    public void setOnMenuItemClickListener(MenuItemClickListener menuItemClickListener) {
        this.menuItemClickListener = menuItemClickListener;
    }

    /**
     * Collects the dialog's content and performs the bindings onCreateView asks for; subclasses
     * can override the protected setup and bind methods to change how the title, list and cancel
     * row are built.
     */
    public static class ViewHolderBinder {
        public boolean showTitleDivider = true;
        public boolean showCancelDivider = false;
        /**
         * Pixels added to the item height to form the list's bottom margin; the starting value
         * comes from the slide_menu_bottom_cancel_padding dimension.
         */
        int cancelPadding;
        /**
         * A value of zero or less leaves the list height uncapped.
         */
        int maxHeight = 0;
        private MenuItemBean titleItem;
        MenuItemBean cancelItem;
        MenuItemBean confirmItem;
        /**
         * Keys are group headers of type group, or a placeholder of type none for ungrouped items;
         * insertion order is the display order.
         */
        protected LinkedHashMap<MenuItemBean, List<MenuItemBean>> groupedItems = new LinkedHashMap<>();

        private Context context;

        public ViewHolderBinder(Context context) {
            this.context = context;
            cancelPadding = (int) context.getResources().getDimension(R.dimen.slide_menu_bottom_cancel_padding);
        }

        public ViewHolderBinder setCancelPadding(int cancelPadding) {
            this.cancelPadding = cancelPadding;
            return this;
        }

        /**
         * Retypes the bean to cancel so the click router sends it to the cancel listener; passing
         * null throws.
         */
        public ViewHolderBinder setCancelItem(MenuItemBean cancelItem) {
            cancelItem.setMenuType(MenuItemBean.MenuType.cancel);
            this.cancelItem = cancelItem;
            return this;
        }

        /**
         * A null header becomes a new none-type placeholder, which MenuItemAdapter leaves out of
         * the list, so those items show without a header; a non-null header is retyped to group. A
         * first insertion stores the caller's list itself, while a merge stores a new combined
         * list.
         */
        public ViewHolderBinder addGroup(MenuItemBean item, List<MenuItemBean> values) {
            if (item == null) {
                item = new MenuItemBean(MenuItemBean.MenuType.none);
            } else {
                item.setMenuType(MenuItemBean.MenuType.group);
            }
            // An equal header already present gets the new items appended to its list, keeping
            // its insertion position.
            if (groupedItems.containsKey(item)) {
                List<MenuItemBean> value = new ArrayList<>(groupedItems.get(item));
                value.addAll(values);
                groupedItems.put(item, value);
            } else {
                groupedItems.put(item, values);
            }
            return this;
        }


        public ViewHolderBinder addItems(List<MenuItemBean> values) {
            return addGroup(null, values);
        }

        public ViewHolderBinder setShowTitleDivider(boolean showTitleDivider) {
            this.showTitleDivider = showTitleDivider;
            return this;
        }

        protected void setupRecyclerView(RecyclerView recyclerView) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.addItemDecoration(new ListDividerItemDecoration(context));
        }

        /**
         * Inflates the title row into the container, replacing anything already there, and binds
         * it with the regular row holder; without a title item the whole title layout is hidden.
         */
        protected void bindTitle(FrameLayout titleContainer, ViewGroup layoutTitle) {
            if (titleItem != null) {
                titleContainer.removeAllViews();
                View view = LayoutInflater.from(context).inflate(R.layout.menuitemlayout_title, titleContainer);
                new SlidingMenuItemHolder(view, context).bind(titleItem);
                layoutTitle.setVisibility(View.VISIBLE);
            } else {
                layoutTitle.setVisibility(View.GONE);
            }
        }

        protected void bindCancel(TextView cancel, ViewGroup cancelLayout) {
            // The row shows only for a cancel item whose text is not empty.
            if (cancelItem == null || TextUtils.isEmpty(cancelItem.text)) {
                cancelLayout.setVisibility(View.GONE);
            } else {
                cancelItem.setTextColor(cancelItem.getTextColor());
                cancel.setText(cancelItem.text);
                cancelLayout.setVisibility(View.VISIBLE);
            }
        }

        /**
         * The group delegate is added before the normal delegate, and both report clicks to the
         * dialog's shared listener; the grouped map is then flattened into the adapter's rows.
         */
        protected void bindAdapter(MenuItemAdapter adapter, ItemClickListener<MenuItemBean> itemClickListener) {
            MenuGroupItemDelegate groupItemDelegate = new MenuGroupItemDelegate(context);
            groupItemDelegate.setItemClickListener(itemClickListener);
            MenuNormalItemDelegate normalItemDelegate = new MenuNormalItemDelegate(context);
            normalItemDelegate.setItemClickListener(itemClickListener);
            adapter.addDelegate(groupItemDelegate);
            adapter.addDelegate(normalItemDelegate);
            adapter.setGroupedItems(groupedItems);
        }

        public ViewHolderBinder setTitleItem(MenuItemBean titleItem) {
            this.titleItem = titleItem;
            return this;
        }

        public ViewHolderBinder setShowCancelDivider(boolean showCancelDivider) {
            this.showCancelDivider = showCancelDivider;
            return this;
        }

        /**
         * Takes effect only if set before the view is created; unlike the other setters it does
         * not return the binder.
         */
        public void setMaxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
        }

        /**
         * Retypes the bean to confirm so clicks reach the confirm listener; passing null throws.
         */
        public ViewHolderBinder setConfirmItem(MenuItemBean confirmItem) {
            confirmItem.setMenuType(MenuItemBean.MenuType.confirm);
            this.confirmItem = confirmItem;
            return this;
        }
    }
}
