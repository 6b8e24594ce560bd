/*
 * Identifies where an action takes place: a folder when a folder with a positive id is set,
 * otherwise the root of the space in spaceType. The is*Space checks compare the enum name with the
 * string type of spaceType. getFolderId and getDepartmentId reduce a location to the two numeric
 * ids, where 0 means a root or no department. equals and hashCode match two folder locations by
 * folder id alone, and two space roots by their type plus the department id or external owner key,
 * so equal locations hash alike.
 */
package com.cybezo.folderselect;

import android.content.Context;

import com.cybezo.baseutils.FileIconUtils;
import com.cybezo.folderlist.holder.holdertools.ItemHolderTools;
import com.cybezo.model.SpaceType;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.FolderItem;

import java.io.Serializable;

/**
 * A place to act in: either a folder (folderItem set) or the root of a space (spaceType only).
 * Travels in intents and bundles under the key "spaceLocation" and is stored as JSON in the
 * upload history, where timesamp orders the entries (newest first).
 */
public class SpaceLocation implements Serializable {

    private static final long serialVersionUID = 4626105843320497215L;

    public SpaceType spaceType;
    public FolderItem folderItem;
    /** Time the location was last used, in milliseconds; set by the upload history. */
    public long timesamp;

    public SpaceLocation() {
    }

    /**
     * A folder; the space is the folder's own full_space. A folder with id 0 is the root of that
     * space, so it is kept only when it knows its space.
     */
    public SpaceLocation(FolderItem folderItem) {
        // A null folder leaves both fields null, so the location is neither in a folder nor of any
        // space type.
        this.folderItem = folderItem;
        if (folderItem != null) {
            this.spaceType = folderItem.full_space;
        }
    }

    /** The root of a space. */
    public SpaceLocation(SpaceType spaceType) {
        this.spaceType = spaceType;
    }

    /** The root of a department space. */
    public SpaceLocation(Department department) {
        // A null department gives a null spaceType rather than an empty space of the department
        // type.
        this(department != null ? new SpaceType(department) : null);
    }

    public boolean isInFolder() {
        // A folder with id 0 or a negative id counts as a space root, not as a folder.
        return folderItem != null && folderItem.id > 0;
    }

    public boolean isType(SpaceType.Type type) {
        // False whenever spaceType is null, so a location built from a null folder or department
        // matches no type.
        return spaceType != null && type.name().equals(spaceType.type);
    }

    public boolean isPersionalSpace() {
        return isType(SpaceType.Type.personal_space);
    }

    public boolean isCollabSpace() {
        return isType(SpaceType.Type.collab_space);
    }

    public boolean isDepartmentSpace() {
        return isType(SpaceType.Type.department_space);
    }

    public boolean isExternalSpace() {
        return isType(SpaceType.Type.external_space);
    }

    public Department getDepartment() {
        // The space's own department wins; the folder's department is only the fallback, for a
        // folder location whose spaceType carries none.
        if (spaceType != null && spaceType.department != null) {
            return spaceType.department;
        }
        return folderItem != null ? folderItem.department : null;
    }

    /** The folder to act in; 0 (the root) when the location is a whole space. */
    public long getFolderId() {
        // The id is returned as it is whenever a folder is set, so it can be 0 even from a folder
        // location.
        return folderItem != null ? folderItem.id : 0L;
    }

    /** The department of a department space; 0 for any other space. */
    public long getDepartmentId() {
        // For example, a collab space root whose folder carries a department still yields 0,
        // because only department spaces look the department up.
        Department department = isDepartmentSpace() ? getDepartment() : null;
        return department != null ? department.getId() : 0L;
    }

    /** Icon type of the folder, for ImageLoaderHelper.getFileIconRes. */
    public String getFileType() {
        return FileIconUtils.getIconType(folderItem);
    }

    /** The folder's name, or the name of the space when the location is a space root. */
    public String getPathName(Context context) {
        // A folder without a name falls through to the department or space name, like a root
        // would.
        if (isInFolder() && folderItem.name != null) {
            return folderItem.name;
        }
        if (isDepartmentSpace() && getDepartment() != null) {
            return getDepartment().getName();
        }
        return ItemHolderTools.getSpaceName(context, spaceType);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SpaceLocation)) return false;
        SpaceLocation other = (SpaceLocation) o;
        // When either side is a real folder, both must be folders with the same id; spaceType is
        // then ignored, so folder 42 seen from two spaces compares equal.
        if (isInFolder() || other.isInFolder()) {
            return isInFolder() && other.isInFolder() && getFolderId() == other.getFolderId();
        }
        String type = spaceType != null ? spaceType.type : null;
        String otherType = other.spaceType != null ? other.spaceType.type : null;
        // Null types are equal to each other only; once the types match, department roots also
        // compare the department id and external roots compare the owner key.
        if (type == null ? otherType != null : !type.equals(otherType)) return false;
        if (isDepartmentSpace()) {
            return getDepartmentId() == other.getDepartmentId();
        }
        if (isExternalSpace()) {
            // Two external roots with no enterprise and no user both give an empty key and so
            // compare equal.
            return externalKey().equals(other.externalKey());
        }
        return true;
    }

    private String externalKey() {
        // The prefixes keep an enterprise and a user with the same id apart, for example
        // enterprise 7 gives "e7" and user 7 gives "u7".
        if (spaceType == null) return "";
        if (spaceType.enterprise != null) return "e" + spaceType.enterprise.id;
        if (spaceType.user != null) return "u" + spaceType.user.getId();
        return "";
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int the same way Long.hashCode does, matching equals, which
        // looks only at the id for folders.
        if (isInFolder()) return (int) (getFolderId() ^ (getFolderId() >>> 32));
        String type = spaceType != null ? spaceType.type : null;
        int hash = type != null ? type.hashCode() : 0;
        // The department id is cast to int, so ids that differ only above 32 bits share a hash;
        // equals still tells them apart.
        if (isDepartmentSpace()) hash = 31 * hash + (int) getDepartmentId();
        if (isExternalSpace()) hash = 31 * hash + externalKey().hashCode();
        return hash;
    }
}
