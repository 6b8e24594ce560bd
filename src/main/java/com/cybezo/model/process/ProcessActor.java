/*
 * Models a process participant whose identity is only its id, so actors from different lists can
 * be matched or deduplicated in sets and maps.
 */
package com.cybezo.model.process;

import com.cybezo.json.JSONIgnore;
import com.cybezo.model.user.Contact;

import java.io.Serializable;

/**
 * A participant of a process (a collection or a share); equal to any other actor with the same id.
 */
public class ProcessActor implements Serializable {
    private static final long serialVersionUID = 1L;
    public long id;
    public Contact actor;
    /**
     * Set locally from the list (finished or unfinished) the actor was loaded from.
     */
    @JSONIgnore
    public boolean hasFinished;

    @Override
    public boolean equals(Object o) {
        return o instanceof ProcessActor && ((ProcessActor) o).id == id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int as Long.hashCode does: id 5 hashes to 5, id 4294967297
        // (2^32 + 1) to 0, and equal ids always give equal hashes.
        return (int) (id ^ (id >>> 32));
    }
}
