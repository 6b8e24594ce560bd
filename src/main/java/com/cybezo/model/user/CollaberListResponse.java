/*
 * Holds a folder's collaborator lists as sent by the server and looks up entries in them.
 * findMatchCollaber matches a given user by id among the personal entries of one list. findSelf
 * instead relies on the server's current_user flag and searches the accepted list before the
 * unaccepted one.
 */
package com.cybezo.model.user;

import java.io.Serializable;
import java.util.List;

/**
 * The collaborators of a folder, split into those who accepted the invitation and those who have
 * not yet.
 */
public class CollaberListResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    public boolean success;
    /**
     * The current user's own role on the folder (a CollaberRole name).
     */
    public String final_role;
    private List<Collaber> accepted_collabs;
    private List<Collaber> unaccepted_collabs;

    public List<Collaber> getAccepted_collabs() {
        return accepted_collabs;
    }

    public void setAccepted_collabs(List<Collaber> accepted_collabs) {
        this.accepted_collabs = accepted_collabs;
    }

    public List<Collaber> getUnaccepted_collabs() {
        return unaccepted_collabs;
    }

    public void setUnaccepted_collabs(List<Collaber> unaccepted_collabs) {
        this.unaccepted_collabs = unaccepted_collabs;
    }

    /**
     * The first personal collaborator (not a group or department) of the list whose user has the
     * given user's id; null when there is none or either argument is null.
     */
    public Collaber findMatchCollaber(List<Collaber> collabers, User user) {
        // Group and department entries are skipped even when their user matches; for [group
        // holding user 7, person 7] and user 7, the second entry is returned.
        if (collabers == null || user == null) return null;
        for (Collaber collaber : collabers) {
            if (collaber != null && !collaber.isGroup() && !collaber.isDepartment()
                    && collaber.user != null && collaber.user.getId() == user.getId()) {
                return collaber;
            }
        }
        return null;
    }

    /**
     * The entry of the current user (current_user set), accepted ones first; null when absent.
     */
    public Collaber findSelf() {
        // A null or unflagged accepted list falls through to the unaccepted list.
        Collaber self = findCurrent(accepted_collabs);
        return self != null ? self : findCurrent(unaccepted_collabs);
    }

    private static Collaber findCurrent(List<Collaber> collabers) {
        if (collabers == null) return null;
        for (Collaber collaber : collabers) {
            // Returns the first flagged entry and skips null entries; later flagged entries are
            // never reached.
            if (collaber != null && collaber.current_user) return collaber;
        }
        return null;
    }
}
