/*
 * DialogUtils dismisses its dialog before calling onMenuCancel.
 */
package com.cybezo.dialog;

/**
 * Told what the user chose in a menu dialog: an entry (by its text), or the cancel row.
 */
public interface DialogClickCallback {
    void onMenuItemClick(String itemText);

    void onMenuCancel();
}
