/*
 * Folder picker for copying or moving items. onCreate reads the item type ids, the start location
 * and which buttons to show from the Intent. initBottomLayout inflates the new-folder, copy and
 * move buttons, whose text colors follow three Observable flags. updateButtonState sets those
 * flags from the permissions of the current location. A click checks its flag, shows a blocking
 * loading dialog and hands the work to the ItemCopyMoveEventProcessor; the success and failure
 * callbacks either finish with a result or show error tips.
 */
package com.cybezo.copymove;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.dialog.base.DialogBuilder;
import com.cybezo.dialog.base.DialogContent;
import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderselect.BaseFolderSelectActivity;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.folderselect.folder.FolderSelecterPageInterface;
import com.cybezo.framework.fragmentstack.FragmentStackManageInterface;
import com.cybezo.framework.select.SelectManager;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.permission.SpacePermission;
import com.cybezo.network.NetworkException;
import com.cybezo.ruijie.R;
import com.cybezo.utils.AppDebug;
import com.moka.mvvm.Observable;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 拷贝、移动文件夹选择器的Activity
 */

public class CopyMoveActivity extends BaseFolderSelectActivity implements OnCopyMovUpdateListener, FragmentStackManageInterface {

    /**
     * Type ids of the items being copied or moved, taken from the "item_type_id_list" extra and
     * passed to the processor with every request.
     */
    String[] itemTypeIds;
    private SpaceLocation initialLocation;
    ItemCopyMoveEventProcessor eventProcessor;
    TextView copyButton;

    TextView moveButton;

    TextView newFolderButton;

    /**
     * All three flags start false, so the buttons appear disabled until updateButtonState runs.
     * Clicks re-check the flags, so a disabled color is only visual and a toast explains the
     * refusal.
     */
    final Observable<Boolean> canMove = new Observable<Boolean>(false);
    final Observable<Boolean> canCopy = new Observable<Boolean>(false);
    final Observable<Boolean> canCreateFolder = new Observable<Boolean>(false);

    int enabledColor;
    int disabledColor;
    /**
     * Read from the "copy_visible" and "move_visible" extras, defaulting to false; a hidden
     * button's flag is never set in updateButtonState.
     */
    private boolean copyVisible;
    private boolean moveVisible;

    /**
     * Enabled state is shown only through the text color; the click listener stays attached either
     * way.
     */
    private void setButtonEnabled(TextView textView, boolean isEnabled) {
        textView.setTextColor(isEnabled ? enabledColor : disabledColor);
    }

    /**
     * Returns true at the first id that is not a folder type; an empty array gives false.
     */
    private boolean hasNonFolderItems() {
        boolean hasNonFolder = false;
        for (String typeId : itemTypeIds) {
            if (!BaseItem.ItemType.isTypeIdFolder(typeId)) {
                hasNonFolder = true;
                break;
            }
        }
        return hasNonFolder;
    }


