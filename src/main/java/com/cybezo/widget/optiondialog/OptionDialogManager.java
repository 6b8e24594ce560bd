/*
 * Keeps one list of dialogs that serves both as the registry searched by tag and as the record of
 * what may be on screen. showDialog(dialog, tag) tags the dialog and delegates to
 * showDialog(dialog), which closes showing auto-dismiss dialogs, registers the dialog and attaches
 * it full size to the activity's content frame. removeDialog is reachable only from this package;
 * it drops a dialog from the list and detaches it from its parent.
 */
package com.cybezo.widget.optiondialog;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the option dialogs of one activity by tag and lays them over the activity's content view,
 * the newest on top. A dialog stays known (and can be found by its tag and shown again) until it
 * is dismissed.
 */
public class OptionDialogManager {
    private final Activity activity;
    private final List<OptionDialog> dialogs = new ArrayList<>();

    public OptionDialogManager(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Shows the dialog under the tag, replacing another dialog known under the same tag.
     */
    public void showDialog(OptionDialog dialog, String tag) {
        // A different dialog under the same tag is dismissed first; passing the dialog already
        // known under the tag just shows it again.
        OptionDialog old = findDialog(tag);
        if (old != null && old != dialog) {
            old.dismiss();
        }
        dialog.setDialogTag(tag);
        showDialog(dialog);
    }

    /**
     * Shows a dialog; dialogs marked auto-dismiss that are showing are closed first.
     */
    public void showDialog(OptionDialog dialog) {
        // Iterates over a copy so that dismiss calls which change the list do not break the loop.
        for (OptionDialog other : new ArrayList<>(dialogs)) {
            if (other != dialog && other.isAutoDismiss() && other.isShowing()) {
                other.dismiss();
            }
        }
        dialog.attachManager(this);
        if (!dialogs.contains(dialog)) {
            dialogs.add(dialog);
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The dialog stays registered even when it cannot be attached here, so it can still be
        // found by its tag.
        if (content == null || activity.isFinishing()) {
            return;
        }
        // A view can have only one parent, so one held elsewhere is detached before it is added;
        // one already in the content frame is moved to the top instead.
        if (dialog.getParent() != content) {
            if (dialog.getParent() instanceof ViewGroup) {
                ((ViewGroup) dialog.getParent()).removeView(dialog);
            }
            content.addView(dialog, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            dialog.bringToFront();
        }
        dialog.onShown();
    }

    /**
     * Returns the first dialog with an equal tag; a null tag matches nothing.
     */
    public OptionDialog findDialog(String tag) {
        if (tag == null) {
            return null;
        }
        for (OptionDialog dialog : dialogs) {
            if (tag.equals(dialog.getDialogTag())) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * Whether any dialog of this activity is on screen.
     */
    public boolean isShowing() {
        for (OptionDialog dialog : dialogs) {
            if (dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    public void dismissAll() {
        for (OptionDialog dialog : new ArrayList<>(dialogs)) {
            dialog.dismiss();
        }
    }

    void removeDialog(OptionDialog dialog) {
        dialogs.remove(dialog);
        if (dialog.getParent() instanceof ViewGroup) {
            ((ViewGroup) dialog.getParent()).removeView(dialog);
        }
    }
}
