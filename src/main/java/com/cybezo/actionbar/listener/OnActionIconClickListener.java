/*
 * Callback that receives the tapped icon's view together with the ActionIconBeen behind it.
 */
package com.cybezo.actionbar.listener;

import android.view.View;

import com.cybezo.actionbar.actions.ActionIconBeen;

/**
 * Told which action bar icon was tapped.
 */
public interface OnActionIconClickListener {
    void onActionIconClick(View view, ActionIconBeen bean);
}
