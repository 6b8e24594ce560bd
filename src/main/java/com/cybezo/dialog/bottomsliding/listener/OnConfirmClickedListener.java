/*
 * Callback interface through which a bottom sliding menu hands over the tapped confirm view.
 */
package com.cybezo.dialog.bottomsliding.listener;

import android.view.View;

/**
 * Told that the confirm row of a bottom sliding menu was tapped.
 */
public interface OnConfirmClickedListener {
    void onConfirmClicked(View view);
}
