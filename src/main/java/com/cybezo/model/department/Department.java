/*
 * Models a department both as parsed from the server and as rebuilt from the local table. Server
 * replies may nest the child tree in children; getTreeList flattens that tree depth first for
 * storage. The text path is split and trimmed by getPathByCondition, while path_departments
 * supplies the ancestor objects for getPathDepartmentArray. equals and hashCode use only the id
 * inherited from User, so copies from different sources count as the same department.
 */
package com.cybezo.model.department;

import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A department of the enterprise, as the server sends it (optionally with its child tree) and as
 * the local Department table stores it. It is a User so that it can be picked as a member (of a
 * collaboration or a collection) like a person or a group. Departments are equal when their ids
 * are.
 */
public class Department extends User implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Separator of the names in path.
     */
    public static final String PATH_SEPARATOR = "/";

    /**
     * Id of the parent department; 0 for the root department.
     */
    protected long parent_id;
    /**
     * Id of the group made of this department's members.
     */
    protected long group_id;
    /**
     * Member count as sent by the server; nothing here recomputes it from children.
     */
    protected int user_count;
    /**
     * Names from the root department down to this one, joined by PATH_SEPARATOR.
     */
    protected String path;
    /**
     * The departments from the root down to the parent of this one.
     */
    protected List<Department> path_departments;
    protected List<String> permissions;
    protected Contact director;
    protected List<Department> children;
    /**
     * The server's flag; has_children_departments() also reports true when a loaded children list
     * is non-empty.
     */
    protected boolean has_children_departments;
    /**
     * Boxed so an unknown count (null) stays distinct from 0; the DAO stores null as NULL, and the
     * getter turns it into 0.
     */
    protected Integer direct_item_count;
    protected int children_departments_count;

    public long getParent_id() {
        return parent_id;
    }

    public void setParent_id(long parent_id) {
        this.parent_id = parent_id;
    }

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public int getUser_count() {
        return user_count;
    }

    public void setUser_count(int user_count) {
        this.user_count = user_count;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    public Contact getDirector() {
        return director;
    }

    public void setDirector(Contact director) {
        this.director = director;
    }

    public List<Department> getChildren() {
        return children;
    }

    public void setChildren(List<Department> children) {
        this.children = children;
    }

    public boolean has_children_departments() {
        // Either source suffices, so a department whose children were loaded reports true even if
        // the server flag was false, and the DAO then stores 1.
        return has_children_departments || (children != null && !children.isEmpty());
    }

    public void set_has_children_departments(boolean has_children_departments) {
        this.has_children_departments = has_children_departments;
    }

    /**
     * Number of items directly in this department's space; 0 when not known.
     */
    public int getDirect_item_count() {
        return direct_item_count != null ? direct_item_count : 0;
    }

    public void setDirect_item_count(Integer direct_item_count) {
        this.direct_item_count = direct_item_count;
    }

    public int getChildren_departments_count() {
        return children_departments_count;
    }

    public void setChildren_departments_count(int children_departments_count) {
        this.children_departments_count = children_departments_count;
    }

    public List<Department> getPath_departments() {
        return path_departments;
    }

    public void setPath_departments(List<Department> path_departments) {
        this.path_departments = path_departments;
    }

    public boolean isRoot() {
        // Relies on parent_id being 0 only for the root; a department built without setting
        // parent_id also counts as root.
        return parent_id == 0;
    }

    /**
     * The departments from the root down to this one, this one last.
     */
    public List<Department> getPathDepartmentArray() {
        // Builds a fresh list on every call, so changes to it never reach path_departments; with
        // no path_departments the result holds only this department.
        List<Department> list = new ArrayList<>();
        if (path_departments != null) {
            list.addAll(path_departments);
        }
        list.add(this);
        return list;
    }

    /**
     * This department's path joined by separator, for example "Sales-East" for the path
     * "Acme/Sales/East" with rootName "Acme", includeRoot false and includeSelf true. The root
     * name is left out only when the path starts with it; with no path, the name alone (or "").
     */
    public String getPathByCondition(String rootName, boolean includeRoot, boolean includeSelf, String separator) {
        List<String> names = new ArrayList<>();
        if (path != null && !path.isEmpty()) {
            // With path "Acme/Sales/East", the list becomes [Acme, Sales, East].
            names.addAll(Arrays.asList(path.split(PATH_SEPARATOR)));
        } else if (getName() != null) {
            names.add(getName());
        }
        // Removes the first name only when it equals rootName; a null rootName never matches, so
        // the root then stays in.
        if (!includeRoot && !names.isEmpty() && names.get(0).equals(rootName)) {
            names.remove(0);
        }
        // Drops the last name, assumed to be this department's own. For path "Acme" with
        // includeRoot false and includeSelf false, nothing is left and the result is "".
        if (!includeSelf && !names.isEmpty()) {
            names.remove(names.size() - 1);
        }
        StringBuilder builder = new StringBuilder();
        for (String part : names) {
            // The separator goes only between parts, never before the first or after the last.
            if (builder.length() > 0) builder.append(separator);
            builder.append(part);
        }
        return builder.toString();
    }

    /**
     * This department followed by all departments of its child tree, depth first.
     */
    public List<Department> getTreeList() {
        List<Department> list = new ArrayList<>();
        // Pre-order traversal: A with children B (child C) and D gives A, B, C, D.
        addTree(this, list);
        return list;
    }

    private static void addTree(Department department, List<Department> list) {
        list.add(department);
        if (department.children != null) {
            for (Department child : department.children) {
                // Null children are skipped.
                if (child != null) addTree(child, list);
            }
        }
    }

    @Override
    public BookMarkType getBookMarkType() {
        // Overrides the User bookmark kind so departments are bookmarked as departments.
        return BookMarkType.department;
    }

    @Override
    public boolean equals(Object o) {
        // Id-only equality, so a DepartmentSearch equals a plain Department with the same id, and
        // name or path differences are ignored.
        return o instanceof Department && ((Department) o).getId() == getId();
    }

    @Override
    public int hashCode() {
        long id = getId();
        // The same folding of the long id's upper and lower halves as Long.hashCode, so equal ids
        // give equal hashes as equals requires.
        return (int) (id ^ (id >>> 32));
    }
}
