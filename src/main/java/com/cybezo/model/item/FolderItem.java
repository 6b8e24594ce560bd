/*
 * Represents a folder as a BaseItem with a server folder type and three nullable collaboration
 * flags. A null flag counts as false in the isCollaberFolder and isExternalCollabFolder checks.
 * createRoot builds the top folder of a space, clone builds a copy field by field, and update
 * brings in folder fields from another FolderItem after the base fields.
 */
package com.cybezo.model.item;

public class FolderItem extends BaseItem implements Cloneable{

    private static final long serialVersionUID = -1631110324825374025L;
    /**
     * Compared with FOLDER_TYPE constant names in isDepartmentFolder; any other value, or null, is
     * not a department folder.
     */
    protected String folder_type;
    /**
     * folder is invited collab folder
     */
    protected Boolean is_invited_collab_folder;
    /**
     * folder is owned collab folder
     */
    protected Boolean is_owned_collab_folder;
    /**
     * If this is an external collaboration folder
     */
    protected Boolean is_external_collab_folder;


    /**
     * The root folder has id 0 and takes the space string as its name, e.g. createRoot("personal")
     * gives a folder named "personal" with id 0.
     */
    public static FolderItem createRoot(String space) {
        FolderItem folderItem = new FolderItem();
        folderItem.id = 0L;
        folderItem.name = space;
        folderItem.type = "folder";
        return folderItem;
    }

    @Override
    public FolderItem clone() throws CloneNotSupportedException  {
        super.clone();
        FolderItem item = new FolderItem();
        item.id=id;
        item.parent_folder_id = parent_folder_id;
        item.type=type;
        item.name=name;
        item.size=size;
        item.created_at=created_at;
        item.modified_at=modified_at;
        item.permissions=permissions;
        item.description=description;
        item.is_frequently_used=is_frequently_used;
        item.in_trash=in_trash;
        item.user_id=user_id;
        item.deleted_at=deleted_at;
        item.tags=tags;
        item.lock_user=lock_user;
        item.full_space = full_space;
        item.action_status = action_status;

        item.is_invited_collab_folder = is_invited_collab_folder;
        item.is_owned_collab_folder = is_owned_collab_folder;
        item.is_external_collab_folder = is_external_collab_folder;
        item.folder_type = folder_type;
        return item;
    }

    public String getFolder_type() {
        return folder_type;
    }

    public Boolean getIs_external_collab_folder() {
        return is_external_collab_folder;
    }

    public Boolean getIs_invited_collab_folder() {
        return is_invited_collab_folder;
    }

    public Boolean getIs_owned_collab_folder() {
        return is_owned_collab_folder;
    }

    /**
     * True if either the invited or the owned flag is TRUE; the external flag is not considered
     * here.
     */
    public boolean isCollaberFolder(){
        return (is_invited_collab_folder!=null && is_invited_collab_folder)||(is_owned_collab_folder!=null && is_owned_collab_folder);
    }

    public boolean isDepartmentFolder(){
        return folder_type!=null && (folder_type.equals(FOLDER_TYPE.department_common.name())|| folder_type.equals(FOLDER_TYPE.department_main.name()));
    }

    public boolean isExternalCollabFolder(){
        return is_external_collab_folder!=null && is_external_collab_folder;
    }

    public void setFolder_type(String folder_type) {
        this.folder_type = folder_type;
    }

    public void setIs_external_collab_folder(Boolean is_external_collab_folder) {
        this.is_external_collab_folder = is_external_collab_folder;
    }

    public void setIs_invited_collab_folder(Boolean is_invited_collab_folder) {
        this.is_invited_collab_folder = is_invited_collab_folder;
    }

    public void setIs_owned_collab_folder(Boolean is_owned_collab_folder) {
        this.is_owned_collab_folder = is_owned_collab_folder;
    }

    @Override
    public void update(BaseItem item) {
        super.update(item);
        if(item instanceof FolderItem){
            is_invited_collab_folder=((FolderItem) item).is_invited_collab_folder;
            is_owned_collab_folder=((FolderItem) item).is_owned_collab_folder;
            is_external_collab_folder=((FolderItem) item).is_external_collab_folder;
            folder_type= ((FolderItem) item).folder_type;
        }
    }

    /**
     * Kinds of department folder; the constant name is the server's folder_type.
     */
    public enum FOLDER_TYPE {
        department_main, department_common
    }
}
