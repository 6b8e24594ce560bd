package com.cybezo.creatfolder.presenter;

import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.network.NetworkException;

/**
 * Results of CreateFolderPresenter: the created folder or document and the location it was made
 * in, or the failure with the name and type that were asked for.
 */
public interface CreateItemInterface {

    void onFolderCreated(FolderItem folderItem, SpaceLocation location);

    void onFileCreated(FileItem fileItem, SpaceLocation location, CreateType createType);

    void onCreateFailed(NetworkException exception, String name, CreateType createType);
}
