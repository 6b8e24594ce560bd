/*
 * Adds to a Contact the flag telling whether this member administers the group; the flag is false
 * until set_group_admin sets it.
 */
package com.cybezo.model.user;

/**
 * A member of a group, with whether the member administers that group.
 */
public class GroupContact extends Contact {
    private static final long serialVersionUID = 1L;
    protected boolean is_group_admin;

    public boolean is_group_admin() {
        return is_group_admin;
    }

    public void set_group_admin(boolean is_group_admin) {
        this.is_group_admin = is_group_admin;
    }
}
