/*
 * Drives creating a folder or online document at a space location across two screens. On the
 * calling page, startCreate packs a CreateParams into the launch intent under "CreateFolder" and
 * starts CreateNewFolderActivity for request 5000. A presenter built with that activity's intent
 * reads the same params back, validateName checks the entered name, and createItem sends the
 * matching create request. The created item is saved through FileFolderService and reported
 * through CreateItemInterface. finishWithResult then returns the params to the caller, whose
 * onActivityResult reports the item again. One CreateParams instance carries location, name, type
 * and result between these steps.
 */
package com.cybezo.creatfolder.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cybezo.FragmentRedirector;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.coredata.FileFolderService;
import com.cybezo.creatfolder.CreateNewFolderActivity;
import com.cybezo.dialog.base.DialogBuilder;
import com.cybezo.dialog.base.DialogContent;
import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.folderlist.common.ItemOperatorHelper;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.framework.fragmentstack.FragmentStackContext;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.network.NetworkException;
import com.cybezo.ruijie.R;
import com.cybezo.upload.external.processor.ExtersionHistoryProcessor;
import com.cybezo.utils.Utils;

public class CreateFolderPresenter extends BaseEventPresenter {
    /**
     * Starts empty and is replaced wholesale whenever an intent carries "CreateFolder", so
     * references taken earlier go stale.
     */
    CreateParams params = new CreateParams();
    CreateItemInterface callback;

    public CreateFolderPresenter(BasePageInterface page, CreateItemInterface itemInterface) {
        super(page);
        this.callback = itemInterface;
        Intent intent = page.getBaseActivity().getIntent();
        if (intent != null && intent.hasExtra("CreateFolder")) {
            params = (CreateParams) intent.getSerializableExtra("CreateFolder");
        }
        // Covers an extra that is present but holds null, so params is never null after
        // construction.
        if (params == null) {
            params = new CreateParams();
        }
    }

