/*
 * Feeds the bottom menu list by flattening the binder's grouped map into one list of rows, and
 * lets a single item be replaced or appended afterwards with the matching change notification.
 */
package com.cybezo.dialog.bottomsliding;

import adapterdelegates.adapter.ListDelegationAdapter;

import com.cybezo.common.MenuItemBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class MenuItemAdapter extends ListDelegationAdapter {

    /**
     * Looks the item up by equals. A match is replaced in place and reported as changed; otherwise
     * the item is appended and reported as inserted at the last index, so a list of 5 grows to 6
     * with an insert at position 5.
     */
    void updateItem(MenuItemBean confirmBtn) {
        List<MenuItemBean> items = getItems();
        if (items == null) {
            items = new ArrayList<>();
        }
        int index = items.indexOf(confirmBtn);
        if (index != -1) {
            items.set(index, confirmBtn);
        } else {
            items.add(confirmBtn);
        }
        if (index != -1) {
            notifyItemChanged(index);
        } else {
            notifyItemInserted(items.size() - 1);
        }
    }

    /**
     * Each group-type header comes before its items, and headers of any other type are left out,
     * so {G1:[a,b], none:[c]} becomes [G1, a, b, c]. A null map clears the items.
     */
    public void setGroupedItems(LinkedHashMap<MenuItemBean, List<MenuItemBean>> groupedItems) {
        if (groupedItems != null) {
            List<MenuItemBean> items = new ArrayList<>();
            for (MenuItemBean group : groupedItems.keySet()) {
                if (group.type.equals(MenuItemBean.MenuType.group)) {
                    items.add(group);
                }
                items.addAll(groupedItems.get(group));
            }
            setItems(items);
        } else {
            setItems((List<MenuItemBean>) null);
        }
    }
}
