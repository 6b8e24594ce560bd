/*
 * Turns user actions on files into offline downloads, offline cancellations and version updates,
 * and reports the outcomes to an IOfflineEventView. Menu titles and multi-selection arrive through
 * handleMenuAction and offlineSelected, which check the request and then call startOffline,
 * cancelOffline or updateItem. startOffline saves the file, registers a transfer-state listener
 * that maps the start, success and cancel states onto view callbacks and toasts, and then starts
 * the download through OfflineHelper. cancelOffline stops any preview transfer, deletes the stored
 * offline record and the saved file on a background task, and then notifies the view on the UI
 * thread.
 */
package com.cybezo.folderlist.offline;

import android.content.Context;
import android.text.TextUtils;

import com.cybezo.coredata.FileFolderService;
import com.cybezo.coredata.OfflineItemService;
import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderlist.common.ItemOperatorHelper;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.transfer.OfflineItem;
import com.cybezo.model.transfer.PreviewRecord;
import com.cybezo.model.transfer.PreviewRecord.State;
import com.cybezo.network.NetworkException;
import com.cybezo.network.helper.BasePreviewHelper;
import com.cybezo.network.helper.OfflineHelper;
import com.cybezo.network.helper.listener.OnTransferStateChangeListener;
import com.cybezo.ruijie.R;
import com.cybezo.utils.SystemHelper;