    private void doCreateFolder(final CreateParams params) {
        ItemOperatorHelper.OnItemOperatorCallback<FolderItem> operatorCallback = new ItemOperatorHelper.OnItemOperatorCallback<FolderItem>() {
            @Override
            public void onSuccess(FolderItem folderItem) {
                // CreateFolderPresenter.this reaches the field, which the parameter of the same
                // name hides. Callers pass the field itself, so both name one object unless
                // onActivityResult replaced the field in between.
                CreateFolderPresenter.this.params.createdItem = folderItem;
                FileFolderService.getInstance().markAndSaveItem(CreateFolderPresenter.this.params.createdItem, true);
                // Only this success notification is posted to the UI thread. The error path and
                // the document success path call the callback directly.
                page.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFolderCreated((FolderItem) CreateFolderPresenter.this.params.createdItem, params.location);
                    }
                });
            }

            @Override
            public void onError(NetworkException e) {
                // pendingCreate means startCreate got no location. In that case a failed request
                // removes the location through ExtersionHistoryProcessor.
                if (params.pendingCreate) {
                    ExtersionHistoryProcessor.removeLocation(page.getContext(), params.location);
                }
                callback.onCreateFailed(e, params.name, params.createType);
            }
        };
        Context context = page.getContext();
        AnalysisManager.trackEvent(context, EventType.SendRequest_create_newfolder);
        // Department spaces are addressed by department id and every other location by its folder
        // id.
        if (params.location.isDepartmentSpace()) {
            ItemOperatorHelper.getInstance(context).createDepartmentFolder(params.location.getDepartmentId(), params.name, operatorCallback);
        } else {
            ItemOperatorHelper.getInstance(context).createFolder(params.location.getFolderId(), params.name, operatorCallback);
        }
    }

    private void createFolderAt(SpaceLocation location, String filename) {
        this.params.location = location;
        this.params.name = filename;
        doCreateFolder(this.params);
    }

    private void createOfficeDoc(final CreateParams params) {
        ItemOperatorHelper.OnItemOperatorCallback<FileItem> operatorCallback = new ItemOperatorHelper.OnItemOperatorCallback<FileItem>() {
            @Override
            public void onSuccess(FileItem fileItem) {
                CreateFolderPresenter.this.params.createdItem = fileItem;
                FileFolderService.getInstance().markAndSaveItem(CreateFolderPresenter.this.params.createdItem, true);
                callback.onFileCreated((FileItem) CreateFolderPresenter.this.params.createdItem, params.location, params.createType);
            }

            @Override
            public void onError(NetworkException e) {
                if (params.pendingCreate) {
                    ExtersionHistoryProcessor.removeLocation(page.getContext(), params.location);
                }
                callback.onCreateFailed(e, params.name, params.createType);
            }
        };
        Context context = page.getContext();
        // Any type other than ydoc is tracked as a spreadsheet request.
        if (params.createType.equals(CreateType.ydoc)) {
            AnalysisManager.trackEvent(context, EventType.SendRequest_create_yiqixie_doc);
        } else {
            AnalysisManager.trackEvent(context, EventType.SendRequest_create_yiqixie_xls);
        }
        // The enum constant's name, such as ydoc or yxls, is sent as the document type. The parent
        // comes from params.getParentId rather than from the location's folder id.
        ItemOperatorHelper.getInstance(context).createYiqixieDocument(params.getParentId(), params.createType.name(), params.name, operatorCallback);
    }

    private void createYdocAt(SpaceLocation location, String filename) {
        this.params.location = location;
        this.params.name = filename;
        this.params.createType = CreateType.ydoc;
        createOfficeDoc(this.params);
    }

    private void createYxlsAt(SpaceLocation location, String filename) {
        this.params.location = location;
        this.params.name = filename;
        this.params.createType = CreateType.yxls;
        createOfficeDoc(this.params);
    }

    /**
     * Uses the same "CreateFolder" key that the constructor and onActivityResult read, so the key
     * must match in all three places.
     */
    private Bundle buildExtras() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("CreateFolder", params);
        return bundle;
    }

    /**
     * Returns this so calls can be chained.
     */
    public CreateFolderPresenter setLocation(SpaceLocation location) {
        this.params.location = location;
        return this;
    }

    public CreateType getCreateType() {
        return params.createType;
    }

    /**
     * Removes the key after reading, so a bundle filled by redirectToLocation yields its item once
     * and null afterwards.
     */
    public BaseItem extractCreatedItem(Bundle bundle) {
        BaseItem redirected = null;
        if (bundle != null && bundle.containsKey("createdItem")) {
            redirected = (BaseItem) bundle.getSerializable("createdItem");
            bundle.remove("createdItem");
        }
        return redirected;
    }

    public void startCreate(SpaceLocation location, final CreateType createType) {
        // Nothing in this class sets the flag back to false.
        if (location == null) {
            this.params.pendingCreate = true;
        }
        this.params.createType = createType;
        this.params.location = location;
        // Type and location must already be in params, because buildExtras serializes them at this
        // point.
        Intent intent = new Intent(page.getContext(), CreateNewFolderActivity.class);
        intent.putExtras(buildExtras());
        // 5000 is the only request code onActivityResult accepts.
        page.startActivityForResult(intent, 5000);
        CybezoAnimationUtils.playEnterAnimation(page.getBaseActivity());
    }

    public void redirectToLocation(FragmentStackContext context, SpaceLocation location, BaseItem item) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("createdItem", item);
        FragmentRedirector.openSpaceLocation(context, location, bundle);
    }

    public void finishWithResult(final BaseItem item) {
        // With a null item nothing happens and the activity stays open.
        if (item != null) {
            // Storing the item in params lets the result intent carry it back to the caller.
            params.createdItem = item;
            Intent intent = new Intent();
            intent.putExtras(buildExtras());
            BaseActivity parentActivity = page.getBaseActivity();
            parentActivity.setResult(Activity.RESULT_OK, intent);
            parentActivity.finish();
            CybezoAnimationUtils.playExitAnimation(page.getBaseActivity());
        }

    }

    public boolean validateName(String name) {
        boolean result = true;
        BaseActivity parentActivity = page.getBaseActivity();
        // An empty string only shows a toast. A name failing Utils.isValidFileName opens a
        // non-cancelable dialog listing the forbidden characters. Both cases return false.
        if (TextUtils.isEmpty(name)) {
            MessageToast.show(parentActivity, getString(R.string.please_input_file_name));
            result = false;
        } else if (!Utils.isValidFileName(name)) {
            DialogBuilder.builder().setTitle(getString(R.string.tips
            )).setOkText(getString(R.string.know
            )).setContentHolder(new DialogContent.TextTips(getPageContext()).setText(parentActivity.getString(R.string.folder_name_cant_contain_characters
            ) + "： \\ / ? : * \" > < |")).setCancelAble(false).build().show(parentActivity.getSupportFragmentManager(), "tips");
            result = false;
        }
        return result;
    }

    public SpaceLocation getLocation() {
        return params.location;
    }

    public void createItem(String filename) {
        // Dispatches on the type set in startCreate. A type matching none of the three sends no
        // request.
        if (getCreateType().equals(CreateType.newFolder)) {
            createFolderAt(params.location, filename);
        } else if (getCreateType().equals(CreateType.ydoc)) {
            createYdocAt(params.location, filename);

        } else if (getCreateType().equals(CreateType.yxls)) {
            createYxlsAt(params.location, filename);

        }
    }

    public boolean isPendingCreate() {
        return params.pendingCreate;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;
        // Any other request code or result is left unhandled and returns false.
        if (resultCode == Activity.RESULT_OK && requestCode == 5000) {
            if (data != null && data.hasExtra("CreateFolder")) {
                params = (CreateParams) data.getSerializableExtra("CreateFolder");
                if (params.createdItem != null) {
                    // Only a new folder that really is a FolderItem is added to the location
                    // history. Anything else is reported as a created file.
                    if (params.createType.equals(CreateType.newFolder) && params.createdItem instanceof FolderItem) {
                        callback.onFolderCreated((FolderItem) params.createdItem, params.location);
                        ExtersionHistoryProcessor.addLocation(page.getContext(), params.location);

                    } else {
                        callback.onFileCreated((FileItem) params.createdItem, params.location, params.createType);

                    }
                }
            }
            // Returns true for every OK result on this request code, even when no created item
            // came back.
            handled = true;
        }
        return handled;
    }

}