    @Override
    protected void initBottomLayout(ViewGroup parent) {
        AppDebug.logDebug(getPageTitle(), "=======================================>>>>>>>>>>>> updateBottomLayout ");
        LayoutInflater.from(this).inflate(R.layout.bottom_layout_copy_move, parent);
        newFolderButton = (TextView) findViewById(R.id.operator_newFolder);
        newFolderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean value = canCreateFolder.get();
                if (value != null && value) {
                    ((FolderSelecterPageInterface) getStackManager().getTopFragment()).setCreatingFolder(true);
                } else {
                    MessageToast.show(CopyMoveActivity.this, getString(R.string.permission_not_allow_operate_tip));
                }

            }
        });

        copyButton = (TextView) findViewById(R.id.operator_copy);
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean value = canCopy.get();
                if (value != null && value) {
                    // The location is captured before the dialog opens. The dialog cannot be
                    // cancelled, so the user waits until a copy callback runs.
                    SpaceLocation location = getCurrentLocation();
                    LoadingBuilder.builder()
                            .setMessage(getString(R.string.copy_going_on)).setCancelable(false).build().show(getSupportFragmentManager());
                    eventProcessor.copyItemsTo(location, itemTypeIds);
                } else {
                    MessageToast.show(CopyMoveActivity.this, getString(R.string.permission_not_allow_operate_tip));
                }


            }
        });
        copyButton.setVisibility(copyVisible ? View.VISIBLE : View.GONE);

        moveButton = (TextView) findViewById(R.id.operator_move);

        moveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean value = canMove.get();
                if (value != null && value) {
                    SpaceLocation location = getCurrentLocation();
                    LoadingBuilder.builder()
                            .setMessage(getString(R.string.move_going_on)).setCancelable(false).build().show(getSupportFragmentManager());
                    eventProcessor.moveItemsTo(location, itemTypeIds);
                } else {
                    MessageToast.show(CopyMoveActivity.this, getString(R.string.permission_not_allow_operate_tip));
                }


            }
        });
        moveButton.setVisibility(moveVisible ? View.VISIBLE : View.GONE);
        // When copy is the only visible button, it is aligned to the end instead of centered.
        if (copyVisible && !moveVisible) {
            copyButton.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        } else {
            copyButton.setGravity(Gravity.CENTER);
        }
        // The observers recolor each button whenever its flag is set.
        canCopy.addObserver(new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean aBoolean) {
                setButtonEnabled(copyButton, aBoolean);
                return null;
            }
        });
        canMove.addObserver(new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean aBoolean) {
                setButtonEnabled(moveButton, aBoolean);
                return null;
            }
        });
        canCreateFolder.addObserver(new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean aBoolean) {
                setButtonEnabled(newFolderButton, aBoolean);
                return null;
            }
        });
    }

    @Override
    protected void onFileListLoaded(ArrayList<BaseItem> folderItems, ArrayList<BaseItem> fileItems) {
    }

    @Override
    protected void updateButtonState(SpaceLocation location, SpacePermission[] filePermission, Permissions[] fileLibPermission) {
        // A null location leaves all three flags unchanged.
        if (location == null) {
            return;
        }
        boolean canCreateFolder, canMove;
        if (filePermission != null) {
            // With file permissions, folder creation and file adding are checked separately. For
            // example, if files may be added but folders may not be created and every item is a
            // folder, then move and copy are both disabled.
            canMove = canCreateFolder = PermissionsManager.canCreateFolder(filePermission);
            canMove = PermissionsManager.canAddFile(filePermission);
            // Moving or copying only folders needs the folder-creation permission
            if (!hasNonFolderItems()) {
                canMove = canCreateFolder;
            }
        } else {
            // With library permissions, the write permission alone decides all three flags.
            canMove = canCreateFolder = PermissionsManager.canWrite(fileLibPermission);
            canMove = PermissionsManager.canWrite(fileLibPermission);
        }
        if (moveVisible) {
            this.canMove.set(canMove);
        }
        if (copyVisible) {
            // Copy uses the same permission result as move.
            this.canCopy.set(canMove);
        }
        this.canCreateFolder.set(canCreateFolder);
    }

    @Override
    public void onItemsCopied(final SpaceLocation location, final String[] items) {
        // Runs the dialog work on the UI thread with no delay.
        this.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                // A success dialog is shown; the result carrying "spaceLocation" and "itemCopyed"
                // is set, and the activity finishes, only once that dialog is dismissed.
                LoadingBuilder.builder()
                        .setMessage(getString(R.string.has_copy_to_target_folder))
                        .setType(LoadingBuilder.Type.success)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                Intent intent = new Intent();
                                intent.putExtra("spaceLocation", location);
                                intent.putExtra("itemCopyed", items);
                                setResult(RESULT_OK, intent);
                                finish();
                                CybezoAnimationUtils.playExitAnimation(CopyMoveActivity.this);
                            }
                        })
                        .build().show(getSupportFragmentManager());
            }
        }, 0);

    }

    @Override
    public void onMoveFailed(final Exception e) {
        this.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                // Failures that are not NetworkException show no tip but still close the loading
                // dialog. A permission-denied failure also turns the move flag off.
                if (e instanceof NetworkException) {
                    NetworkException exception = (NetworkException) e;
                    if (exception.getExceptionType() == NetworkException.NetExcep.action_permission_denied) {
                        showExceptionTips(getString(R.string.exception_cannot_move_permission_denied));
                        canMove.set(false);
                    } else {
                        showCopyMoveError(exception);
                    }
                }
                LoadingBuilder.dismiss(getSupportFragmentManager());
            }
        }, 0);

    }

    /**
     * Shows a non-cancelable tip dialog tagged "exceptionTips" through getBaseActivity2's fragment
     * manager.
     */
    protected void showExceptionTips(String message) {
        DialogBuilder.builder()
                .setTitle(getString(R.string.tips))
                .setOkText(getString(R.string.ok)).setContentHolder(new DialogContent.TextTips(getContext()).setText(message)).setCancelAble(false)
                .build()
                .show(getBaseActivity2().getSupportFragmentManager(), "exceptionTips");
    }

    @Override
    public boolean handleError(NetworkException e) {
        NetworkException.NetExcep exceptionType = e.getExceptionType();
        // A deleted selected item is reported with its own tip and counted as handled; all other
        // types go to the base handler.
        if (exceptionType == NetworkException.NetExcep.resource_not_found) {
            showExceptionTips(getString(R.string.exception_selected_item_deleted));
            return true;
        }
        return super.handleError(e);
    }

    @Override
    public void onItemsMoved(final SpaceLocation location, final String[] items) {
        // Same flow as onItemsCopied, except the result extra is "itemMoved".
        this.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                LoadingBuilder.builder()
                        .setMessage(getString(R.string.has_move_to_target_folder))
                        .setType(LoadingBuilder.Type.success)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                Intent intent = new Intent();
                                intent.putExtra("spaceLocation", location);
                                intent.putExtra("itemMoved", items);
                                setResult(RESULT_OK, intent);
                                finish();
                                CybezoAnimationUtils.playExitAnimation(CopyMoveActivity.this);
                            }
                        })
                        .build().show(getSupportFragmentManager());
            }
        }, 0);

    }

    protected void showCopyMoveError(NetworkException exception) {

        // Maps each known copy or move error type to its own tip; any other type goes to
        // handleError, which still catches resource_not_found.
        if (exception.getExceptionType() == NetworkException.NetExcep.item_not_deleted) {
            showExceptionTips(getString(R.string.exception_item_not_found));
        } else if (exception.getExceptionType() == NetworkException.NetExcep.folder_not_deleted) {
            showExceptionTips(getString(R.string.exception_target_item_deleted));
        } else if (exception.getExceptionType() == NetworkException.NetExcep.copy_to_itself) {
            showExceptionTips(getString(R.string.exception_copy_to_itself));
        } else if (exception.getExceptionType() == NetworkException.NetExcep.copy_to_subfolders) {
            showExceptionTips(getString(R.string.exception_copy_to_subfolders));
        } else if (exception.getExceptionType() == NetworkException.NetExcep.copy_many_items_in_diff_enterprises) {
            showExceptionTips(getString(R.string.exception_copy_many_items_in_diff_enterprises));
        } else if (exception.getExceptionType() == NetworkException.NetExcep.cross_storage_copy_move_is_forbidden) {
            showExceptionTips(getString(R.string.exception_cross_storage_copy_move_is_forbidden));
        } else if (exception.getExceptionType() == NetworkException.NetExcep.move_not_allowed_between_two_enterprises) {
            showExceptionTips(getString(R.string.exception_move_not_allowed_between_two_enterprises));
        } else {
            this.handleError(exception);
        }

    }

    @Override
    public void onCopyFailed(final Exception e) {
        this.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                // Unlike onMoveFailed, there is no permission-denied special case here, so every
                // NetworkException goes through showCopyMoveError.
                if (e instanceof NetworkException) {
                    NetworkException exception = (NetworkException) e;
                    showCopyMoveError(exception);
                }
                LoadingBuilder.dismiss(getSupportFragmentManager());
            }
        }, 0);
    }

    @Override
    public String getPageTitle() {
        // The class's toString is used as the page title and also as the log tag in
        // initBottomLayout.
        return CopyMoveActivity.class.toString();
    }

    @Override
    protected void showInitialPage() {
        // With a start location from the Intent, the root is hidden and the picker opens directly
        // at that location.
        if (initialLocation != null) {
            setShowRoot(false);
            openLocation(initialLocation);
        } else {
            super.showInitialPage();
        }
    }

    @Override
    public boolean showFoldersOnly() {
        // Only folders are listed, and selection is disabled: there is no select manager and no
        // single or multi select.
        return true;
    }

    @Override
    public SelectManager getSelectManager() {
        return null;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public boolean isMultiSelect() {
        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras, the processor and the colors are all set before super.onCreate, so any base
        // setup during that call that reaches initBottomLayout or updateButtonState already sees
        // them.
        Intent i = getIntent();
        itemTypeIds = i.getStringArrayExtra("item_type_id_list");
        initialLocation = (SpaceLocation) i.getSerializableExtra("spaceLocation");
        copyVisible = i.getBooleanExtra("copy_visible", false);
        moveVisible = i.getBooleanExtra("move_visible", false);
        eventProcessor = new ItemCopyMoveEventProcessor(this, this);
        disabledColor = ContextCompat.getColor(this, R.color.btn_disable);
        enabledColor = ContextCompat.getColor(this, R.color.black);
        super.onCreate(savedInstanceState);
    }
}
