/*
 * Callback for the action bar back button; returning true consumes the tap.
 */
package com.cybezo.actionbar.listener;

import android.view.View;

/**
 * Told that the back button of the action bar was tapped; returning false lets the activity go
 * back as usual.
 */
public interface OnActionBackClickListener {
    boolean onBackClick(View view);
}
