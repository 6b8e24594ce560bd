/*
 * Serializable collection entry wrapping a file or folder, compared by id alone.
 */
package com.cybezo.model.process;

import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;

import java.io.Serializable;

public class CollectionItem implements Serializable {
    public long id;
    public long created_at;
    public BaseItem item;
    public long item_id;
    public String item_type;

    @Override
    public boolean equals(Object o) {
        return o instanceof CollectionItem && ((CollectionItem) o).id == id;
    }

    /**
     * Folders always report not deleted; any other item is treated as a FileItem and its flag is
     * returned.
     */
    public boolean isDeleted() {
        if (item.isFolder()) return false;
        return ((FileItem) item).is_deleted();
    }

}
