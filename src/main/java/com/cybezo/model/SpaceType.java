/*
 * Names the space an item belongs to and serves as a bookmark target. The kind is kept as the raw
 * type string. getType maps it to a Type and falls back to not_found, getDbType stores it as is,
 * and getNetType turns it into the server's folder_type filter. For department and external
 * spaces, the department, enterprise or user field says which one. getItemId and getBookMarkType
 * read those fields in a fixed order.
 */
package com.cybezo.model;

import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.User;

import java.io.Serializable;

/**
 * The space an item lives in (personal, collab, a department, an external enterprise or user,
 * trash ...). The server sends it as an item's full_space; type holds a Type constant name.
 */
public class SpaceType implements IBookMarkBean, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Space kinds; not_found stands for a missing or unknown type.
     */
    public enum Type {
        all, personal_space, collab_space, department_space, external_space, offline_space, trash_space, not_found
    }

    /**
     * A raw string so that unknown server values survive parsing; only getType maps it onto the
     * enum.
     */
    public String type;
    public Department department;
    public Enterprise enterprise;
    public User user;
    private boolean is_frequently_used;
    private int item_count;

    public SpaceType() {
    }

    public SpaceType(Type type) {
        // A null Type leaves type null, which getType reports as not_found and isType never
        // matches.
        this.type = type != null ? type.name() : null;
    }

    public SpaceType(Department department) {
        this(Type.department_space);
        this.department = department;
    }

    public SpaceType(Enterprise enterprise) {
        this(Type.external_space);
        this.enterprise = enterprise;
    }

    /**
     * Both the enterprise and the user constructor produce external_space; only the field that is
     * set tells the two apart, in getItemId and getBookMarkType.
     */
    public SpaceType(User user) {
        this(Type.external_space);
        this.user = user;
    }

    /**
     * The Type named by type, or not_found when type is missing or unknown.
     */
    public Type getType() {
        if (type == null) return Type.not_found;
        try {
            // valueOf needs the exact constant name, so "Personal_space" throws and is reported as
            // not_found.
            return Type.valueOf(type);
        } catch (IllegalArgumentException e) {
            return Type.not_found;
        }
    }

    public boolean isType(Type t) {
        // Compares the raw string, so an unknown type string never matches any Type and a null t
        // gives false.
        return t != null && t.name().equals(type);
    }

    /**
     * The value kept in the local item table's spaceType column: the type name.
     */
    public String getDbType() {
        return type;
    }

    /**
     * The folder_type sent when listing a space's folders; null (no filter) for all and offline.
     */
    public String getNetType() {
        // Goes through getType, so all, offline_space, not_found and unknown strings all fall to
        // the default and send no folder_type filter.
        switch (getType()) {
            case personal_space:
                return "personal";
            case collab_space:
                return "collab";
            case department_space:
                return "department";
            case external_space:
                return "external";
            case trash_space:
                return "trash";
            default:
                return null;
        }
    }

    public long getDepartmentId() {
        // 0 when no department is attached, including a department_space built with the
        // no-argument constructor.
        return department != null ? department.getId() : 0L;
    }

    public int getItemCount() {
        return item_count;
    }

    public void setItemCount(int itemCount) {
        this.item_count = itemCount;
    }

    public boolean isMarked() {
        return is_frequently_used;
    }

    @Override
    public void setMarked(boolean isMarked) {
        this.is_frequently_used = isMarked;
    }

    /**
     * The id of the department, enterprise or user behind this space; 0 for personal and collab.
     */
    @Override
    public long getItemId() {
        // Checked in this order, so a space with both a department and a user reports the
        // department id.
        if (department != null) return department.getId();
        if (enterprise != null) return enterprise.id;
        if (user != null) return user.getId();
        return 0L;
    }

    @Override
    public BookMarkType getBookMarkType() {
        // Personal and collab are decided by type alone. The rest are decided by which field is
        // set. A department_space with no department, enterprise or user gets null.
        if (isType(Type.personal_space)) return BookMarkType.own;
        if (isType(Type.collab_space)) return BookMarkType.collab;
        if (department != null) return BookMarkType.department;
        if (enterprise != null) return BookMarkType.enterprise;
        if (user != null) return BookMarkType.user;
        return null;
    }
}
