/*
 * A Process used for collecting into a file or folder, compared by id alone and copied through a
 * serialization round trip.
 */
package com.cybezo.model.process;

import com.cybezo.model.item.BaseItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class CollectionProcess extends Process {

    public CollectionProcess() {
    }

    /**
     * @param item 一个文件或文件夹
     */
    public CollectionProcess(BaseItem item) {
        // A collection built from an item starts anonymous, with an empty, non-null description.
        is_anonymous = true;
        this.item = item;
        description = "";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CollectionProcess && ((CollectionProcess) o).id == id;
    }

    /**
     * Writes this object to an in-memory stream and reads it back, so every reachable object is
     * copied. Any non-serializable field makes writeObject throw; that is caught here, and the
     * method then returns null.
     */
    public CollectionProcess deepClone() {
        CollectionProcess c = null;
        try {
            ByteArrayOutputStream b_out = new ByteArrayOutputStream();
            ObjectOutputStream o_out = new ObjectOutputStream(b_out);
            o_out.writeObject(this);
            ByteArrayInputStream b_int = new ByteArrayInputStream(b_out.toByteArray());
            ObjectInputStream o_int = new ObjectInputStream(b_int);
            c = (CollectionProcess) o_int.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }

        return c;
    }

}
