/*
 * Stores BookMarkItem rows in a thirteen-column SQLite table through the CoreDao base class. Plain
 * fields map to columns directly, collab, own, enterprise and user are serialized into TEXT
 * columns, and department, file and folder are stored only as id columns while the objects
 * themselves go through their own DAOs. bindCursor reads all rows first and then attaches related
 * objects with one batched queryByKeys per type; replaceInternal writes bookmarks before their
 * related objects. onCreate must run before either, because it looks up the three related DAOs.
 */
package com.cybezo.model.bookmark;

import android.database.Cursor;

import com.zenverel.core.CoreDao;
import com.zenverel.core.CoreData;
import com.zenverel.core.CoreDatabaseManager;
import com.zenverel.core.converter.SerializableConverter;
import com.zenverel.core.db.CoreDatabase;
import com.zenverel.core.db.CoreStatement;
import com.zenverel.db.Property;
import com.cybezo.model.Enterprise;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.user.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class BookMarkItemCoreDaoImpl extends CoreDao<BookMarkItem> {
    /**
     * Related DAOs, null until onCreate fetches them from CoreData.
     */
    private CoreDao<Department> __DepartmentCoreDao;

    private CoreDao<FileItem> __FileItemCoreDao;

    private CoreDao<FolderItem> __FolderItemCoreDao;

    /**
     * One converter per serialized column, used by both bindCursor and bindStatement.
     */
    private final SerializableConverter<BookMarkItem.Data> __collab_SerializableConverter = new SerializableConverter<BookMarkItem.Data>();

    private final SerializableConverter<BookMarkItem.Data> __own_SerializableConverter = new SerializableConverter<BookMarkItem.Data>();

    private final SerializableConverter<Enterprise> __enterprise_SerializableConverter = new SerializableConverter<Enterprise>();

    private final SerializableConverter<User> __user_SerializableConverter = new SerializableConverter<User>();

    @Override
    protected List<BookMarkItem> bindCursor(Cursor cursor) {

        // Android's getColumnIndexOrThrow throws IllegalArgumentException if the query omits a
        // column, so the cursor must carry all thirteen table columns.
        int id = cursor.getColumnIndexOrThrow("id");

        int itemId = cursor.getColumnIndexOrThrow("item_id");

        int itemType = cursor.getColumnIndexOrThrow("item_type");

        int top = cursor.getColumnIndexOrThrow("top");

        int createdAt = cursor.getColumnIndexOrThrow("created_at");

        int collabValue = cursor.getColumnIndexOrThrow("collab");

        int ownValue = cursor.getColumnIndexOrThrow("own");

        int enterpriseValue = cursor.getColumnIndexOrThrow("enterprise");

        int userValue = cursor.getColumnIndexOrThrow("user");

        int departmentKey = cursor.getColumnIndexOrThrow("department");

        int fileItemKey = cursor.getColumnIndexOrThrow("fileItem");

        int folderItemKey = cursor.getColumnIndexOrThrow("folderItem");

        int item_name = cursor.getColumnIndexOrThrow("item_name");

        List<BookMarkItem> objs = new ArrayList<BookMarkItem>();

        // Each map links a referenced id to the bookmark that holds it, so related objects can be
        // fetched in one batch after the loop.
        Map<Long, BookMarkItem> map_BookMarkItem_Department = new HashMap<Long, BookMarkItem>();

        Map<Long, BookMarkItem> map_BookMarkItem_FileItem = new HashMap<Long, BookMarkItem>();

        Map<Long, BookMarkItem> map_BookMarkItem_FolderItem = new HashMap<Long, BookMarkItem>();

        // A new BookMarkItem is built per row; the id and created_at its constructor generates are
        // overwritten by the stored values just after.
        while (cursor.moveToNext()) {
            BookMarkItem obj = new BookMarkItem();

            obj.setId(cursor.getLong(id));

            obj.setItem_id(cursor.getLong(itemId));

            obj.setItem_type(cursor.getString(itemType));

            obj.setTop(cursor.getLong(top));

            obj.setCreated_at(cursor.getLong(createdAt));

            // A SQL NULL leaves the field null instead of passing null to the converter.
            if (!cursor.isNull(collabValue)) {
                obj.setCollab(__collab_SerializableConverter.fromDatabaseValue(cursor.getString(collabValue)));
            }

            if (!cursor.isNull(ownValue)) {
                obj.setOwn(__own_SerializableConverter.fromDatabaseValue(cursor.getString(ownValue)));
            }

            if (!cursor.isNull(enterpriseValue)) {
                obj.setEnterprise(__enterprise_SerializableConverter.fromDatabaseValue(cursor.getString(enterpriseValue)));
            }

            if (!cursor.isNull(userValue)) {
                obj.setUser(__user_SerializableConverter.fromDatabaseValue(cursor.getString(userValue)));
            }

            // Every row adds a key, including 0 for bookmarks without a department, so 0 is also
            // looked up below. When several rows share an id, put keeps only the last, and only
            // that bookmark receives the related object.
            Long departmentId = cursor.getLong(departmentKey);
            map_BookMarkItem_Department.put(departmentId, obj);

            Long fileItemId = cursor.getLong(fileItemKey);
            map_BookMarkItem_FileItem.put(fileItemId, obj);

            Long folderItemId = cursor.getLong(folderItemKey);
            map_BookMarkItem_FolderItem.put(folderItemId, obj);

            obj.setItem_name(cursor.getString(item_name));
            objs.add(obj);
        }

        // One queryByKeys call per related type replaces a query per row; a returned object whose
        // id is not a key is ignored.
        Set<Long> id_Department = map_BookMarkItem_Department.keySet();
        List<Department> list_Department = __DepartmentCoreDao.queryByKeys(id_Department.toArray(new Long[0]));
        for (Department obj : list_Department) {
            BookMarkItem ownerObj = map_BookMarkItem_Department.get(obj.getId());
            if (ownerObj != null) {
                ownerObj.setDepartment(obj);
            }
        }

        Set<Long> id_FileItem = map_BookMarkItem_FileItem.keySet();
        List<FileItem> list_FileItem = __FileItemCoreDao.queryByKeys(id_FileItem.toArray(new Long[0]));
        // File and folder both write the shared item field, so if a row had nonzero ids in both
        // columns the folder pass runs later and wins.
        for (FileItem obj : list_FileItem) {
            BookMarkItem ownerObj = map_BookMarkItem_FileItem.get(obj.id);
            if (ownerObj != null) {
                ownerObj.setFileItem(obj);
            }
        }

        Set<Long> id_FolderItem = map_BookMarkItem_FolderItem.keySet();
        List<FolderItem> list_FolderItem = __FolderItemCoreDao.queryByKeys(id_FolderItem.toArray(new Long[0]));
        for (FolderItem obj : list_FolderItem) {
            BookMarkItem ownerObj = map_BookMarkItem_FolderItem.get(obj.id);
            if (ownerObj != null) {
                ownerObj.setFolderItem(obj);
            }
        }
        // Bookmarks whose stored id matched no related object keep a null reference.
        return objs;
    }

    @Override
    protected void bindStatement(CoreStatement statement, BookMarkItem obj) {
        // Indexes 1 to 13 follow the column order in getInsertSql; a new column needs matching
        // changes there, in getCreateTableSql, getTableProperties and bindCursor.
        statement.bindObject(1, obj.getId());

        statement.bindObject(2, obj.getItem_id());

        // A null item_type or item_name is stored as SQL NULL rather than bound as an object.
        if (obj != null && obj.getItem_type() != null) {
            statement.bindObject(3, obj.getItem_type());
        } else {
            statement.bindNull(3);
        }

        statement.bindObject(4, obj.getTop());

        statement.bindObject(5, obj.getCreated_at());

        // When the converter yields null the column gets SQL NULL, which bindCursor reads back as
        // a null field.
        String collab_String = __collab_SerializableConverter.toDatabaseValue(obj.getCollab());
        if (collab_String != null) {
            statement.bindObject(6, collab_String);
        } else {
            statement.bindNull(6);
        }

        String own_String = __own_SerializableConverter.toDatabaseValue(obj.getOwn());
        if (own_String != null) {
            statement.bindObject(7, own_String);
        } else {
            statement.bindNull(7);
        }

        String enterprise_String = __enterprise_SerializableConverter.toDatabaseValue(obj.getEnterprise());
        if (enterprise_String != null) {
            statement.bindObject(8, enterprise_String);
        } else {
            statement.bindNull(8);
        }

        String user_String = __user_SerializableConverter.toDatabaseValue(obj.getUser());
        if (user_String != null) {
            statement.bindObject(9, user_String);
        } else {
            statement.bindNull(9);
        }

        // Absent references are stored as 0. Because getFileItem and getFolderItem test the
        // runtime type of item, a bookmark holding a FolderItem with id 42 writes 0 to fileItem
        // and 42 to folderItem.
        statement.bindObject(10, obj.getDepartment() == null ? 0L : obj.getDepartment().getId());

        statement.bindObject(11, obj.getFileItem() == null ? 0L : obj.getFileItem().id);

        statement.bindObject(12, obj.getFolderItem() == null ? 0L : obj.getFolderItem().id);

        if (obj != null && obj.getItem_name() != null) {
            statement.bindObject(13, obj.getItem_name());
        } else {
            statement.bindNull(13);
        }
    }

    @Override
    protected String getCreateTableSql() {
        // Column types mirror getTableProperties: long fields as BIGINT, strings and serialized
        // objects as TEXT, with id as primary key.
        return "CREATE TABLE IF NOT EXISTS 'BookMarkItem' ('id' BIGINT PRIMARY KEY,'item_id' BIGINT,'item_type' TEXT,'top' BIGINT,'created_at' BIGINT,'collab' TEXT,'own' TEXT,'enterprise' TEXT,'user' TEXT,'department' BIGINT,'fileItem' BIGINT,'folderItem' BIGINT,'item_name' TEXT);";
    }

    @Override
    protected String getInsertSql() {
        // INSERT OR REPLACE turns a second write with an existing id into a replacement of that
        // row rather than a constraint error.
        return "INSERT OR REPLACE INTO `BookMarkItem`(`id`,`item_id`,`item_type`,`top`,`created_at`,`collab`,`own`,`enterprise`,`user`,`department`,`fileItem`,`folderItem`,`item_name`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getPrimaryKeyName() {
        return "id";
    }

    @Override
    protected String getTableName() {
        return "BookMarkItem";
    }

    @Override
    protected List<Property> getTableProperties() {
        List<Property> properties = new ArrayList<Property>();

        Property property = null;

        // Only id passes true here, matching getPrimaryKeyName.
        property = new Property("id", long.class, true);
        properties.add(property);

        property = new Property("item_id", long.class, false);
        properties.add(property);

        property = new Property("item_type", String.class, false);
        properties.add(property);

        property = new Property("top", long.class, false);
        properties.add(property);

        property = new Property("created_at", long.class, false);
        properties.add(property);

        property = new Property("collab", String.class, false);
        properties.add(property);

        property = new Property("own", String.class, false);
        properties.add(property);

        property = new Property("enterprise", String.class, false);
        properties.add(property);

        property = new Property("user", String.class, false);
        properties.add(property);

        // Reference columns are declared as long ids, matching the BIGINT columns and the
        // 0-for-absent values from bindStatement.
        property = new Property("department", long.class, false);
        properties.add(property);

        property = new Property("fileItem", long.class, false);
        properties.add(property);

        property = new Property("folderItem", long.class, false);
        properties.add(property);

        property = new Property("item_name", String.class, false);
        properties.add(property);
        return properties;
    }

    @Override
    protected void onCreate(CoreDatabaseManager databaseManager) {
        // Calls super before resolving the related DAOs; bindCursor and replaceInternal
        // dereference these fields, so calling either first would throw NullPointerException.
        super.onCreate(databaseManager);
        __DepartmentCoreDao = CoreData.getInstance().dao(Department.class);
        __FileItemCoreDao = CoreData.getInstance().dao(FileItem.class);
        __FolderItemCoreDao = CoreData.getInstance().dao(FolderItem.class);
    }

    @Override
    protected boolean replaceInternal(Collection<BookMarkItem> ts, CoreDatabase db) {
        // Collects related objects while copying the bookmarks, skipping null references so the
        // related DAOs only receive real objects.
        List<BookMarkItem> list_Data = new ArrayList<BookMarkItem>();
        List<Department> list_Department = new ArrayList<Department>();
        List<FileItem> list_FileItem = new ArrayList<FileItem>();
        List<FolderItem> list_FolderItem = new ArrayList<FolderItem>();
        // Each bookmark adds at most one of a file or folder, since both getters read the same
        // item field and test its type.
        for (BookMarkItem bookMarkItem : ts) {
            list_Data.add(bookMarkItem);
            if (bookMarkItem.getDepartment() != null) {
                list_Department.add(bookMarkItem.getDepartment());
            }
            if (bookMarkItem.getFileItem() != null) {
                list_FileItem.add(bookMarkItem.getFileItem());
            }
            if (bookMarkItem.getFolderItem() != null) {
                list_FolderItem.add(bookMarkItem.getFolderItem());
            }
        }
        // Bookmarks are written first, then each related DAO replaces its objects, all through the
        // db handle passed in.
        executeInsert(list_Data, db);
        __DepartmentCoreDao.replace(list_Department, db);
        __FileItemCoreDao.replace(list_FileItem, db);
        __FolderItemCoreDao.replace(list_FolderItem, db);
        // Returns true once all four writes return without throwing.
        return true;
    }
}
