/*
 * Callback interface through which a bottom sliding menu hands over the tapped cancel view.
 */
package com.cybezo.dialog.bottomsliding.listener;

import android.view.View;

/**
 * Told that the cancel row of a bottom sliding menu was tapped.
 */
public interface OnCancelClickedListener {
    void onCancelClicked(View view);
}
