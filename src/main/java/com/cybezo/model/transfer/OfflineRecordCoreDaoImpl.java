/*
 * Stores OfflineRecord objects in the "OfflineRecord" table, keyed by file_id. The FileItem is
 * serialized to JSON text in the fileItem column and parsed back on read, so no second table or
 * query is involved. Kind, state and exception pass through the same text converters as in the
 * OfflineItem DAO. Writes use INSERT OR REPLACE, so the last record saved for a file_id wins.
 */
package com.cybezo.model.transfer;

import android.database.Cursor;

import com.zenverel.core.CoreDao;
import com.zenverel.core.CoreDatabaseManager;
import com.zenverel.core.db.CoreDatabase;
import com.zenverel.core.db.CoreStatement;
import com.zenverel.db.Property;
import com.cybezo.coredata.convert.ExceptionConverter;
import com.cybezo.coredata.convert.FileItemConverter;
import com.cybezo.coredata.convert.RepresentationKindConverter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class OfflineRecordCoreDaoImpl extends CoreDao<OfflineRecord> {
    private final FileItemConverter fileItemConverter = new FileItemConverter();
    private final RepresentationKindConverter kindConverter = new RepresentationKindConverter();
    private final TransferUpdateable.BaseStateConverter stateConverter = new TransferUpdateable.BaseStateConverter();
    private final ExceptionConverter exceptionConverter = new ExceptionConverter();

    /**
     * Only delegates to the base class. No other DAO is needed because the FileItem lives inside
     * the row.
     */
    protected void onCreate(CoreDatabaseManager databaseManager) {
        super.onCreate(databaseManager);
    }

    /**
     * Every record is inserted as is, with nothing else written. The method always returns true.
     */
    protected boolean replaceInternal(Collection<OfflineRecord> preferenceItems, CoreDatabase database) {
        ArrayList<OfflineRecord> items = new ArrayList<>();
        for (OfflineRecord item : preferenceItems) {
            items.add(item);
        }
        executeInsert(items, database);
        return true;
    }

    protected String getTableName() {
        return "OfflineRecord";
    }

    protected String getPrimaryKeyName() {
        return "file_id";
    }

    /**
     * fileItem is declared as String because it holds JSON. The order matches the insert statement
     * and bindStatement.
     */
    protected List<Property> getTableProperties() {
        List<Property> properties = new ArrayList<>();
        properties.add(new Property("fileItem", String.class, false));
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
        // Twelve placeholders, one fewer than OfflineItem because this table has no
        // ignoreNewVersion column.
        return "INSERT OR REPLACE INTO `OfflineRecord`(`fileItem`,`file_id`,`file_version_key`,`kind`,`fileSaveIn`,`updateTime`,`index`,`state`,`task_id`,`total`,`current`,`exception`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    protected String getCreateTableSql() {
        // index is quoted because it is an SQL keyword. file_id is the primary key that the
        // replace relies on.
        return "CREATE TABLE IF NOT EXISTS 'OfflineRecord' ('fileItem' TEXT,'file_id' BIGINT PRIMARY KEY,'file_version_key' TEXT,'kind' TEXT,'fileSaveIn' TEXT,'updateTime' BIGINT,'index' INT,'state' TEXT,'task_id' INT,'total' BIGINT,'current' BIGINT,'exception' TEXT);";
    }

    /**
     * Positions follow the insert column order, so position 1 is the FileItem JSON and position 8
     * is the state text.
     */
    protected void bindStatement(CoreStatement statement, OfflineRecord offlineRecord) {
        // A null FileItem, or one the converter cannot serialize, gives null here and is stored as
        // SQL NULL.
        String fileItemValue = fileItemConverter.toJson(offlineRecord.fileItem);
        if (fileItemValue == null) {
            statement.bindNull(1);
        } else {
            statement.bindObject(1, fileItemValue);
        }
        statement.bindObject(2, offlineRecord.file_id);
        if (offlineRecord == null || offlineRecord.file_version_key == null) {
            statement.bindNull(3);
        } else {
            statement.bindObject(3, offlineRecord.file_version_key);
        }
        String kindValue = kindConverter.categoryName(offlineRecord.kind);
        if (kindValue == null) {
            statement.bindNull(4);
        } else {
            statement.bindObject(4, kindValue);
        }
        if (offlineRecord == null || offlineRecord.fileSaveIn == null) {
            statement.bindNull(5);
        } else {
            statement.bindObject(5, offlineRecord.fileSaveIn);
        }
        // The update time is stored as a raw long, exactly as the record holds it.
        statement.bindObject(6, offlineRecord.getUpdateTime());
        statement.bindObject(7, offlineRecord.index);
        String stateValue = stateConverter.convertToProperty(offlineRecord.state);
        if (stateValue == null) {
            statement.bindNull(8);
        } else {
            statement.bindObject(8, stateValue);
        }
        statement.bindObject(9, offlineRecord.task_id);
        statement.bindObject(10, offlineRecord.total);
        statement.bindObject(11, offlineRecord.current);
        String exceptionValue = exceptionConverter.describeException(offlineRecord.exception);
        if (exceptionValue == null) {
            statement.bindNull(12);
        } else {
            statement.bindObject(12, exceptionValue);
        }
    }

    @Override
    protected List<OfflineRecord> bindCursor(Cursor cursor) {
        // A missing column throws IllegalArgumentException before any row is read.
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
        List<OfflineRecord> result = new ArrayList<>();
        while (cursor.moveToNext()) {
            OfflineRecord entity = new OfflineRecord();
            // A NULL fileItem column leaves the record's file item null. file_id is still read
            // from its own column.
            if (!cursor.isNull(col_fileItem)) {
                entity.fileItem = fileItemConverter.parseItem(cursor.getString(col_fileItem));
            }
            entity.file_id = cursor.getLong(col_file_id);
            entity.file_version_key = cursor.getString(col_file_version_key);
            if (!cursor.isNull(col_kind)) {
                entity.kind = kindConverter.parseCategory(cursor.getString(col_kind));
            }
            entity.fileSaveIn = cursor.getString(col_fileSaveIn);
            entity.setUpdateTime(cursor.getLong(col_updateTime));
            entity.index = cursor.getInt(col_index);
            // A NULL state leaves the record's state at its default rather than a converted value.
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
        return result;
    }
}
