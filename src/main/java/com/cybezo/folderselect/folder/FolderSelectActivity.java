/*
 * Hosts the folder picker, which lets the user choose a destination location rather than files or
 * folders and returns it to the caller. initBottomLayout adds a bottom bar whose new-folder and
 * select buttons act on the page at the top of the fragment stack through
 * FolderSelecterPageInterface. updateButtonState enables those buttons from the current page's
 * permissions. initSelectManager creates the SelectManager of SpaceLocation values that the select
 * button fills, and its change listener can end the activity with finishWithLocation.
 * getSelectManager returns null until initSelectManager has run.
 */
package com.cybezo.folderselect.folder;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderselect.BaseFolderSelectActivity;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.select.SelectChangedListener;
import com.cybezo.framework.select.SelectManager;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.permission.SpacePermission;
import com.cybezo.ruijie.R;

import java.util.ArrayList;
import java.util.List;

public class FolderSelectActivity extends BaseFolderSelectActivity {
    /**
     * Holds SpaceLocation values, not BaseItem rows: the picker selects the location being viewed,
     * not entries within it.
     */
    SelectManager<SpaceLocation> selectManager;
    private TextView newFolderButton;
    private TextView selectButton;

    @Override
    public boolean canSelectFolders() {
        return false;
    }

    @Override
    public boolean canSelectFiles() {
        return false;
    }

    @Override
    protected void initBottomLayout(ViewGroup layout) {
        LayoutInflater.from(this).inflate(R.layout.bottom_layout_select, layout);
        newFolderButton = (TextView) findViewById(R.id.operator_newFolder);
        newFolderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This cast is unchecked, unlike the one for the select button, so the top
                // fragment must implement FolderSelecterPageInterface when this button is tapped.
                FolderSelecterPageInterface pageInterface = (FolderSelecterPageInterface) getFragmentStack().getTopFragment();
                if (pageInterface != null) {
                    // Passing true asks the page to begin creating a folder in the location it
                    // shows.
                    pageInterface.setCreatingFolder(true);
                }
            }
        });
        selectButton = (TextView) findViewById(R.id.operator_select);
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseFragment fragment = getFragmentStack().getTopFragment();
                // The instanceof check also covers a null top fragment, so taps made with no page
                // open are ignored.
                if (fragment != null && fragment instanceof FolderSelecterPageInterface) {
                    FolderSelecterPageInterface pageInterface = (FolderSelecterPageInterface) fragment;
                    SpaceLocation location = pageInterface.getSpaceLocation();
                    // Marks the location being viewed, not a row inside it, as selected.
                    selectManager.updateSelected(location, true);
                }
            }
        });
    }

    @Override
    protected void updateButtonState(SpaceLocation location, SpacePermission[] permissions, Permissions[] permissionses) {
        // Both flags start false, so when both permission arrays are null the two buttons are
        // disabled.
        boolean creatable = false;
        boolean selectable = false;
        // Space permissions take priority. A page that returns an empty SpacePermission array
        // still takes this branch, and the Permissions array is then ignored.
        if (permissions != null) {
            creatable = PermissionsManager.canCreateFolder(permissions);
            selectable = PermissionsManager.canSelectFolder(permissions);
        } else if (permissionses != null) {
            // Without space permissions, edit rights alone decide both buttons, so they are always
            // enabled or disabled together.
            creatable = PermissionsManager.canEdit(permissionses);
            selectable = PermissionsManager.canEdit(permissionses);
        }
        newFolderButton.setEnabled(creatable);
        selectButton.setEnabled(selectable);
    }

    @Override
    protected void initSelectManager(ArrayList<BaseItem> selectedItems, ArrayList<BaseItem> noAccessItems) {
        selectManager = new SelectManager<SpaceLocation>();
        // A change finishes the activity only while the bottom bar is hidden, using the first
        // selected location; while the bar is visible, selecting does not end the activity here.
        selectManager.setSelectChangedListener(new SelectChangedListener() {
            @Override
            public void onSelectChanged() {
                if (!isBottomBarVisible()) {
                    List<SpaceLocation> selected = selectManager.getSelectedItems(true);
                    if (selected != null && !selected.isEmpty()) {
                        finishWithLocation(selected.get(0));
                    }
                }
            }
        });
    }

    @Override
    public boolean isItemSelectable(BaseItem item) {
        return true;
    }

    /**
     * Returns the chosen location to the calling activity under the extra key "spaceLocation" with
     * RESULT_OK, then closes; the method always returns true.
     */
    public boolean finishWithLocation(SpaceLocation spaceLocation) {
        Intent data = new Intent();
        data.putExtra("spaceLocation", spaceLocation);
        setResult(Activity.RESULT_OK, data);
        finish();
        CybezoAnimationUtils.playExitAnimation(this);
        return true;
    }

    @Override
    public SelectManager getSelectManager() {
        return selectManager;
    }


    @Override
    public boolean isNavigationLocked() {
        return true;
    }
}
