package com.cybezo.creatfolder.presenter;

import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.model.item.BaseItem;

import java.io.Serializable;

/**
 * State of one create request, passed between the page and CreateNewFolderActivity under
 * "CreateFolder": where, what, the name typed, and the item the server made.
 */
public class CreateParams implements Serializable {

    private static final long serialVersionUID = 1L;

    public SpaceLocation location;
    public String name;
    public CreateType createType = CreateType.newFolder;
    public BaseItem createdItem;
    /** True when the create was started without a location, so the user picks one first. */
    public boolean pendingCreate;

    /** The folder to create in; 0 (the space root) when there is no folder. */
    public long getParentId() {
        return location != null ? location.getFolderId() : 0L;
    }
}
