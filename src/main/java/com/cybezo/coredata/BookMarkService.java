/*
 * Reads and writes bookmark rows through the CoreData DAO for BookMarkItem, filtering on the
 * item_type column, which holds a BookMarkType name, and on item_id. One instance is created
 * lazily and holds no state, so every call goes straight to the store. The existence checks are
 * built on the query methods, and removing bookmarks for items maps each item to a folder or file
 * type.
 */
package com.cybezo.coredata;

import android.content.Context;

import com.zenverel.core.CoreData;
import com.cybezo.model.Enterprise;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.user.User;

import java.util.List;

public class BookMarkService {
    private static BookMarkService instance;

    /**
     * Synchronized so concurrent first calls create only one instance; the context argument is not
     * used to build it.
     */
    public synchronized static BookMarkService getInstance(Context context) {
        if (instance == null) {
            instance = new BookMarkService();
        }
        return instance;
    }

    public List<BookMarkItem> getAll() {
        return CoreData.getInstance().dao(BookMarkItem.class).queryAll();
    }

    public List<BookMarkItem> getByType(BookMarkType bookMarkType) {
        // Matches on the enum constant's name, e.g. BookMarkType.user matches rows whose item_type
        // is "user".
        return CoreData.getInstance().dao(BookMarkItem.class)
                .query()
                .where("item_type")
                .eq(bookMarkType.name())
                .result();
    }

    /**
     * Deletes only rows that match both the type and the id, so the same id under another type is
     * kept.
     */
    public void removeBookMark(long item_id, BookMarkType bookMarkType) {
        CoreData.getInstance().dao(BookMarkItem.class)
                .delete()
                .where("item_type")
                .eq(bookMarkType.name())
                .and("item_id")
                .eq(item_id)
                .execute();
    }

    public void save(BookMarkItem item) {
        CoreData.getInstance().dao(BookMarkItem.class).replace(item);
    }

    public void saveAll(List<BookMarkItem> items) {
        CoreData.getInstance().dao(BookMarkItem.class).replace(items);
    }

    public boolean isEnterpriseBookMarked(Enterprise enterprise) {
        List<BookMarkItem> list = getByIdAndType(enterprise.id, BookMarkType.enterprise);
        // True when at least one row exists for this id under the enterprise type; a null result
        // counts as not bookmarked.
        return list != null && !list.isEmpty();
    }

    public boolean isUserBookMarked(User user) {
        List<BookMarkItem> list = getByIdAndType(user.getId(), BookMarkType.user);
        return list != null && !list.isEmpty();
    }

    public List<BookMarkItem> getByIdAndType(long id, BookMarkType bookMarkType) {

        return CoreData.getInstance()
                .dao(BookMarkItem.class)
                .query()
                .where("item_type")
                .eq(bookMarkType.name())
                .and("item_id")
                .eq(id)
                .result();
    }


    public void clear() {
        // Deletes every bookmark of every type.
        CoreData.getInstance().dao(BookMarkItem.class).deleteAll();
    }

    public void removeByType(BookMarkType bookMarkType) {
        CoreData.getInstance().dao(BookMarkItem.class)
                .delete()
                .where("item_type")
                .eq(bookMarkType.name())
                .execute();
    }

    /**
     * 根据baseitem取消收藏
     */
    public void removeBookMarks(List<BaseItem> items) {
        if (items != null && !items.isEmpty()) {
            // ids and types are parallel arrays, filled at the same index for each item.
            Long[] ids = new Long[items.size()];
            String[] types = new String[items.size()];
            for (int index = 0; index < items.size(); index++) {
                BaseItem item = items.get(index);
                ids[index] = item.getId();
                // Folders map to the folder type and every other item to file.
                if (item.isFolder()) {
                    types[index] = BookMarkType.folder.name();
                } else {
                    types[index] = BookMarkType.file.name();
                }
            }
            // Each id is removed together with its own type, so bookmarks of the other type that
            // share an id are kept.
            for (int index = 0; index < ids.length; index++) {
                removeBookMark(ids[index], BookMarkType.valueOf(types[index]));
            }
        }

    }

    public boolean hasBookMarks(BookMarkType type) {
        // Same null-or-empty test as the bookmark checks above.
        List<BookMarkItem> list = getByType(type);
        return list != null && !list.isEmpty();
    }
}
