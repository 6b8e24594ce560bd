/*
 * Stores OfflineItem objects in the "OfflineItem" table, keyed by file_id. The row keeps only the
 * id of its FileItem, and the FileItem itself is saved and loaded through the FileItem DAO. On
 * write, offline rows are inserted first and then the collected FileItems are replaced in the same
 * database. On read, the rows are rebuilt from the cursor, then one FileItem query by the
 * collected ids attaches each file item to its record. Converters turn kind, state and exception
 * into text and back. onCreate must run before any replace or read, because it sets the FileItem
 * DAO.
 */
package com.cybezo.model.transfer;

import android.database.Cursor;

import com.zenverel.core.CoreDao;
import com.zenverel.core.CoreData;
import com.zenverel.core.CoreDatabaseManager;
import com.zenverel.core.db.CoreDatabase;
import com.zenverel.core.db.CoreStatement;
import com.zenverel.db.Property;
import com.cybezo.coredata.convert.ExceptionConverter;
import com.cybezo.coredata.convert.RepresentationKindConverter;
import com.cybezo.model.item.FileItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class OfflineItemCoreDaoImpl extends CoreDao<OfflineItem> {
    private final RepresentationKindConverter kindConverter = new RepresentationKindConverter();
    private final TransferUpdateable.BaseStateConverter stateConverter = new TransferUpdateable.BaseStateConverter();
    private final ExceptionConverter exceptionConverter = new ExceptionConverter();
    /**
     * Null until onCreate runs. replaceInternal and bindCursor both depend on it.
     */
    private CoreDao<FileItem> fileItemCoreDao;

    protected void onCreate(CoreDatabaseManager databaseManager) {
        super.onCreate(databaseManager);
        fileItemCoreDao = CoreData.getInstance().dao(FileItem.class);
    }

    /**
     * Records without a FileItem are still inserted, only their file item is skipped. The method
     * always reports true; failures can only surface as exceptions.
     */
    protected boolean replaceInternal(Collection<OfflineItem> preferenceItems, CoreDatabase database) {
        ArrayList<OfflineItem> items = new ArrayList<>();
        ArrayList<FileItem> fileItems = new ArrayList<>();
        for (OfflineItem item : preferenceItems) {
            items.add(item);
            if (item.fileItem != null)
                fileItems.add(item.fileItem);
        }
        executeInsert(items, database);
        fileItemCoreDao.replace(fileItems, database);
        return true;
    }

    protected String getTableName() {
        return "OfflineItem";
    }

    protected String getPrimaryKeyName() {
        return "file_id";
    }

    /**
     * The order here matches the insert and create statements. file_id is the only property
     * flagged true, matching its PRIMARY KEY column.
     */
    protected List<Property> getTableProperties() {
        List<Property> properties = new ArrayList<>();
        properties.add(new Property("ignoreNewVersion", boolean.class, false));
        properties.add(new Property("fileItem", long.class, false));
        properties.add(new Property("file_id", long.class, true));
        properties.add(new Property("file_version_key", String.class, false));
        properties.add(new Property("kind", String.class, false));
        properties.add(new Property("fileSaveIn", String.class, false));
        properties.add(new Property("updateTime", long.class, false));
        properties.add(new Property("index", int.class, false));
        properties.add(new Property("state", String.class, false));
        properties.add(new Property("task_id", int.class, false));
        properties.add(new Property("total", long.class, false));
        properties.add(new Property("current", long.class, false));
        properties.add(new Property("exception", String.class, false));
        return properties;
    }

    protected String getInsertSql() {
        // INSERT OR REPLACE means a second item with the same file_id overwrites the earlier row.
        // The 13 placeholders line up with bindStatement positions 1 to 13.
        return "INSERT OR REPLACE INTO `OfflineItem`(`ignoreNewVersion`,`fileItem`,`file_id`,`file_version_key`,`kind`,`fileSaveIn`,`updateTime`,`index`,`state`,`task_id`,`total`,`current`,`exception`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    protected String getCreateTableSql() {
        // Names are quoted because index is an SQL keyword. fileItem is a BIGINT holding the
        // FileItem id, not the item itself.
        return "CREATE TABLE IF NOT EXISTS 'OfflineItem' ('ignoreNewVersion' INTEGER,'fileItem' BIGINT,'file_id' BIGINT PRIMARY KEY,'file_version_key' TEXT,'kind' TEXT,'fileSaveIn' TEXT,'updateTime' BIGINT,'index' INT,'state' TEXT,'task_id' INT,'total' BIGINT,'current' BIGINT,'exception' TEXT);";
    }

    /**
     * Bind positions are 1-based and follow the insert column order, so position 2 is fileItem and
     * position 9 is state.
     */
    protected void bindStatement(CoreStatement statement, OfflineItem offlineItem) {
        // The boolean is stored as 1 or 0 and read back as non-zero.
        statement.bindObject(1, offlineItem.ignoreNewVersion ? 1L : 0L);
        // A missing FileItem is stored as id 0. On read, 0 is then looked up like any other id.
        statement.bindObject(2, offlineItem.fileItem == null ? 0L : offlineItem.fileItem.id);
        statement.bindObject(3, offlineItem.file_id);
        if (offlineItem == null || offlineItem.file_version_key == null) {
            statement.bindNull(4);
        } else {
            statement.bindObject(4, offlineItem.file_version_key);
        }
        // When the converter yields null, SQL NULL is written, and reading leaves kind unset.
        String kindValue = kindConverter.categoryName(offlineItem.kind);
        if (kindValue == null) {
            statement.bindNull(5);
        } else {
            statement.bindObject(5, kindValue);
        }
        if (offlineItem == null || offlineItem.fileSaveIn == null) {
            statement.bindNull(6);
        } else {
            statement.bindObject(6, offlineItem.fileSaveIn);
        }
        statement.bindObject(7, offlineItem.getUpdateTime());
        statement.bindObject(8, offlineItem.index);
        String stateValue = stateConverter.convertToProperty(offlineItem.state);
        if (stateValue == null) {
            statement.bindNull(9);
        } else {
            statement.bindObject(9, stateValue);
        }
        statement.bindObject(10, offlineItem.task_id);
        statement.bindObject(11, offlineItem.total);
        statement.bindObject(12, offlineItem.current);
        // The exception is stored as text, and a null description becomes NULL.
        String exceptionValue = exceptionConverter.describeException(offlineItem.exception);
        if (exceptionValue == null) {
            statement.bindNull(13);
        } else {
            statement.bindObject(13, exceptionValue);
        }
    }

    @Override
    protected List<OfflineItem> bindCursor(Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException if the table lacks any of these
        // columns.
        int col_ignoreNewVersion = cursor.getColumnIndexOrThrow("ignoreNewVersion");
        int col_fileItem = cursor.getColumnIndexOrThrow("fileItem");
        int col_file_id = cursor.getColumnIndexOrThrow("file_id");
        int col_file_version_key = cursor.getColumnIndexOrThrow("file_version_key");
        int col_kind = cursor.getColumnIndexOrThrow("kind");
        int col_fileSaveIn = cursor.getColumnIndexOrThrow("fileSaveIn");
        int col_updateTime = cursor.getColumnIndexOrThrow("updateTime");
        int col_index = cursor.getColumnIndexOrThrow("index");
        int col_state = cursor.getColumnIndexOrThrow("state");
        int col_task_id = cursor.getColumnIndexOrThrow("task_id");
        int col_total = cursor.getColumnIndexOrThrow("total");
        int col_current = cursor.getColumnIndexOrThrow("current");
        int col_exception = cursor.getColumnIndexOrThrow("exception");
        List<OfflineItem> result = new ArrayList<>();
        // file item id -> offline item, filled in after the loop from the FileItem table
        Map<Long, OfflineItem> idRelateMap = new HashMap<>();
        while (cursor.moveToNext()) {
            OfflineItem entity = new OfflineItem();
            entity.ignoreNewVersion = cursor.getInt(col_ignoreNewVersion) != 0;
            // The map holds one record per FileItem id. If two rows share an id, say 42, the later
            // row replaces the earlier in the map, and only that later record receives the
            // FileItem.
            idRelateMap.put(cursor.getLong(col_fileItem), entity);
            entity.file_id = cursor.getLong(col_file_id);
            entity.file_version_key = cursor.getString(col_file_version_key);
            // NULL columns leave kind, state and exception at their object defaults.
            if (!cursor.isNull(col_kind)) {
                entity.kind = kindConverter.parseCategory(cursor.getString(col_kind));
            }
            entity.fileSaveIn = cursor.getString(col_fileSaveIn);
            entity.setUpdateTime(cursor.getLong(col_updateTime));
            entity.index = cursor.getInt(col_index);
            if (!cursor.isNull(col_state)) {
                entity.state = stateConverter.convertToValue(cursor.getString(col_state));
            }
            entity.task_id = cursor.getInt(col_task_id);
            entity.total = cursor.getLong(col_total);
            entity.current = cursor.getLong(col_current);
            if (!cursor.isNull(col_exception)) {
                entity.exception = exceptionConverter.toException(cursor.getString(col_exception));
            }
            result.add(entity);
        }
        // One batch query loads every referenced FileItem. Records whose id has no FileItem row
        // keep fileItem null, and returned items without a matching record are ignored.
        for (FileItem fileItem : fileItemCoreDao.queryByKeys(idRelateMap.keySet().toArray(new Long[0]))) {
            OfflineItem offlineItem = idRelateMap.get(fileItem.id);
            if (offlineItem != null) {
                offlineItem.fileItem = fileItem;
            }
        }
        return result;
    }
}
