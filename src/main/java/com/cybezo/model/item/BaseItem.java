/*
 * Common model for files and folders as the server returns them. Gson fills the public fields, and
 * the nested deserializer picks FolderItem or FileItem from the JSON type value. The type string
 * decides folder versus file in equals, the bookmark type and the typed id. update copies most
 * server fields from another item onto this instance, while isNewInsert stays a local flag.
 * ItemType builds and parses typed ids such as folder_42 wherever one string key must name both
 * the kind and the id.
 */
package com.cybezo.model.item;

import android.text.TextUtils;

import com.cybezo.json.JSONIgnore;
import com.cybezo.model.SpaceType;
import com.cybezo.model.Tag;
import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.department.Department;
import com.cybezo.model.newinsert.INewInsert;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.user.User;
import com.cybezo.utils.AppDebug;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public abstract class BaseItem implements IBookMarkBean, INewInsert, Serializable {

    /**
     * Pinned so that Java serialization of items does not depend on a computed class version.
     */
    private static final long serialVersionUID = 7069520786993697286L;
    /**
     * Server id; equals and the typed id pair it with the folder/file kind.
     */
    public long id;
    public long parent_folder_id;
    /**
     * Exactly "folder" marks a folder; null or any other value is treated as a file, both by
     * isFolder and by the deserializer.
     */
    public String type;

    public String name;
    public long size;
    public long created_at;
    public long modified_at;
    /**
     * Raw permission strings from the server; parsePermissions turns them into Permissions values.
     */
    public String[] permissions;
    public String description;
    public boolean is_frequently_used;
    public long user_id;
    public User lock_user;
    public boolean is_follow;
    public boolean is_share_disabled;
    public boolean is_share_link_public_access_disabled;
    public boolean is_share_link_download_disabled;

    public List<BaseItem> path;
    public List<Tag> tags;
    public boolean in_trash;
    public long deleted_at;
    public User owned_by;
    public Department department;
    public SpaceType full_space;
    public String space;
    /**
     * Kept out of JSON; getSpaceType does not read this field and derives its value from
     * full_space instead.
     */
    @JSONIgnore
    private String spaceType;
    public String storage;
    public ActionStatus action_status;

    /**
     * Local flag set through setNewInsert; update never copies it, so it survives a refresh from
     * server data.
     */
    private boolean isNewInsert = false;

    /**
     * Two items are equal when both the folder/file kind and the id match, so a file and a folder
     * that share id 7 are not equal. For any other object it falls back to Object identity.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof BaseItem) {
            BaseItem baseItem = (BaseItem) o;
            return baseItem.isFolder() == isFolder() && baseItem.id == id;
        } else return super.equals(o);
    }

    /**
     * Copies values and references from baseItem; the permissions array and tags list become
     * shared, not cloned. path, department, space, is_follow and isNewInsert are left unchanged,
     * and subclasses extend this method to copy their own fields.
     */
    public void update(BaseItem baseItem) {
        id = baseItem.id;
        parent_folder_id = baseItem.parent_folder_id;
        type = baseItem.type;
        name = baseItem.name;
        size = baseItem.size;
        created_at = baseItem.created_at;
        modified_at = baseItem.modified_at;
        permissions = baseItem.permissions;
        description = baseItem.description;
        is_frequently_used = baseItem.is_frequently_used;
        user_id = baseItem.user_id;
        lock_user = baseItem.lock_user;
        tags = baseItem.tags;
        in_trash = baseItem.in_trash;
        deleted_at = baseItem.deleted_at;
        owned_by = baseItem.owned_by;
        is_share_disabled = baseItem.is_share_disabled;
        is_share_link_public_access_disabled = baseItem.is_share_link_public_access_disabled;
        is_share_link_download_disabled = baseItem.is_share_link_download_disabled;
        full_space = baseItem.full_space;
        action_status = baseItem.action_status;
        storage = baseItem.storage;
    }

    @Override
    public long getItemId() {
        return id;
    }

    /**
     * Folders bookmark as folder and everything else as file, following isFolder.
     */
    @Override
    public BookMarkType getBookMarkType() {
        return isFolder() ? BookMarkType.folder : BookMarkType.file;
    }

    /**
     * owned_by must be non-null, otherwise this throws NullPointerException.
     */
    public boolean belongToMyEnterprise(long myEnterpriseId) {
        return owned_by.getEnterprise_id() == myEnterpriseId;
    }

    public ActionStatus getAction_status() {
        return action_status;
    }

    public long getCreated_at() {
        return created_at;
    }

    public long getDeleted_at() {
        return deleted_at;
    }

    public Department getDepartment() {
        return department;
    }

    public String getDescription() {
        return description;
    }

    public SpaceType getFull_space() {
        return full_space;
    }

    public long getId() {
        return id;
    }

    /**
     * Delegates to ItemType: a folder with id 42 gives "folder_42", and a file with id 42 gives
     * "file_42".
     */
    public String getItemTypedId() {
        return ItemType.getItemTypeId(this);
    }

    public User getLock_user() {
        return lock_user;
    }

    public long getModified_at() {
        return modified_at;
    }

    public String getName() {
        return name;
    }

    public User getOwned_by() {
        return owned_by;
    }

    public long getParent_folder_id() {
        return parent_folder_id;
    }

    public List<BaseItem> getPath() {
        return path;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public long getSize() {
        return size;
    }

    public String getSpace() {
        return space;
    }

    public String getStorage() {
        return storage;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public String getType() {
        return type;
    }

    public long getUser_id() {
        return user_id;
    }

    public boolean isFolder() {
        return type != null && "folder".equals(type);
    }

    public boolean isIn_trash() {
        return in_trash;
    }

    @Override
    public boolean isNewInsert() {
        return isNewInsert;
    }

    public boolean is_follow() {
        return is_follow;
    }

    public boolean is_frequently_used() {
        return is_frequently_used;
    }

    public boolean is_share_disabled() {
        return is_share_disabled;
    }

    public boolean is_share_link_download_disabled() {
        return is_share_link_download_disabled;
    }

    public boolean is_share_link_public_access_disabled() {
        return is_share_link_public_access_disabled;
    }

    /**
     * Returns null, not an empty array, when authority is null or empty. Otherwise it builds one
     * Permissions per string, in the same order, each through Permissions.create.
     */
    public Permissions[] parsePermissions(String[] authority) {
        Permissions[] permissions = null;
        if (authority != null && authority.length > 0) {
            permissions = new Permissions[authority.length];
            for (int i = 0; i < authority.length; i++) {
                permissions[i] = Permissions.create(authority[i]);
            }
        }
        return permissions;

    }

    public Permissions[] parsePermissions() {
        return parsePermissions(permissions);
    }

    public void setAction_status(ActionStatus action_status) {
        this.action_status = action_status;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public void setDeleted_at(long deleted_at) {
        this.deleted_at = deleted_at;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFull_space(SpaceType full_space) {
        this.full_space = full_space;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIn_trash(boolean in_trash) {
        this.in_trash = in_trash;
    }

    public void setLock_user(User lock_user) {
        this.lock_user = lock_user;
    }

    /**
     * Bookmark marking is stored as the frequently-used flag, so setMarked and set_frequently_used
     * write the same field.
     */
    @Override
    public void setMarked(boolean isMarked) {
        this.is_frequently_used = isMarked;
    }

    public void setModified_at(long modified_at) {
        this.modified_at = modified_at;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setNewInsert(boolean newInsert) {
        isNewInsert = newInsert;
    }

    public void setOwned_by(User owned_by) {
        this.owned_by = owned_by;
    }

    public void setParent_folder_id(long parent_folder_id) {
        this.parent_folder_id = parent_folder_id;
    }

    public void setPath(List<BaseItem> path) {
        this.path = path;
    }

    public void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setSpace(String space) {
        this.space = space;
    }

    public void setSpaceType(String spaceType) {
        this.spaceType = spaceType;
    }

    /**
     * Null when full_space is null; otherwise the database type string of full_space.
     */
    public String getSpaceType() {
        return full_space != null ? full_space.getDbType() : null;
    }

    public void setStorage(String storage) {
        this.storage = storage;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public void set_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }

    public void set_frequently_used(boolean is_frequently_used) {
        this.is_frequently_used = is_frequently_used;
    }

    public void set_share_disabled(boolean is_share_disabled) {
        this.is_share_disabled = is_share_disabled;
    }

    public void set_share_link_download_disabled(boolean is_share_link_download_disabled) {
        this.is_share_link_download_disabled = is_share_link_download_disabled;
    }

    public void set_share_link_public_access_disabled(boolean
                                                              is_share_link_public_access_disabled) {
        this.is_share_link_public_access_disabled = is_share_link_public_access_disabled;
    }

    /**
     * Lets Gson produce a concrete subclass when the target type is the abstract BaseItem.
     */
    public static class BaseItemJsonDeserializer implements JsonDeserializer<BaseItem> {

        @Override
        public BaseItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext
                context) {
            JsonObject jsonObject = json.getAsJsonObject();

            // JSON without a type key yields null rather than an item. Type "folder" becomes a
            // FolderItem, and every other value, including unknown ones, becomes a FileItem.
            if (jsonObject.has("type")) {
                String type = jsonObject.get("type").getAsString();
                if ("folder".equals(type)) {
                    return context.deserialize(json, FolderItem.class);
                } else {
                    return context.deserialize(json, FileItem.class);

                }
            }
            return null;
        }
    }

    public enum ItemType {
        folder, file;

        private static final String TAG = ItemType.class.getSimpleName();

        /**
         * Takes everything after the first underscore as the id, so "file_42" gives 42. Null,
         * empty or underscore-free input gives -1, and a non-numeric tail such as "file_x" is
         * logged and also gives -1.
         */
        public static long getItemId(String itemTypeId) {
            long id = -1;
            if (TextUtils.isEmpty(itemTypeId) || !itemTypeId.contains("_")) return id;
            try {
                id = Long.valueOf(itemTypeId.substring(itemTypeId.indexOf("_") + 1));
            } catch (NumberFormatException e) {
                AppDebug.logException(TAG, "转换itemId失败", e);
            }
            return id;
        }

        public static String getItemTypeId(BaseItem baseItem) {
            return (baseItem.isFolder() ? folder.name() : file.name()) + "_" + baseItem.id;
        }

        /**
         * Checks only the prefix, so null or empty input gives false and "folder_3" gives true.
         */
        public static boolean isTypeIdFolder(String typeId) {
            return TextUtils.isEmpty(typeId) ? false : typeId.startsWith(folder.name());
        }

    }
}
