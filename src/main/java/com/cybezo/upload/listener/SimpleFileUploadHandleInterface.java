/*
 * Gives a do-nothing implementation of all four callbacks in FileUploadHandleInterface, so a
 * caller can subclass it and override only the events it needs; the constructor keeps the given
 * page in a private field.
 */
package com.cybezo.upload.listener;

import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.item.FileItem;

import java.util.ArrayList;

public class SimpleFileUploadHandleInterface implements FileUploadHandleInterface {
    public SimpleFileUploadHandleInterface(BasePageInterface basePageInterface) {
        page = basePageInterface;
    }

   private   BasePageInterface page;

    @Override
    public void onFilesUploaded(ArrayList<FileItem> fileItems) {

    }

    @Override
    public void onFilesSelected(ArrayList<UploadFileBeen> fileBeens) {

    }

    @Override
    public void onLocationSelected(SpaceLocation location) {

    }

    @Override
    public void onUploadError(String error) {

    }
}
