/*
 * Callback reporting a tapped menu bean with its view and position.
 */
package com.cybezo.dialog.bottomsliding.listener;

import android.view.View;

import com.cybezo.common.MenuItemBean;

public interface MenuItemClickListener {

    void onItemClick(MenuItemBean data, View view, int position);
}
