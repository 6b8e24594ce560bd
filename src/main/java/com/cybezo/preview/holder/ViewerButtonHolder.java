/*
 * bindView must run first: it creates the four buttons in a fixed order, and setPermissions has no
 * effect until then. setItem stores the file and recomputes which buttons are enabled from its
 * parsed permissions. The click handlers read the stored item when clicked, so they act on the
 * latest file. Share, offline and "more" actions go to the event processor named by their visible
 * label text.
 */
package com.cybezo.preview.holder;

import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.CybezoRedirector;
import com.cybezo.common.ItemMenuCreator;
import com.cybezo.common.MenuItemBean;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.preview.PreviewBaseActivity;
import com.cybezo.ruijie.R;

/**
 * The bottom buttons of the preview screen for the file on screen: comments, share, download for
 * offline use, and "more" (the preview's item menu). Each button is enabled by the file's
 * permissions; the actions go through the screen's PreviewEventProcessor.
 */
public class ViewerButtonHolder {

    private final PreviewBaseActivity activity;
    private BaseItem item;
    private TextView commentButton;
    private TextView shareButton;
    private TextView offlineButton;
    private TextView moreButton;
    /**
     * The open "more" menu, kept so clear can dismiss it.
     */
    private BottomSlidingNewDialog moreDialog;

    public ViewerButtonHolder(PreviewBaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Each button has width 0 and weight 1, so the row splits evenly and four buttons each take a
     * quarter.
     */
    private TextView addButton(LinearLayout row, int textRes, View.OnClickListener listener) {
        TextView button = new TextView(activity);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.setTextColor(ContextCompat.getColor(activity, R.color.white));
        button.setText(textRes);
        button.setBackgroundResource(R.drawable.button_transparent_selector);
        button.setOnClickListener(listener);
        row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        return button;
    }

    /** Builds the buttons in the bar's button row (R.id.linButtons, or the bar itself). */
    public void bindView(ViewGroup bottomBar) {
        View rowView = bottomBar.findViewById(R.id.linButtons);
        // If linButtons is missing or is not a LinearLayout, a new horizontal row is added to the
        // bar.
        LinearLayout row = rowView instanceof LinearLayout ? (LinearLayout) rowView : null;
        if (row == null) {
            row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            bottomBar.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Removes the old buttons, so binding twice leaves only one set.
        row.removeAllViews();
        commentButton = addButton(row, R.string.comment, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item != null) CybezoRedirector.openFileComments(activity, item.id, false);
            }
        });
        shareButton = addButton(row, R.string.share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is named by the share label in the current language, and the
                // processor receives it as text.
                if (item != null) activity.getEventProcessor().handleItemEvent(item, activity.getString(R.string.share));
            }
        });
        offlineButton = addButton(row, R.string.downloaded_files_tolocal, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the button's current text rather than the resource string, so the
                // processor gets whatever label is shown.
                if (item != null) activity.getEventProcessor().handleItemEvent(item, offlineButton.getText().toString());
            }
        });
        moreButton = addButton(row, R.string.more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu();
            }
        });
    }

    private void showMoreMenu() {
        // No menu is shown for a folder or when no item is set.
        if (!(item instanceof FileItem)) return;
        // The item is captured now, so a later setItem does not change what an open menu acts on.
        final BaseItem target = item;
        moreDialog = new SlidingMenuFactory(activity).createItemMenu(target, ItemMenuCreator.createFileExtraMenu(activity, (FileItem) target, true));
        moreDialog.setOnMenuItemClickListener(new MenuItemClickListener() {
            @Override
            public void onItemClick(MenuItemBean data, View view, int position) {
                activity.getEventProcessor().handleItemEvent(target, data.text);
            }
        });
        // Each call builds a new dialog under a fixed tag and replaces the stored reference.
        moreDialog.show(activity, "preview_more_menu");
    }

    public void setItem(BaseItem item) {
        this.item = item;
        // A null item is stored, but the enabled states stay as they were.
        if (item != null) setPermissions(item.parsePermissions());
    }

    public BaseItem getItem() {
        return item;
    }

    public void setPermissions(Permissions[] permissions) {
        // No buttons exist before bindView, and this one check covers all four.
        if (commentButton == null) return;
        // Either the comment or the preview permission is enough to enable comments.
        commentButton.setEnabled(PermissionsManager.hasCommentPermission(permissions) || PermissionsManager.hasPreviewPermission(permissions));
        // Share needs the share permission. If an item is set, it also must not have sharing
        // disabled; with no item, only the permission counts.
        shareButton.setEnabled(PermissionsManager.hasSharePermission(permissions) && (item == null || !item.is_share_disabled));
        offlineButton.setEnabled(PermissionsManager.hasDownloadPermission(permissions));
        // "More" is disabled only when hasNoPermission is true.
        moreButton.setEnabled(!PermissionsManager.hasNoPermission(permissions));
    }

    /** Closes the "more" menu when the toolbars are hidden or the screen pauses. */
    public void clear() {
        if (moreDialog != null && moreDialog.isShowing()) {
            moreDialog.dismiss();
        }
        // The reference is dropped whether or not the menu was still showing.
        moreDialog = null;
    }
}