import java.util.List;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public class OfflineEventPresenter extends BaseEventPresenter {
    IOfflineEventView view;

    public OfflineEventPresenter(BasePageInterface bpi, IOfflineEventView view) {
        super(bpi);
        this.view = view;
    }

    /**
     * Looks up the preview transfer record for this file under its preview category and cancels
     * it. A null record means there is nothing to cancel.
     */
    private void cancelPreview(FileItem fileItem) {
        PreviewRecord record = OfflineHelper.getInstance().getPreviewRecord(fileItem, BasePreviewHelper.getPreviewCategory(fileItem));
        if (record != null) {
            record.onCancel();
        }
    }

    public void cancelOffline(final FileItem fileItem) {
        cancelPreview(fileItem);
        // The offline record is fetched on the calling thread before the task runs, so the
        // background delete and the UI callback share it. It is null when the file has no offline
        // record.
        final OfflineItem offlineItem = OfflineItemService.getInstance().getItemByFileId(fileItem.getItemId());
        TaskBuilder.getInstance().execute(new BaseProcessable() {
            @Override
            protected Object doWork(ProcessParam param) {
                return deleteOfflineItem(param);
            }

            @Override
            protected void onPostResult(ProcessParam param, Object result) {
                // deleteOfflineItem returns true in every case, so this check does not throw for
                // results produced by that method.
                if (result == null) {
                    throw new NullPointerException("result");
                }

                page.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Receives null when no offline record was found for the file.
                        view.onOfflineCancel(offlineItem);
                    }
                });
            }

            // Removes the database row by file id, then removes the saved local copy when a path
            // is recorded. Nothing is deleted when no record exists.
            protected Boolean deleteOfflineItem(ProcessParam param) {
                if (offlineItem != null) {
                    OfflineItemService.getInstance().deleteById(fileItem.getItemId());
                    if (!TextUtils.isEmpty(offlineItem.fileSaveIn)) {
                        SystemHelper.deleteFile(offlineItem.fileSaveIn);
                    }
                }
                return true;
            }
        });


    }

    public void startOffline(final FileItem fileItem, final boolean isUpdateOpen) {
        final Context context = getPageContext();
        // The file's metadata is saved before any check, so it is stored even when the early
        // return below is taken.
        FileFolderService.getInstance().saveFile(fileItem);

        //已在离线
        if (OfflineHelper.isOffline(fileItem)) {
            // A file that is already going offline only gets a wait toast. No listener and no
            // second download are set up.
            MessageToast.show(context, context.getString(R.string.file_offline_going_and_wait));
            return;
        }
        //fileitem在离线数据库存在？
        final boolean exists = OfflineItemService.getInstance().existsByFileId(fileItem.id);


        // exists is read before the download starts, so it tells whether this run replaces an
        // earlier offline copy; it is passed to onOfflineSuccess as the update flag. The listener
        // is added before startOfflineDownload is called.
        OfflineHelper.getInstance().getTransferManager().addStateChangeListener(fileItem, new OnTransferStateChangeListener<OfflineItem>() {
            @Override
            public void onStateChange(OfflineItem offlineItem, Object extraProgress, Object o) {
                if (view != null) {
                    Context context = getPageContext();
                    if (offlineItem.getState().equals(State.start)) {
                        view.onOfflineStart(offlineItem);

                        // The added-to-offline-list toast appears only for a first-time offline
                        // that did not come from updateItem, which passes isUpdateOpen as true.
                        if (!exists&&!isUpdateOpen){
                            MessageToast.show(context, context.getString(R.string.has_add_to_offline_list));
                        }
                    } else if (offlineItem.getState().equals(State.success)) {
                        view.onOfflineSuccess(offlineItem, exists);
                        // For a first-time offline, the view gets a second success call with the
                        // record re-read from the store by file id and the update flag set to
                        // false.
                        if (!exists) {
                            if (view != null) {
                                view.onOfflineSuccess(OfflineItemService.getInstance().getItemByFileId(fileItem.id), false);
                            }
                        }
                        MessageToast.show(getPageContext(), getString(R.string.offline_success));
                    } else if (offlineItem.getState().equals(State.cancel)) {
                        view.onOfflineCancel(offlineItem);
                    }
                }

            }
        });
        OfflineHelper.getInstance().startOfflineDownload(fileItem);
    }


    public boolean handleMenuAction(BaseItem item, String title) {
        // Titles are compared with localized strings. Each of the three recognised titles returns
        // true even when the item is not a FileItem, so the caller treats the action as handled.
        if (getString(R.string.downloaded_files_tolocal).equals(title)) {
            if (item instanceof FileItem) {
                // startOffline saves and downloads a new FileItem filled from the menu item
                // through update, not the menu item itself.
                FileItem fileItem = new FileItem();
                fileItem.update(item);
                startOffline(fileItem, false);
            }
            return true;
        } else if (getString(R.string.cancel_offline).equals(title)) {
            if (item instanceof FileItem) {
                cancelOffline((FileItem) item);
            }
            return true;
        } else if (getString(R.string.update).equals(title)) {
            if (item instanceof FileItem) {
                updateItem((FileItem) item);
            }
            return true;
        }
        return false;
    }

    public boolean offlineSelected(List<BaseItem> itemList) {
        final Context context = getPageContext();
        // The ids of every selected item, folders included, are collected for the already-offline
        // check below.
        Long[] itemIds = new Long[itemList.size()];
        boolean has_folder = false;
        for (int i = 0; i < itemList.size(); i++) {
            BaseItem item = itemList.get(i);
            if (item.isFolder()) {
                has_folder = true;
            }
            itemIds[i] = item.getItemId();
        }
        // The checks run in this order, and the first one that fails shows its toast and returns
        // false. For example, a selection that contains a folder and lacks permission shows only
        // the folder message.
        if (has_folder) {
            MessageToast.show(context, getString(R.string.contain_object_cant_offline));
        } else if (!PermissionsManager.hasOperatePermission(itemList)) {
            MessageToast.show(getPageContext(), getString(R.string.permission_not_allow_operate_tip));
        } else if (!PermissionsManager.canOffline(itemList)) {
            MessageToast.show(getPageContext(), getString(R.string.contain_object_cant_offline));
        } else if (OfflineItemService.getInstance().containsFileIds(itemIds)) {
            MessageToast.show(context, getString(R.string.not_support_offline_file_that_offlined));
        } else {
            // Only after every check passes is startOffline called for each FileItem, with
            // isUpdateOpen set to false. Items that are not files are skipped.
            for (BaseItem item : itemList) {
                if (item instanceof FileItem) {
                    startOffline((FileItem) item, false);
                }
            }
            return true;
        }
        return false;
    }


    public void updateItem(final FileItem item) {
        ItemOperatorHelper.getInstance(getPageContext()).getFile(item.getItemId(), new ItemOperatorHelper.OnItemOperatorCallback<FileItem>() {
            @Override
            public void onSuccess(FileItem newItem) {
                // Equal version keys mean the fetched file matches the item, so only a toast is
                // shown, posted to the UI thread. A different key re-downloads newItem with
                // isUpdateOpen set to true, which suppresses the added toast.
                if (newItem.getFile_version_key().equals(item.getFile_version_key())) {
                    page.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MessageToast.show(getPageContext(), getString(R.string.has_been_latest_version));
                        }
                    });
                }else{
                    startOffline(newItem,true);
                }
            }

            @Override
            public void onError(NetworkException e) {

            }
        });
    }

}
