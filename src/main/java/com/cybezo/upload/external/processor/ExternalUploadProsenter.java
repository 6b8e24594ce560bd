/*
 * Starts uploads of externally supplied files: several files into a chosen space location, or one
 * file into the parent folder of an existing item. A non-personal location is first resolved
 * through a folder-info lookup, and the fetched folder becomes the upload location. Started
 * uploads are recorded in the shared upload history; on failure the entry is removed and the error
 * goes to the view.
 */
package com.cybezo.upload.external.processor;

import com.cybezo.folderlist.common.ItemOperatorHelper;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.SpaceType;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.network.NetworkException;
import com.cybezo.upload.FileUploadPresenter;
import com.cybezo.upload.UploadType;

import java.util.ArrayList;

public class ExternalUploadProsenter extends BaseEventPresenter {
    /**
     * Instance helper used only to record single-file uploads; location history goes through its
     * static methods.
     */
    ExtersionHistoryProcessor historyProcessor;

    public ExternalUploadProsenter(BasePageInterface page, IExternalUploadView view) {
        super(page);
        this.view = view;
        historyProcessor = new ExtersionHistoryProcessor(getPageContext());
    }

    final IExternalUploadView view;

    /**
     * Records the location first, which also stamps its timesamp with the current time. It then
     * hands the list to the upload business and tells the view the upload started.
     */
    final void uploadToLocation(SpaceLocation location, ArrayList<UploadFileBeen> list) {
        ExtersionHistoryProcessor.addLocation(getPageContext(), location);
        FileUploadPresenter.startUploadBusiness(getPage(), location, list, UploadType.external_multiple);
        view.onUploadStarted(location);
    }

    public void uploadFiles(final SpaceLocation location, final ArrayList<UploadFileBeen> list) {
        if (location == null) {
            return;
        }
        // Personal space needs no folder lookup. Any other location is re-fetched so the upload
        // goes to a SpaceLocation built from current folder data.
        if (location.spaceType.type.equals(SpaceType.Type.personal_space.name())) {
            uploadToLocation(location, list);
            return;
        }
        ItemOperatorHelper.getInstance(getPageContext()).getFolderInfo(location.getFolderId(), new ItemOperatorHelper.OnItemOperatorCallback<FolderItem>() {
            @Override
            public void onSuccess(FolderItem item) {
                // A null folder ends the call silently: nothing is uploaded and the view is not
                // told.
                if (item != null) {
                    uploadToLocation(new SpaceLocation(item), list);
                }
            }

            @Override
            public void onError(NetworkException e) {
                ExtersionHistoryProcessor.removeLocation(getPageContext(), location);
                view.onUploadError(location, e);
            }
        });
    }

    public void uploadToItemFolder(final FileItem item, final UploadFileBeen been) {
        ItemOperatorHelper.getInstance(getPageContext()).getFolderInfo(item.parent_folder_id, new ItemOperatorHelper.OnItemOperatorCallback<FolderItem>() {
            @Override
            public void onSuccess(FolderItem entity) {
                if (entity != null) {
                    // Setting the target file id ties this upload to the existing item before it
                    // is queued in the item's parent folder.
                    been.setTarget_file_id(item.getItemId());
                    FileUploadPresenter.uploadItem(getPage(), new SpaceLocation(entity), been, UploadType.external_single);
                    historyProcessor.addFile(getPageContext(),item);
                }
            }

            @Override
            public void onError(final NetworkException e) {
                // History cleanup and the error report run through runOnUi; the error carries a
                // null location because no folder was resolved.
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        ExtersionHistoryProcessor.removeFile(getPageContext(), item);
                        view.onUploadError(null,e);
                    }
                });
            }
        });
    }

}
