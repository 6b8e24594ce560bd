/*
 * Static helpers that build and show BottomSlidingNewDialog menus. The caller passes a title and a
 * callback and gets the shown dialog back.
 */
package com.cybezo.dialog;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;

import com.cybezo.common.MenuItemBean;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.dialog.bottomsliding.listener.OnCancelClickedListener;
import com.cybezo.ruijie.R;
import com.cybezo.widget.optiondialog.OptionDialogManagerImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Ready-made menu dialogs.
 */
public final class DialogUtils {

    /**
     * Private so the helper class is never instantiated.
     */
    private DialogUtils() {
    }

    /**
     * Shows, under the name of an upload, a menu with one entry that deletes the upload record
     * and a cancel row; the activity must be an {@link OptionDialogManagerImpl}. Returns the
     * dialog, or null when it cannot be shown on the activity.
     */
    public static BottomSlidingNewDialog getAddMorePassTimeDialog(Activity activity, String fileName, final DialogClickCallback callback) {
        // show needs an OptionDialogManagerImpl, so any other activity gets null and no dialog.
        if (!(activity instanceof OptionDialogManagerImpl)) {
            return null;
        }
        List<MenuItemBean> items = new ArrayList<>();
        items.add(new MenuItemBean(MenuItemBean.MenuType.normal)
                .setText(activity.getString(R.string.delete_record))
                .setTextColor(ContextCompat.getColor(activity, R.color.delete_normal))
                .setGravity(Gravity.CENTER));
        // The file name is the centred title above the entries, and the cancel row uses the cancel
        // string.
        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(activity)
                .setTitleItem(new MenuItemBean(MenuItemBean.MenuType.title).setText(fileName).setGravity(Gravity.CENTER))
                .addItems(items)
                .setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel).setText(activity.getString(R.string.cancel)));
        final BottomSlidingNewDialog dialog = new BottomSlidingNewDialog(activity).setHolderBinder(binder);
        // Passes the chosen entry's text, which is the localized delete_record string, so
        // callbacks compare against that resource. This listener does not dismiss the dialog.
        dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
            @Override
            public void onItemClick(MenuItemBean data, View view, int position) {
                // A null callback is allowed, and taps then do nothing beyond the dialog's own
                // behaviour.
                if (callback != null) {
                    callback.onMenuItemClick(data.text);
                }
            }
        });
        dialog.setOnCancelClickedListener(new OnCancelClickedListener() {
            @Override
            public void onCancelClicked(View view) {
                // The dialog is dismissed before onMenuCancel, so the callback sees it closed.
                dialog.dismiss();
                if (callback != null) {
                    callback.onMenuCancel();
                }
            }
        });
        // Shown under the tag upload_record_menu, with the activity acting as manager.
        dialog.show((OptionDialogManagerImpl) activity, "upload_record_menu");
        return dialog;
    }
}
