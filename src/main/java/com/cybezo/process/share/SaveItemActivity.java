/*
 * Folder picker that saves (copies) the items named by the "item_type_id_list" type ids into a
 * chosen location. onCreate clears NetUtils' API path list and registers the browsing and
 * folder-create paths; onDestroy clears the list again. updateButtonState works out permissions
 * and writes two Observables, and their observers, added in initBottomLayout, enable the
 * new-folder and save buttons. Save shows a non-cancelable loading dialog and calls
 * copyMoveProcessor.copyItemsTo. That processor calls back onItemsCopied, which returns the
 * location and ids as RESULT_OK once the success dialog closes, or onCopyFailed, which maps
 * network error types to tip dialogs.
 */
package com.cybezo.process.share;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.copymove.ItemCopyMoveEventProcessor;
import com.cybezo.copymove.OnCopyMovUpdateListener;
import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.dialog.LoadingBuilder.Type;
import com.cybezo.dialog.base.DialogBuilder;
import com.cybezo.dialog.base.DialogContent.TextTips;
import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderselect.BaseFolderSelectActivity;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.folderselect.folder.FolderSelecterPageInterface;
import com.cybezo.framework.select.SelectManager;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.BaseItem.ItemType;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.permission.SpacePermission;
import com.cybezo.network.NetUtils;
import com.cybezo.network.NetworkException;
import com.cybezo.ruijie.R;
import com.moka.mvvm.Observable;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class SaveItemActivity extends BaseFolderSelectActivity implements OnCopyMovUpdateListener {
    TextView newFolderButton;
    TextView selectButton;

    /**
     * Type-id strings of the items to save; they are handed to copyItemsTo and scanned by
     * containsNonFolderItem.
     */
    String[] itemTypeIds;

    /**
     * Created in onCreate with this activity as its copy/move listener.
     */
    ItemCopyMoveEventProcessor copyMoveProcessor;

    /**
     * Both start false; the observers in initBottomLayout copy each new value onto the matching
     * button's enabled state.
     */
    final Observable<Boolean> newFolderEnabled = new Observable<Boolean>(false);
    final Observable<Boolean> saveEnabled = new Observable<Boolean>(false);

    @Override
    protected void initBottomLayout(ViewGroup bottomLayout) {
        LayoutInflater.from(this).inflate(R.layout.bottom_layout_select, bottomLayout);
        newFolderButton = (TextView) findViewById(R.id.operator_newFolder);
        newFolderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value may be null, so it is checked before unboxing; when the button is
                // disabled the permission tip is shown instead.
                if (newFolderEnabled.get() != null && newFolderEnabled.get()) {
                    // Puts the folder page now on screen into folder-creation mode.
                    FolderSelecterPageInterface pageInterface = (FolderSelecterPageInterface) getFolderPageManager().getCurrentPage();
                    pageInterface.setCreatingFolder(true);
                } else {
                    MessageToast.show(SaveItemActivity.this, getString(R.string.permission_not_allow_operate_tip));
                }
            }
        });

        selectButton = (TextView) findViewById(R.id.operator_select);
        selectButton.setText(getString(R.string.save));
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (saveEnabled.get() != null && saveEnabled.get()) {
                    SpaceLocation selectedLocation = getSelectedLocation();
                    // The loading dialog can't be cancelled, so the user can't act again while the
                    // copy runs; showErrorTips dismisses it on OK.
                    LoadingBuilder.builder().setMessage(getString(R.string.save)).setCancelable(false).build().show(getSupportFragmentManager());
                    copyMoveProcessor.copyItemsTo(selectedLocation, itemTypeIds);
                } else {
                    MessageToast.show(SaveItemActivity.this, getString(R.string.permission_not_allow_operate_tip));
                }
            }
        });

        newFolderEnabled.addObserver(new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean isSelected) {
                newFolderButton.setEnabled(isSelected);
                return null;
            }
        });
        saveEnabled.addObserver(new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean isSelected) {
                selectButton.setEnabled(isSelected);
                return null;
            }
        });
    }

    @Override
    protected void onFileListLoaded(ArrayList<BaseItem> folders, ArrayList<BaseItem> files) {

    }

    @Override
    public boolean handleError(NetworkException ex) {
        // The selected target no longer exists: a tip dialog is shown and the error counts as
        // handled.
        if (ex.getExceptionType() == NetworkException.NetExcep.resource_not_found) {
            showErrorTips(getString(R.string.exception_selected_item_deleted));
            return true;
        }else{
            return super.handleError(ex);
        }
    }

    @Override
    protected void updateButtonState(SpaceLocation expectLocation, SpacePermission[] permissions, Permissions[] globalPermissions) {
        boolean isCreateEnable = false;
        boolean isSaveEnable = false;
        if (expectLocation != null) {
            if (permissions != null) {
                isSaveEnable = PermissionsManager.hasCopyPermission(permissions);
                isCreateEnable = isSaveEnable;
                if (containsNonFolderItem()) {
                    isSaveEnable = PermissionsManager.hasMovePermission(permissions);
                }
            } else {
                isSaveEnable = PermissionsManager.hasPermissions(globalPermissions);
                isCreateEnable = PermissionsManager.hasPermissions(globalPermissions);
            }
        }
        // The parameter is replaced with the current selection, so both buttons also require that
        // some location is actually selected.
        expectLocation = getSelectedLocation();
        newFolderEnabled.set(isCreateEnable && expectLocation != null);
        saveEnabled.set(isSaveEnable && expectLocation != null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemTypeIds = getIntent().getStringArrayExtra("item_type_id_list");
        copyMoveProcessor = new ItemCopyMoveEventProcessor(this, this);

        // reset the registered API paths, then register the ones used on this screen
        NetUtils.clearApiPaths();
        NetUtils.addApiPath("/folder/file_list");
        NetUtils.addApiPath("/department/info");
        NetUtils.addApiPath("/folder/file_list_for_collabs");
        NetUtils.addApiPath("/folder/file_list_for_external_enterprise");
        NetUtils.addApiPath("/department/find_user_in_departments_tree");
        NetUtils.addApiPath("/department/get_user_departments");
        NetUtils.addApiPath("/enterprise/get_external_enterprises");
        NetUtils.addApiPath("/folder/create");

        // Called with nulls, this sets both flags false, so the buttons start disabled.
        updateButtonState(null, null, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the paths registered in onCreate so they don't carry over to other screens.
        NetUtils.clearApiPaths();
    }

    @Override
    public void onMoveFailed(Exception e) {
        //paste failed ,do nothing
    }

    @Override
    public void onItemsMoved(SpaceLocation expectLocation, String[] itemTypeIds) {
    }

    @Override
    public void onCopyFailed(final Exception e) {
        // The copy callback may come from another thread, so the dialog work is posted to the UI
        // thread; exceptions that are not NetworkException are ignored.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (e instanceof NetworkException) {
                    NetworkException ex = (NetworkException) e;
                    handleNetworkError(ex);
                }
            }
        });
    }

    /**
     * Shows a non-cancelable tip; OK dismisses both the loading dialog and the tip, so the user
     * stays on the picker and can choose again.
     */
    protected void showErrorTips(String errorTips) {
        DialogBuilder.builder().setTitle(getString(R.string.tips))
                .setOkText(getString(R.string.ok))
                .setActionButtonClick(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            LoadingBuilder.dismiss(getSupportFragmentManager());
                            dialog.dismiss();
                        }
                    }
                })
                .setContentHolder(new TextTips(getContext()).setText(errorTips))
                .setCancelAble(false)
                .build().show(getSupportFragmentManager(), "exceptionTips");
    }

    /**
     * Each known copy/move error type gets its own message, and action_validation_error and
     * item_not_deleted share one. Any other type goes to handleError, which covers
     * resource_not_found and then falls back to the base handler.
     */
    protected void handleNetworkError(NetworkException ex) {
        NetworkException.NetExcep excType = ex.getExceptionType();
        if (excType == NetworkException.NetExcep.action_validation_error) {
            showErrorTips(getString(R.string.exception_item_not_found));
        } else if (excType == NetworkException.NetExcep.item_not_deleted) {
            showErrorTips(getString(R.string.exception_item_not_found));
        } else if (excType == NetworkException.NetExcep.folder_not_deleted) {
            showErrorTips(getString(R.string.exception_target_item_deleted));
        } else if (excType == NetworkException.NetExcep.copy_to_itself) {
            showErrorTips(getString(R.string.exception_copy_to_itself));
        } else if (excType == NetworkException.NetExcep.action_permission_denied) {
            showErrorTips(getString(R.string.exception_cannot_save_permission_denied));
        } else if (excType == NetworkException.NetExcep.copy_to_subfolders) {
            showErrorTips(getString(R.string.exception_copy_to_subfolders));
        } else if (excType == NetworkException.NetExcep.copy_many_items_in_diff_enterprises) {
            showErrorTips(getString(R.string.exception_copy_many_items_in_diff_enterprises));
        } else if (excType == NetworkException.NetExcep.cross_storage_copy_move_is_forbidden) {
            showErrorTips(getString(R.string.exception_cross_storage_copy_move_is_forbidden));
        } else if (excType == NetworkException.NetExcep.move_not_allowed_between_two_enterprises) {
            showErrorTips(getString(R.string.exception_move_not_allowed_between_two_enterprises));
        } else {
            handleError(ex);
        }
    }

    @Override
    public SelectManager getSelectManager() {
        // The picker only navigates folders, so there is no selection manager and, below, no
        // dragging, select-all or checkboxes.
        return null;
    }

    @Override
    public boolean isDragEnabled() {
        return false;
    }

    @Override
    public boolean isSelectAllEnabled() {
        return false;
    }

    @Override
    public boolean isCheckable() {
        return false;
    }

    @Override
    public String getPageTitle() {
        return SaveItemActivity.class.getSimpleName();
    }


    private boolean containsNonFolderItem() {
        // Returns true at the first id that is not a folder type id; an empty array gives false.
        for (String id : itemTypeIds) {
            if (!ItemType.isTypeIdFolder(id)) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void onItemsCopied(final SpaceLocation expectLocation, final String[] itemTypeIds) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A success dialog is shown, and only when it is dismissed are the location and
                // copied ids set as a RESULT_OK result and the page finished with its exit
                // animation.
                LoadingBuilder.builder().setMessage(getString(R.string.save_success)).setType(Type.success).
                        setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                Intent result = new Intent();
                                result.putExtra("spaceLocation", expectLocation);
                                result.putExtra("itemCopyed", itemTypeIds);
                                setResult(RESULT_OK, result);
                                finish();
                                CybezoAnimationUtils.finishAnimation(SaveItemActivity.this);
                            }
                        }).build().show(getSupportFragmentManager());
            }
        });
    }
}
