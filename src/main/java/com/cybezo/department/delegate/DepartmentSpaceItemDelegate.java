/*
 * Binds Department items as swipeable rows: onCreateViewHolder wraps a DepartmentItemHolderV2
 * inside a SwipeViewHolder, and bindDepartment fills the inner holder and then sets up a one-entry
 * swipe menu that toggles a department's common-use status. Row taps go to the listener from
 * setOnItemClickListener and menu taps to the one from setMenuClickListener. Both listeners are
 * optional and ignored when null. The swipe, root-label and root-icon setters are read on each
 * bind, while setLayoutRes affects only holders created afterwards.
 */
package com.cybezo.department.delegate;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.common.MenuItemBean;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.common.swipedelegate.SwipeViewHolder;
import com.cybezo.department.holder.DepartmentItemHolderV2;
import com.cybezo.model.department.Department;
import com.cybezo.ruijie.R;

import java.util.List;

public class DepartmentSpaceItemDelegate extends ListAdapterDelegate {

    /**
     * Read in onCreateViewHolder, so changing it through setLayoutRes leaves holders already
     * created on the old layout.
     */
    private int layoutRes = R.layout.department_item_v2;

    private Context context;
    private LayoutInflater inflater;

    OnSwipeMenuClickListener<Department> menuClickListener;
    private boolean swipeEnabled = true;
    /**
     * When true, rows are bound with a label and icon that depend on whether the department is the
     * root; when false, bindDepartmentInfo is used and isRoot is never consulted.
     */
    private boolean rootAware = false;
    private boolean showRootIcon = true;
    private Drawable divider;

    public DepartmentSpaceItemDelegate(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        divider = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        DepartmentItemHolderV2 holder = new DepartmentItemHolderV2(inflater.inflate(layoutRes, parent, false));
        return new SwipeViewHolder(context, parent, holder);
    }

    public void setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public void setMenuClickListener(OnSwipeMenuClickListener<Department> menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    ItemClickListener<Department> itemClickListener;

    /** A tap on the department row. */
    public void setOnItemClickListener(ItemClickListener<Department> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    protected void bindDepartment(final Department item, final int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        // Holders of other types are left untouched, including their swipe state.
        if (holder instanceof SwipeViewHolder) {
            SwipeViewHolder swipeHolder = (SwipeViewHolder) holder;
            // This check guards only the row content; the swipe menu setup below still runs for
            // the wrapper.
            if (swipeHolder.wrappedHolder instanceof DepartmentItemHolderV2) {
                DepartmentItemHolderV2 oneHolder = (DepartmentItemHolderV2) swipeHolder.wrappedHolder;
                if (rootAware) {
                    oneHolder.bindDepartmentWithLabel(item, item.isRoot(), showRootIcon);
                } else {
                    oneHolder.bindDepartmentInfo(item, true);
                }
                oneHolder.setDivider(divider);
                oneHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) itemClickListener.onItemClick(v, item, position);
                    }
                });
            }
            // The menu is rebuilt on every bind so its label follows the department's current
            // is_frequently_used flag. A frequently used department offers the delete-common-use
            // text, and any other offers the set-as-common-use text.
            if (swipeEnabled) {
                MenuItemBean[] menuItems = new MenuItemBean[1];
                MenuItemBean commonUseItem = new MenuItemBean(item.is_frequently_used() ? context.getString(R.string.delete_common_use) : context.getString(R.string.set_as_common_use));
                commonUseItem.setTextColor(ContextCompat.getColor(context, R.color.white));
                commonUseItem.setBgColor(ContextCompat.getColor(context, R.color.swipe_button_bg_common_use));
                menuItems[0] = commonUseItem;
                swipeHolder.setMenuItemsArray(menuItems);
                swipeHolder.setItemClickListener(new ItemClickListener<MenuItemBean>() {
                    @Override
                    public void onItemClick(View v, MenuItemBean menuItem, int menuPosition) {
                        // The listener receives the menu text rather than an id, so it has to
                        // compare against the same string resources to tell the two actions apart.
                        if (menuClickListener != null)
                            menuClickListener.onSwipeMenuClick(v, menuItem.text, item, 0);
                    }
                });
            }
            // Applied on every bind, false included, so a recycled wrapper does not keep swiping
            // enabled from an earlier bind.
            swipeHolder.setSwipeEnabled(swipeEnabled);
        }
    }

    @Override
    protected Class getItemClass() {
        return Department.class;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    public void setRootAware(boolean rootAware) {
        this.rootAware = rootAware;
    }

    // Untyped entry point of the base delegate; forwards to the typed binder.
    @Override
    protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List payloads) {
        bindDepartment((Department) item, position, holder, payloads);
    }

    public void setShowRootIcon(boolean showRootIcon) {
        this.showRootIcon = showRootIcon;
    }
}
