package com.cybezo.creatfolder.presenter;

import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.network.NetworkException;

/**
 * CreateItemInterface with empty bodies, so a page overrides only the results it acts on.
 */
public class SimpleCreateItemInterface implements CreateItemInterface {

    @Override
    public void onFolderCreated(FolderItem folderItem, SpaceLocation location) {
    }

    @Override
    public void onFileCreated(FileItem fileItem, SpaceLocation location, CreateType createType) {
    }

    @Override
    public void onCreateFailed(NetworkException exception, String name, CreateType createType) {
    }
}
