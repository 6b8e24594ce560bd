/*
 * Wraps each file and folder request in one shared helper: a method builds a request with
 * FileFolderApi or FollowApi, sends it through NetEngine, and handles the reply in an anonymous
 * NetCallBack. On success, most methods first write the returned item into the FileFolderService
 * cache and only then hand it to the caller's OnItemOperatorCallback, so the caller sees a cache
 * that already holds the new data. Failures go straight to onError with the NetworkException and
 * leave the cache as it was. Callers get the one instance through getInstance, and no call order
 * is needed between the operations.
 */
package com.cybezo.folderlist.common;

import android.content.Context;

import com.cybezo.coredata.FileFolderService;
import com.cybezo.coredata.OfflineItemService;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.restful.FollowApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs file and folder operations against the server and keeps the local cache in sync.
 */
public class ItemOperatorHelper {
    private Context context;
    /**
     * Built lazily by getInstance on first use; every later call returns this same object,
     * whatever Context is passed.
     */
    private static ItemOperatorHelper instance;

    private ItemOperatorHelper(Context context) {
        this.context = context;
    }

    public static ItemOperatorHelper getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, not the caller's, so the shared instance does not
            // hold on to a short-lived Activity.
            instance = new ItemOperatorHelper(context.getApplicationContext());
        }
        return instance;
    }


    /**
     * isFolder picks both the endpoint and the response type, FileItem or FolderItem, and either
     * result reaches the caller as a BaseItem. Passing the wrong flag for an id sends the request
     * to the wrong kind of item.
     */
    public void updateItem(final long itemId, final String name, boolean isFolder, final OnItemOperatorCallback<BaseItem> callback) {
        if (!isFolder) {
            NetEngine.post()
                    .request(FileFolderApi.updateFile(itemId, name))
                    .execute(new NetCallBack<FileItem>() {
                        @Override
                        public void onResponse(FileItem data) {
                            // The cache is written before the callback runs, so code reacting to
                            // onSuccess can already read the renamed item from FileFolderService.
                            FileFolderService.getInstance().saveItemQuietly(data);
                            callback.onSuccess(data);
                        }

                        @Override
                        public void onFailure(NetworkException e) {
                            callback.onError(e);
                        }
                    });
        } else {
            NetEngine.post()
                    .request(FileFolderApi.updateFolder(itemId, name))
                    .execute(new NetCallBack<FolderItem>() {
                        @Override
                        public void onResponse(FolderItem data) {
                            FileFolderService.getInstance().saveItemQuietly(data);
                            callback.onSuccess(data);
                        }

                        @Override
                        public void onFailure(NetworkException e) {
                            callback.onError(e);
                        }
                    });
        }
    }

    /**
     * Sends 0 as the first createFolder argument and userId as the second, the same pattern
     * createDepartmentFolder uses with its department id.
     */
    public void createFolderByOwner(final long userId, String name, final OnItemOperatorCallback<FolderItem> callback) {
        NetEngine.post()
                .request(FileFolderApi.createFolder(0, userId, name, null))
                .execute(new NetCallBack<FolderItem>() {
                    @Override
                    public void onResponse(FolderItem data) {
                        // Only this create path flags the returned folder as newly inserted before
                        // caching it; createFolder and createDepartmentFolder save the folder
                        // unflagged.
                        data.setNewInsert(true);
                        FileFolderService.getInstance().saveItem(data);
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFailure(NetworkException e) {
                        callback.onError(e);
                    }
                });
    }

    /**
     * Creates the folder inside an existing folder, passing 0 for the second argument. Create
     * methods store results with saveItem, while update and fetch methods use saveItemQuietly.
     */
    public void createFolder(long folderId, String name, final OnItemOperatorCallback<FolderItem> callback) {
        NetEngine.post()
                .request(FileFolderApi.createFolder(folderId, 0, name, null))
                .execute(new NetCallBack<FolderItem>() {
                    @Override
                    public void onResponse(FolderItem data) {
                        FileFolderService.getInstance().saveItem(data);
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFailure(NetworkException e) {
                        callback.onError(e);
                    }
                });
    }

    /**
     * Creates a folder at the root of a department space: no parent folder, the department id
     * instead.
     */
    public void createDepartmentFolder(long departmentId, String name, final OnItemOperatorCallback<FolderItem> callback) {
        NetEngine.post()
                .request(FileFolderApi.createFolder(0, departmentId, name, null))
                .execute(new NetCallBack<FolderItem>() {
                    @Override
                    public void onResponse(FolderItem data) {
                        FileFolderService.getInstance().saveItem(data);
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFailure(NetworkException e) {
                        callback.onError(e);
                    }
                });
    }

    /**
     * The server replies with a bundle; only its file member is cached and passed to the caller,
     * and the other fields of the bundle are dropped here.
     */
    public void createYiqixieDocument(long folderId, String docName, String docType, final OnItemOperatorCallback<FileItem> callback) {
        NetEngine.post()
                .request(FileFolderApi.createYiqixieDocument(folderId, docName, docType))
                .execute(new NetCallBack<DataTypes.YiqixieFileBundle>() {
                    @Override
                    public void onResponse(DataTypes.YiqixieFileBundle data) {
                        FileFolderService.getInstance().saveItem(data.file);
                        callback.onSuccess(data.file);
                    }

                    @Override
                    public void onFailure(NetworkException e) {
                        callback.onError(e);
                    }
                });
    }

    /**
     * Fetches a folder and refreshes its cached copy. getFolderInfo, loadFolder and loadFolderItem
     * all delegate here, so a change to this method changes all four.
     */
    public void getFolder(final long folderId, final OnItemOperatorCallback<FolderItem> callback) {
        NetEngine.get()
                .request(FileFolderApi.getFolder(folderId))
                .execute(new NetCallBack<FolderItem>() {
                    @Override
                    public void onResponse(FolderItem data) {
                        FileFolderService.getInstance().saveItemQuietly(data);
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFailure(NetworkException e) {
                        callback.onError(e);
                    }
                });
    }

    /** Same as getFolder; the name other pages use. */
    public void getFolderInfo(final long folderId, final OnItemOperatorCallback<FolderItem> callback) {
        getFolder(folderId, callback);
    }

    /** Same as getFolder; the name other pages use. */
    public void loadFolder(final long folderId, final OnItemOperatorCallback<FolderItem> callback) {
        getFolder(folderId, callback);
    }

    /** Same as getFolder; the name other pages use. */
    public void loadFolderItem(final long folderId, final OnItemOperatorCallback<FolderItem> callback) {
        getFolder(folderId, callback);
    }

    /**
     * Like getFolder, but passes onlyRoot to the request builder; the reply is cached and returned
     * the same way.
     */
    public void getFolderWithScenario(final long folderId, final boolean onlyRoot, final OnItemOperatorCallback<FolderItem> callback) {
        NetEngine.get()
                .request(FileFolderApi.getFolderWithScenario(folderId, onlyRoot))
                .execute(new NetCallBack<FolderItem>() {
                    @Override
                    public void onResponse(FolderItem data) {
                        FileFolderService.getInstance().saveItemQuietly(data);
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFailure(NetworkException e) {
                        callback.onError(e);
                    }
                });
    }


    /**
     * Fetches a file and refreshes its cached copy before reporting it.
     */
    public void getFile(final long fileId, final OnItemOperatorCallback<FileItem> callback) {
        NetEngine.get()
                .request(FileFolderApi.getFile(fileId))
                .execute(new NetCallBack<FileItem>() {
                    @Override
                    public void onResponse(FileItem data) {
                        FileFolderService.getInstance().saveItemQuietly(data);
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFailure(NetworkException e) {
                        callback.onError(e);
                    }
                });
    }

    /**
     * File counterpart of getFolderWithScenario, with onlyRoot passed on to the request builder.
     */
    public void getFileWithScenario(final long fileId, final boolean onlyRoot, final OnItemOperatorCallback<FileItem> callback) {
        NetEngine.get()
                .request(FileFolderApi.getFileWithScenario(fileId, onlyRoot))
                .execute(new NetCallBack<FileItem>() {
                    @Override
                    public void onResponse(FileItem data) {
                        FileFolderService.getInstance().saveItemQuietly(data);
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFailure(NetworkException e) {
                        callback.onError(e);
                    }
                });
    }

    /**
     * Only item.id is sent, so any BaseItem with a file id works. Versions are not written to the
     * cache.
     */
    public void getFileVersions(final BaseItem item, final OnItemOperatorCallback<DataTypes.FileVersionBundle> callback) {
        NetEngine.get()
                .request(FileFolderApi.getFileVersions(item.id))
                .execute(new NetCallBack<DataTypes.FileVersionBundle>() {
                    @Override
                    public void onResponse(DataTypes.FileVersionBundle data) {
                        // Fills size from the list the server sent, so three entries in
                        // file_versions give size 3. A null reply skips this step and still
                        // reaches onSuccess as null.
                        if (data != null) {
                            data.size = data.file_versions.size();
                        }
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFailure(NetworkException e) {
                        callback.onError(e);
                    }
                });
    }

    /**
     * Builds the string keys the copy, move and delete requests take. The result has the same
     * length and order as the list, and an empty list gives an empty array.
     */
    public static String[] toItemKeys(List<BaseItem> itemList) {
        int index = 0;
        String[] selectedKeyArray = new String[itemList.size()];
        for (BaseItem item : itemList) {
            // The prefix comes from isFolder, so a folder with id 7 becomes "folder_7" and a file
            // with id 9 becomes "file_9".
            selectedKeyArray[index++] = item.isFolder() ? "folder_" + item.id : "file_" + item.id;
        }
        return selectedKeyArray;
    }

    /**
     * Reports through a plain NetCallBack<Boolean> instead of OnItemOperatorCallback, and touches
     * no local cache.
     */
    public void follow(final BaseItem item, final NetCallBack<Boolean> back) {
        NetEngine.post()
                .request(FollowApi.follow(item.getItemTypedId()))
                .execute(new NetCallBack<DataTypes.SimpleResponse>() {
                    @Override
                    public void onResponse(DataTypes.SimpleResponse data) {
                        // Only the success flag of the reply reaches the caller, so a completed
                        // request can still report false.
                        back.onResponse(data.success);
                    }

                    @Override
                    public void onFailure(NetworkException e) {
                        back.onFailure(e);
                    }
                });
    }

    /**
     * Mirror of follow, sending the item's typed id to the unfollow endpoint and passing back only
     * the success flag.
     */
    public void unfollow(final BaseItem item, final NetCallBack<Boolean> back) {
        NetEngine.post()
                .request(FollowApi.unfollow(item.getItemTypedId()))
                .execute(new NetCallBack<DataTypes.SimpleResponse>() {
                    @Override
                    public void onResponse(DataTypes.SimpleResponse data) {
                        back.onResponse(data.success);
                    }

                    @Override
                    public void onFailure(NetworkException e) {
                        back.onFailure(e);
                    }
                });
    }

    /**
     * Only forwards the server's reply; unlike moveItems it writes nothing to the cache, so copied
     * items appear locally only after a later fetch.
     */
    public void copyItems(long currentFolderId, long targetFolderId, final String[] itemKeys, final OnItemOperatorCallback<DataTypes.ItemMoveResponse> callback) {
        NetEngine.post()
                .request(FileFolderApi.copyItems(itemKeys, currentFolderId, targetFolderId))
                .execute(new NetCallBack<DataTypes.ItemMoveResponse>() {
                    @Override
                    public void onResponse(DataTypes.ItemMoveResponse bundle) {
                        callback.onSuccess(bundle);
                    }

                    @Override
                    public void onFailure(NetworkException e) {
                        callback.onError(e);
                    }
                });
    }

    /**
     * itemKeys are expected in the toItemKeys format, and currentFolderId is the folder they are
     * leaving.
     */
    public void moveItems(long currentFolderId, long targetFolderId, String[] itemKeys, final OnItemOperatorCallback<DataTypes.ItemMoveResponse> callback) {
        NetEngine.post()
                .request(FileFolderApi.moveItems(itemKeys, currentFolderId, targetFolderId))
                .execute(new NetCallBack<DataTypes.ItemMoveResponse>() {
                    @Override
                    public void onResponse(DataTypes.ItemMoveResponse bundle) {
                        // The cache is updated only when the reply carries files_and_folders;
                        // otherwise the bundle, even a null one, goes to the caller with the cache
                        // left unchanged.
                        if (bundle != null && bundle.files_and_folders != null) {
                            FileFolderService.getInstance().replaceItems(bundle.files_and_folders);
                        }
                        callback.onSuccess(bundle);
                    }

                    @Override
                    public void onFailure(NetworkException e) {
                        callback.onError(e);
                    }
                });
    }

    /**
     * Local data is removed only after the server accepts the delete; on failure the cache and
     * offline store keep every item.
     */
    public void deleteItems(final ArrayList<BaseItem> itemArrayList, final OnItemOperatorCallback<DataTypes.SimpleResponse> callback) {
        NetEngine.post()
                .request(FileFolderApi.deleteItems(toItemKeys(itemArrayList)))
                .execute(new NetCallBack<DataTypes.SimpleResponse>() {
                    @Override
                    public void onResponse(DataTypes.SimpleResponse data) {
                        // Collects the ids of files and folders alike into one list, so the
                        // offline store is cleared with a single call after the loop.
                        ArrayList<Long> idList = new ArrayList<>();
                        for (BaseItem item : itemArrayList) {
                            idList.add(item.id);
                            // Folders and files are stored apart, so each item is removed through
                            // the delete method that matches its kind.
                            if (item.isFolder()) {
                                FileFolderService.getInstance().deleteFolder(item.id);
                            } else {
                                FileFolderService.getInstance().deleteFile(item.id);
                            }
                        }
                        // Runs before onSuccess, so the caller sees both local stores already free
                        // of the deleted items.
                        OfflineItemService.getInstance().deleteByIds(idList);
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFailure(NetworkException e) {
                        callback.onError(e);
                    }
                });
    }

    /**
     * Result contract for the operations above: each one passes a server reply to onSuccess and a
     * NetworkException to onError.
     */
    public interface OnItemOperatorCallback<T> {
        void onSuccess(T datas);

        void onError(NetworkException e);
    }
}
