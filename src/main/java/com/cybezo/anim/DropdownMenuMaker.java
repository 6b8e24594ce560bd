/*
 * Builds the drop-down as a vertical list of TextView rows inside an OptionDialog that the
 * activity hosts, positioned just below the anchor view. Each row's label comes from nameOf. A tap
 * on a row dismisses the dialog and passes the entry to open, which maps folders and space types
 * to FragmentRedirector calls on the visible stack fragment. findStackContext looks up that
 * fragment once per show, and the rows capture it. The shared instance keeps no state between
 * shows.
 */
package com.cybezo.anim;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.FragmentRedirector;
import com.cybezo.folderlist.holder.holdertools.ItemHolderTools;
import com.cybezo.model.SpaceType;
import com.cybezo.framework.fragmentstack.FragmentStackContext;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.widget.optiondialog.OptionDialog;
import com.cybezo.widget.optiondialog.OptionDialogManagerImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The drop-down under a page title that lists where the page sits (its spaces, or the folders of
 * its path) and opens the chosen one in the page's fragment stack. Without items it lists the
 * main spaces.
 */
public class DropdownMenuMaker {
    /**
     * Told which entry of a menu was tapped: its view, position and label.
     */
    public interface OnMenuItemClickedListener {
        void onMenuItemClicked(View anchorView, int position, String text);
    }

    /**
     * The tag under which the dialog is shown through the activity acting as
     * OptionDialogManagerImpl.
     */
    private static final String DIALOG_TAG = "dropdown_menu";
    /**
     * The class has no fields, so one shared instance is enough.
     */
    private static final DropdownMenuMaker INSTANCE = new DropdownMenuMaker();

    private DropdownMenuMaker() {
    }

    public static DropdownMenuMaker getInstance() {
        return INSTANCE;
    }

    /**
     * Shows the items in a list dropping down from under the anchor; the listener hears when it
     * shows and closes. The activity must be an {@link OptionDialogManagerImpl}.
     */
    public void show(Activity activity, FragmentManager fragmentManager, View anchor, List<? extends Serializable> items,
                     OptionDialog.OnDialogStateChangeListener listener) {
        // Without an anchor there is nothing to position the list against, and an activity of the
        // wrong type cannot host the dialog; both cases return silently and show nothing.
        if (!(activity instanceof OptionDialogManagerImpl) || anchor == null) {
            return;
        }
        List<Serializable> entries = new ArrayList<>();
        // An empty list is kept as it is and gives an empty drop-down; only a null list falls back
        // to the four main spaces.
        if (items != null) {
            entries.addAll(items);
        } else {
            // department_space and all never appear in this default list, although open handles
            // both.
            entries.add(new SpaceType(SpaceType.Type.personal_space));
            entries.add(new SpaceType(SpaceType.Type.collab_space));
            entries.add(new SpaceType(SpaceType.Type.offline_space));
            entries.add(new SpaceType(SpaceType.Type.trash_space));
        }
        // The stack fragment is looked up before any row is tapped; if none is visible now, a tap
        // only closes the dialog.
        final FragmentStackContext stackContext = findStackContext(fragmentManager);
        final OptionDialog dialog = new OptionDialog(activity);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        // Row height and side padding are given in dp and converted to pixels for the screen
        // density: 48dp at density 2.0 is 96px, and 16dp is 32px.
        int height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, activity.getResources().getDisplayMetrics()));
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, activity.getResources().getDisplayMetrics()));
        for (final Serializable entry : entries) {
            TextView row = new TextView(activity);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, 0, padding, 0);
            row.setSingleLine(true);
            // The text size is in sp, so it follows the user's font scale as well as the density.
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            row.setTextColor(Color.rgb(0x33, 0x33, 0x33));
            row.setText(nameOf(activity, entry));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the entry opens, so it does not remain over
                    // the newly opened page.
                    dialog.dismiss();
                    if (stackContext != null) {
                        open(stackContext, entry);
                    }
                }
            });
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        // The top margin is the anchor's bottom edge measured from the content view: an anchor at
        // window y 120 with height 56, over content at window y 72, gives 120 - 72 + 56 = 104.
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        View content = activity.findViewById(android.R.id.content);
        int[] contentLocation = new int[2];
        // If the content view is not found, its location stays at 0,0 and the anchor's window
        // position is used unchanged.
        if (content != null) {
            content.getLocationInWindow(contentLocation);
        }
        int top = location[1] - contentLocation[1] + anchor.getHeight();
        dialog.setContentView(list);
        dialog.setGravity(Gravity.TOP)
                .setMargins(0, Math.max(0, top), 0, 0)
                .setShadow(true, 0)
                .setCanceledOnTouchOutside(true)
                .setAnimated(true)
                .setAutoDismiss(true)
                .setOnDialogStateChangeListener(listener)
                .show((OptionDialogManagerImpl) activity, DIALOG_TAG);
    }

    /**
     * Spaces get their display name from ItemHolderTools, items their name field, and anything
     * else String.valueOf, which returns "null" for a null entry.
     */
    private static String nameOf(Activity activity, Serializable entry) {
        if (entry instanceof SpaceType) {
            return ItemHolderTools.getSpaceName(activity, (SpaceType) entry);
        } else if (entry instanceof BaseItem) {
            return ((BaseItem) entry).name;
        }
        return String.valueOf(entry);
    }

    /**
     * The visible page of the fragment manager, which opens the chosen entry in its stack.
     */
    private static FragmentStackContext findStackContext(FragmentManager fragmentManager) {
        // A null fragment list is handled explicitly, and in that case no stack fragment is found.
        if (fragmentManager == null || fragmentManager.getFragments() == null) {
            return null;
        }
        List<Fragment> fragments = fragmentManager.getFragments();
        // The list is scanned from the end, so when several stack fragments are visible, the last
        // one in the list wins.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof FragmentStackContext && fragment.isVisible()) {
                return (FragmentStackContext) fragment;
            }
        }
        return null;
    }

    private static void open(FragmentStackContext context, Serializable entry) {
        // Entries that are neither a FolderItem nor a SpaceType, for example another kind of
        // BaseItem, do nothing when tapped.
        if (entry instanceof FolderItem) {
            FragmentRedirector.openFolder(context, (FolderItem) entry, null);
        } else if (entry instanceof SpaceType) {
            SpaceType space = (SpaceType) entry;
            SpaceType.Type type = space.getType();
            if (type == null) {
                // A space with no type is ignored instead of reaching the switch.
                return;
            }
            switch (type) {
                case personal_space:
                    FragmentRedirector.openPersonalSpace(context, true, null);
                    break;
                case collab_space:
                    FragmentRedirector.openCollaborationSpace(context, true);
                    break;
                case department_space:
                    // A department space without its department object opens nothing.
                    if (space.department != null) {
                        FragmentRedirector.openDepartmentSpace(context, space.department);
                    }
                    break;
                case offline_space:
                    FragmentRedirector.openOfflineFiles(context, true);
                    break;
                case trash_space:
                    FragmentRedirector.openTrash(context, true);
                    break;
                case all:
                    FragmentRedirector.openFolderMainPage(context, true);
                    break;
                // Any other space type opens nothing.
                default:
                    break;
            }
        }
    }
}
