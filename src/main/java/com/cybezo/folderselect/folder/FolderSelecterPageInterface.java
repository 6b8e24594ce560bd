/*
 * Defines what the folder picker needs from the page it is showing: its title, space type, both
 * permission forms, its current location and a way to start creating a folder.
 */
package com.cybezo.folderselect.folder;

import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.model.SpaceType;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.permission.SpacePermission;

public interface FolderSelecterPageInterface {
    void setCreatingFolder(boolean isCreatingFolder);
    public String getPageTitle();
    public SpaceType getSpaceType();
    public Permissions[] getPermissions();
    public SpacePermission[] getSpacePermissions();
    public SpaceLocation getSpaceLocation();
}
