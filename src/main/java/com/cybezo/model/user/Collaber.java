/*
 * Holds one collaborator entry: a department, group or contact together with its role strings and
 * permission flags. The two-argument constructor fills at most one of the three principal fields,
 * and getUserID and getEnterprise_id test them in the fixed order department, group, contact.
 * Equality and the inviter string both rest on the ID that this order picks.
 */
package com.cybezo.model.user;

import com.cybezo.model.department.Department;

import java.io.Serializable;

public class Collaber implements Serializable, Cloneable {

    public Collaber() {
    }

    public Collaber(User user, String final_role) {
        super();
        this.final_role = final_role;
        // Department is tested before Group and Contact. A User of none of these types leaves all
        // three principal fields null.
        if (user instanceof Department)
            this.department = (Department) user;
        else if (user instanceof Group)
            this.group = (Group) user;
        else if (user instanceof Contact)
            this.user = (Contact) user;
    }

    public Contact user;
    public Group group;
    public Department department;
    public boolean current_user;
    public boolean direct_role;
    public boolean accepted;

    public String final_role;
    public boolean is_system_created;

    public long collab_id;

    public String final_real_role;
    public boolean is_editable;
    public boolean is_group;
    public boolean quit_collab_allowed;
    public boolean same_enterprise_with_owner;

    public long accepted_at;
    public boolean able_to_invite;

    public String unaccepted_role;

    @Override
    public Collaber clone() throws CloneNotSupportedException {
        // The result of super.clone() is discarded and the copy is built by hand, so it shares the
        // same user, group and department objects. Fields not copied below, such as accepted_at,
        // final_real_role, able_to_invite and unaccepted_role, keep their default values in the
        // copy.
        super.clone();
        Collaber collaber = new Collaber();

        collaber.user = user;
        collaber.group = group;
        collaber.department = department;

        collaber.current_user = current_user;
        collaber.final_role = final_role;
        collaber.direct_role = direct_role;
        collaber.accepted = accepted;

        collaber.collab_id = collab_id;

        collaber.is_editable = is_editable;
        collaber.is_group = is_group;
        collaber.quit_collab_allowed = quit_collab_allowed;

        return collaber;
    }

    @Override
    public boolean equals(Object o) {
        // Two entries are equal only when both collab_id and the principal ID match.
        return o instanceof Collaber && collab_id == ((Collaber) o).collab_id
                && getUserID() == ((Collaber) o).getUserID();
    }

    public boolean isDepartment() {
        return department != null;
    }

    public boolean isGroup() {
        return group != null;
    }

    public String getInviterString() {
        // A principal ID of 42 with final_role "editor" gives "42:editor".
        return getUserID() + ":" + final_role;
    }

    public long getUserID() {
        // A department yields its group ID, not its getId() value.
        return isDepartment() ? department.getGroup_id() : isGroup() ? group.getId() : user.getId();
    }

    public long getEnterprise_id() {
        // When no principal is set this returns 0.
        return isDepartment() ? department.getEnterprise_id() : isGroup() ? group.getEnterprise_id()
                : user != null ? user.getEnterprise_id() : 0;
    }

    public boolean isInsideCollaber(long enterprise_id) {
        return getEnterprise_id() == enterprise_id;
    }

    public boolean shouldExitCollabFolder() {
        return quit_collab_allowed;
    }

    public boolean shouldEditRole() {
        return is_editable;
    }

    public boolean shouldRemoveCollaber() {
        // Removal is gated by the same is_editable flag as role editing.
        return is_editable;
    }
}
