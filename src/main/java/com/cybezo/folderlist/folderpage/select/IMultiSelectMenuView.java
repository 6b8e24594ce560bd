/*
 * Callback that lets the presenter ask a page for bottom-menu items and pass it a tapped item.
 */
package com.cybezo.folderlist.folderpage.select;

import com.cybezo.common.MenuItemBean;

import java.util.List;

public interface IMultiSelectMenuView<T>
{

	void onMenuItemClick(MenuItemBean menuItem, List<T> selectedItems);

	MenuItemBean[] buildMenuItems(List<T> selectedItems);

}
