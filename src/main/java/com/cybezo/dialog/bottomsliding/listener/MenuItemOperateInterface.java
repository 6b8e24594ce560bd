/*
 * Callback applying a menu bean to a source object, returning a boolean.
 */
package com.cybezo.dialog.bottomsliding.listener;

import android.view.View;

import com.cybezo.common.MenuItemBean;

public interface MenuItemOperateInterface {

    boolean onMenuItemOperate(MenuItemBean item, View imageView, Object sourceObject);
}
