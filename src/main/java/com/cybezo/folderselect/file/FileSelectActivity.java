/*
 * Activity where the user picks files and folders to hand back to the caller. A SelectManager
 * tracks the picks. When the bottom bar is hidden, every change returns the selection at once;
 * otherwise the bar's count and Done button are refreshed. The result goes back as a serializable
 * list under "itemSelected", which the static getSelectedItems reads from the caller's bundle. A
 * RESULT_OK for request code 500 carrying a "selected_files" list replaces the current selection
 * and refreshes the bar.
 */
package com.cybezo.folderselect.file;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.CybezoRedirector;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.comments.holder.BottomSelectedHolder;
import com.cybezo.folderselect.BaseFolderSelectActivity;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.fragmentstack.FragmentStackManageInterface;
import com.cybezo.framework.select.SelectChangedListener;
import com.cybezo.framework.select.SelectManager;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.permission.SpacePermission;
import com.cybezo.ruijie.R;

import java.util.ArrayList;

public class FileSelectActivity extends BaseFolderSelectActivity implements ItemSelecterManagerInterface, FragmentStackManageInterface {

    /**
     * Returns null when the bundle is null, and the cast is unchecked.
     */
    public static ArrayList<FileItem> getSelectedItems(Bundle bundle) {
        return bundle != null ? (ArrayList<FileItem>) bundle.getSerializable("itemSelected") : null;
    }


    @Override
    protected void initSelectManager(ArrayList<BaseItem> selectedItems, ArrayList<BaseItem> disabledItems) {
        // Disabled items are set on the new manager before the listener and the initial selection.
        selectManager = new SelectManager<>();
        if (disabledItems != null) {
            selectManager.setDisabledItems(disabledItems);
        }
        // The listener is registered before the initial selection is applied, so a change
        // notification from that call would already reach it.
        selectManager.setSelectChangedListener(new SelectChangedListener() {
            @Override
            public void onSelectChanged() {
                // With no bottom bar there is no Done button, so each change returns straight
                // away. returnResult ignores an empty list, so deselecting the last item leaves
                // the page open.
                if (!isBottomBarVisible()) {
                    //立即保存文件
                    ArrayList<BaseItem> list = selectManager.getSelectedItems(true);
                    returnResult(list);
                } else {
                    // bottomHolder stays null when the bar is hidden or initBottomLayout has not
                    // run yet.
                    if (bottomHolder != null) {
                        updateBottomBar();
                    }
                }
            }
        });
        if (selectedItems != null) {
            selectManager.setSelectedItems(selectedItems);
        }

    }

    SelectManager<BaseItem> selectManager;

    @Override
    public boolean isItemSelectable(BaseItem item) {
        // Folders pass without any check. Other items must pass both the base class test and the
        // manager's test, which can reject items set as disabled.
        return item.isFolder() || (super.isItemSelectable(item) && selectManager.isSelectable(item));
    }

    @Override
    protected void updateButtonState(SpaceLocation location, SpacePermission[] spacePermissions, Permissions[] cloudPermissions) {

    }

    @Override
    public String getTagName() {
        return FileSelectActivity.class.toString();
    }

    @Override
    public SelectManager<BaseItem> getSelectManager() {
        return selectManager;
    }

    @Override
    public boolean canSelectFiles() {
        return true;
    }

    @Override
    public boolean canSelectFolders() {
        return true;
    }

    @Override
    public boolean isNavigationLocked() {
        return false;
    }

    @Override
    protected void initBottomLayout(ViewGroup barContainer) {
        // When the bar is hidden, bottomHolder is never created, which is why its callers check it
        // for null.
        if (!isBottomBarVisible()) {
            barContainer.setVisibility(View.GONE);
        } else {
            barContainer.removeAllViews();
            // Inflating with barContainer as root attaches the layout to it.
            bottomHolder = new BottomSelectedHolder(this, LayoutInflater.from(this).inflate(R.layout.bottom_selected_layout, barContainer));
            updateBottomBar();
        }
    }

    final void updateBottomBar() {
        ArrayList<BaseItem> selectedList = selectManager.getSelectedItems(true);
        int selectedCount = selectedList.size();
        boolean isSelected = selectedList != null && selectedCount > 0;

        bottomHolder.setDoneState(isSelected);
        // The count is appended directly to the done label; for 3 items, the done string is
        // followed by "3".
        bottomHolder.setDoneText(getString(R.string.done) + String.format("%1$d", selectedCount));

        if (isSelected) {
            // The count fills the format string, e.g. 3 becomes part of the "already selected"
            // text.
            bottomHolder.setSelectedCountText(String.format(getString(R.string.already_selected_files), selectedCount));
        } else {
            bottomHolder.setSelectedCountText(getString(R.string.please_select_files));
        }

        bottomHolder.setDoneEnabled(isSelected);
        // Both click listeners are rebuilt on every update and replace the earlier ones.
        bottomHolder.setSelectedCountClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is read again at click time, because the selection may have changed
                // since the bar was last drawn.
                boolean isSelected = selectManager.getSelectedCount() > 0;
                if (isSelected) {
                    CybezoRedirector.openSelectedFiles((BasePageInterface) FileSelectActivity.this, (ArrayList) selectManager.getSelectedItems(true));
                }
            }
        });

        bottomHolder.setDoneClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<BaseItem> list = selectManager.getSelectedItems(true);
                returnResult(list);
            }
        });
    }

    private void returnResult(ArrayList<BaseItem> list) {
        // A null or empty list sets no result and keeps the activity open.
        if (list != null && list.size() > 0) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("itemSelected", list);
            intent.putExtras(bundle);
            FileSelectActivity.this.setResult(RESULT_OK, intent);
            finish();
            // Plays after finish so that the exit transition replaces the default one.
            CybezoAnimationUtils.playExitAnimation(this);
        }
    }

    BottomSelectedHolder bottomHolder;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 500) {
            if (resultCode == RESULT_OK) {
                // Assumes data is present whenever the result is OK.
                ArrayList<BaseItem> list = (ArrayList<BaseItem>) data.getSerializableExtra("selected_files");
                selectManager.setSelectedItems(list);
                // Refreshes the bar only when one exists, for the same reason as in the listener
                // above.
                if (bottomHolder != null) {
                    updateBottomBar();
                }
            }
        }
    }
}
