/*
 * Stores UploadRecord objects in the UploadRecord table through the CoreDao base class. Saving
 * binds each record's fifteen fields into an INSERT OR REPLACE statement, and loading reads them
 * back by column name. fileItem, state and exception are kept as text through their converters.
 * The column order in the create SQL, the insert SQL, the bindStatement positions and the table
 * properties must stay the same, since bindStatement binds by position. Because file_id is the
 * primary key, saving a record whose key already exists overwrites that row.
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

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class UploadRecordCoreDaoImpl extends CoreDao<UploadRecord>
{
    /**
     * Converters shared by both directions: what bindStatement writes with one method, bindCursor
     * reads back with the matching one.
     */
    private final FileItemConverter fileItemConverter = new FileItemConverter();
    private final TransferUpdateable.BaseStateConverter stateConverter = new TransferUpdateable.BaseStateConverter();
    private final ExceptionConverter exceptionConverter = new ExceptionConverter();

    @Override
    protected List<UploadRecord> bindCursor(Cursor cursor)
    {
        // Indexes are looked up once, by name, before the loop. getColumnIndexOrThrow throws
        // IllegalArgumentException when a column is absent, so a table lacking any of these
        // columns fails before any row is read.
        int _file_id = cursor.getColumnIndexOrThrow("file_id");
        int _folder_id = cursor.getColumnIndexOrThrow("folder_id");
        int _target_file_id = cursor.getColumnIndexOrThrow("target_file_id");
        int _fileSavePath = cursor.getColumnIndexOrThrow("fileSavePath");
        int _fileName = cursor.getColumnIndexOrThrow("fileName");
        int _format = cursor.getColumnIndexOrThrow("format");
        int _updateTime = cursor.getColumnIndexOrThrow("updateTime");
        int _file_version_key = cursor.getColumnIndexOrThrow("file_version_key");
        int _fileItem = cursor.getColumnIndexOrThrow("fileItem");
        int _index = cursor.getColumnIndexOrThrow("index");
        int _state = cursor.getColumnIndexOrThrow("state");
        int _task_id = cursor.getColumnIndexOrThrow("task_id");
        int _total = cursor.getColumnIndexOrThrow("total");
        int _current = cursor.getColumnIndexOrThrow("current");
        int _exception = cursor.getColumnIndexOrThrow("exception");

        List<UploadRecord> result = new ArrayList<UploadRecord>();
        // moveToNext walks from the cursor's current position to its end. An empty result gives an
        // empty list.
        while (cursor.moveToNext()) {
            // The no-argument constructor still draws a number from the shared INDEX counter. That
            // index is then replaced by the stored one below.
            UploadRecord uploadrecord = new com.cybezo.model.transfer.UploadRecord();
            uploadrecord.setFile_id(cursor.getLong(_file_id));
            uploadrecord.folder_id = cursor.getLong(_folder_id);
            uploadrecord.target_file_id = cursor.getLong(_target_file_id);
            uploadrecord.fileSavePath = cursor.getString(_fileSavePath);
            uploadrecord.fileName = cursor.getString(_fileName);
            uploadrecord.format = cursor.getString(_format);
            uploadrecord.setUpdateTime(cursor.getLong(_updateTime));
            uploadrecord.setFile_version_key(cursor.getString(_file_version_key));
            // A NULL fileItem, state or exception column leaves the constructor's value. That is
            // null for fileItem and exception, and BaseState.start for state.
            if (!cursor.isNull(_fileItem)) {
                uploadrecord.fileItem = fileItemConverter.parseItem(cursor.getString(_fileItem));
            }
            // Restoring index keeps the key from bindStatement tied to the same record. For
            // example, a pending record with index 5 saved under file_id -5 reloads with file_id
            // -5 and index 5, so a later save uses -5 again.
            uploadrecord.index = cursor.getInt(_index);
            if (!cursor.isNull(_state)) {
                uploadrecord.state = stateConverter.convertToValue(cursor.getString(_state));
            }
            uploadrecord.task_id = cursor.getInt(_task_id);
            uploadrecord.total = cursor.getLong(_total);
            uploadrecord.current = cursor.getLong(_current);
            if (!cursor.isNull(_exception)) {
                uploadrecord.exception = exceptionConverter.toException(cursor.getString(_exception));
            }
            result.add(uploadrecord);
        }
        return result;
    }

    @Override
    protected void bindStatement(CoreStatement statement, UploadRecord data)
    {
        // file_id is the primary key; a record that has not yet succeeded (file_id 0) is stored
        // under its negated index, so pending records keep a row each and a re-save replaces its own.
        statement.bindObject(1, data.getFile_id() != 0 ? data.getFile_id() : -data.index);
        statement.bindObject(2, data.folder_id);
        statement.bindObject(3, data.target_file_id);
        // Null text fields are bound as SQL NULL instead of a string.
        if (data != null && data.fileSavePath != null) {
            statement.bindObject(4, data.fileSavePath);
        } else {
            statement.bindNull(4);
        }
        if (data != null && data.fileName != null) {
            statement.bindObject(5, data.fileName);
        } else {
            statement.bindNull(5);
        }
        if (data != null && data.format != null) {
            statement.bindObject(6, data.format);
        } else {
            statement.bindNull(6);
        }
        statement.bindObject(7, data.getUpdateTime());
        if (data != null && data.getFile_version_key() != null) {
            statement.bindObject(8, data.getFile_version_key());
        } else {
            statement.bindNull(8);
        }
        // fileItem is stored as JSON text from the converter. A null result is stored as NULL and
        // read back as a null fileItem.
        String str_fileItem = fileItemConverter.toJson(data.fileItem);
        if (str_fileItem != null) {
            statement.bindObject(9, (str_fileItem));
        } else {
            statement.bindNull(9);
        }
        statement.bindObject(10, data.index);
        // The state is stored as its toString text, and bindCursor rebuilds it as a new BaseState
        // from that text.
        String str_state = stateConverter.convertToProperty(data.state);
        if (str_state != null) {
            statement.bindObject(11, str_state);
        } else {
            statement.bindNull(11);
        }
        statement.bindObject(12, data.task_id);
        statement.bindObject(13, data.total);
        statement.bindObject(14, data.current);
        // The exception is stored as text from describeException, and bindCursor turns that text
        // back into an exception through toException.
        String str_exception = exceptionConverter.describeException(data.exception);
        if (str_exception != null) {
            statement.bindObject(15, str_exception);
        } else {
            statement.bindNull(15);
        }
    }

    @Override
    protected String getCreateTableSql()
    {
        // IF NOT EXISTS leaves an existing table unchanged, so a column added here is not added to
        // a table that already exists. 'index' is quoted because INDEX is an SQL keyword.
        return "CREATE TABLE IF NOT EXISTS 'UploadRecord' ('file_id' BIGINT PRIMARY KEY,'folder_id' BIGINT,'target_file_id' BIGINT,'fileSavePath' TEXT,'fileName' TEXT,'format' TEXT,'updateTime' BIGINT,'file_version_key' TEXT,'fileItem' TEXT,'index' INT,'state' TEXT,'task_id' INT,'total' BIGINT,'current' BIGINT,'exception' TEXT);";
    }

    @Override
    protected String getInsertSql()
    {
        // bindStatement fills the fifteen placeholders at positions 1 to 15 in this column order.
        // OR REPLACE removes any row with the same file_id before inserting.
        return "INSERT OR REPLACE INTO `UploadRecord`(`file_id`,`folder_id`,`target_file_id`,`fileSavePath`,`fileName`,`format`,`updateTime`,`file_version_key`,`fileItem`,`index`,`state`,`task_id`,`total`,`current`,`exception`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getPrimaryKeyName()
    {
        return "file_id";
    }

    @Override
    protected String getTableName()
    {
        return "UploadRecord";
    }

    @Override
    protected List<Property> getTableProperties()
    {
        ArrayList<Property> props = new ArrayList<Property>();
        // Only file_id is flagged true, which matches getPrimaryKeyName.
        props.add(new Property("file_id", long.class, true));
        props.add(new Property("folder_id", long.class, false));
        props.add(new Property("target_file_id", long.class, false));
        props.add(new Property("fileSavePath", String.class, false));
        props.add(new Property("fileName", String.class, false));
        props.add(new Property("format", String.class, false));
        props.add(new Property("updateTime", long.class, false));
        props.add(new Property("file_version_key", String.class, false));
        props.add(new Property("fileItem", String.class, false));
        props.add(new Property("index", int.class, false));
        props.add(new Property("state", String.class, false));
        props.add(new Property("task_id", int.class, false));
        props.add(new Property("total", long.class, false));
        props.add(new Property("current", long.class, false));
        props.add(new Property("exception", String.class, false));
        return props;
    }

    @Override
    protected void onCreate(CoreDatabaseManager manager)
    {
        super.onCreate(manager);
    }

    @Override
    protected boolean replaceInternal(Collection<UploadRecord> data, CoreDatabase database)
    {
        // The collection is copied into a list for executeInsert. The method returns true unless
        // executeInsert throws.
        final List<UploadRecord> entities = new ArrayList<UploadRecord>();
        for (UploadRecord d : data) {
            entities.add(d);
        }
        this.executeInsert(entities, database);
        return true;
    }
}
