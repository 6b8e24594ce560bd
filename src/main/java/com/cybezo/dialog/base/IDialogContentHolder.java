/*
 * Base for custom dialog content, where a subclass creates its view once and BaseDialog adds it to
 * the content area before calling fillContent.
 */
package com.cybezo.dialog.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class IDialogContentHolder {
    public View contentView;

    abstract public void fillContent(ViewGroup parent, DialogBuilder builder);

    abstract public View createView(Context context);

    public IDialogContentHolder(Context context) {
        // Runs before subclass field initializers, so any subclass field read in createView still
        // holds its default value.
        contentView = createView(context);
    }

    public IDialogContentHolder addAttachStateListener(View.OnAttachStateChangeListener
                                                               onAttachStateChangeListener) {
        contentView.addOnAttachStateChangeListener(onAttachStateChangeListener);
        return this;
    }
}
