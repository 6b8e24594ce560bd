/*
 * Persists Message objects in a SQLite table named Message keyed by id, as a CoreDao subclass.
 * bindStatement fills the nine placeholders of the insert SQL and bindCursor reads rows back, both
 * in the column order of getCreateTableSql and getTableProperties, so a new column must be added
 * to all four in the same position. The bundle and additional info are stored as TEXT through
 * SerializableConverter instances held by this DAO. Inserts use INSERT OR REPLACE, so saving a
 * message whose id already exists overwrites that row.
 */
package com.cybezo.model.message;

import android.database.Cursor;

import com.zenverel.core.CoreDao;
import com.zenverel.core.CoreDatabaseManager;
import com.zenverel.core.converter.SerializableConverter;
import com.zenverel.core.db.CoreDatabase;
import com.zenverel.core.db.CoreStatement;
import com.zenverel.db.Property;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class MessageCoreDaoImpl extends CoreDao<Message> {
    /**
     * One converter per object column, turning the object into TEXT on write and back on read.
     */
    private final SerializableConverter<Message.MessageBundle> __most_recent_message_SerializableConverter = new SerializableConverter();
    private final SerializableConverter<Message.AdditionalInfo> __additional_info_SerializableConverter = new SerializableConverter();

    @Override
    protected List<Message> bindCursor(Cursor cursor) {
        // Indexes are looked up once before the loop; a cursor lacking any of these columns throws
        // IllegalArgumentException before any row is read.
        int id = cursor.getColumnIndexOrThrow("id");
        int modified_at = cursor.getColumnIndexOrThrow("modified_at");
        int type = cursor.getColumnIndexOrThrow("type");
        int object_typed_id = cursor.getColumnIndexOrThrow("object_typed_id");
        int unread_count = cursor.getColumnIndexOrThrow("unread_count");
        int most_recent_message = cursor.getColumnIndexOrThrow("most_recent_message");
        int additional_info = cursor.getColumnIndexOrThrow("additional_info");
        int message_content = cursor.getColumnIndexOrThrow("message_content");
        int include_current_user = cursor.getColumnIndexOrThrow("include_current_user");
        ArrayList<Message> arrayList = new ArrayList();
        while (cursor.moveToNext()) {
            Message message = new Message();
            message.setId(cursor.getLong(id));
            message.setModified_at(cursor.getLong(modified_at));
            message.setType(cursor.getString(type));
            message.setObject_typed_id(cursor.getString(object_typed_id));
            message.setUnread_count(cursor.getInt(unread_count));
            // A NULL column leaves the bundle null instead of passing null to the converter.
            if (!cursor.isNull(most_recent_message)) {
                message.setMost_recent_message((Message.MessageBundle)__most_recent_message_SerializableConverter.fromDatabaseValue(cursor.getString(most_recent_message)));
            }
            if (!cursor.isNull(additional_info)) {
                message.setAdditional_info((Message.AdditionalInfo)__additional_info_SerializableConverter.fromDatabaseValue(cursor.getString(additional_info)));
            }
            message.setMessage_content(cursor.getString(message_content));
            // The flag is stored as an integer; any nonzero value reads back as true.
            message.setInclude_current_user(cursor.getInt(include_current_user) != 0);
            arrayList.add(message);
        }
        return arrayList;
    }

    @Override
    protected void bindStatement(CoreStatement statement, Message message) {
        // Placeholder positions are 1-based and follow the column list of getInsertSql.
        statement.bindObject(1, message.getId());
        statement.bindObject(2, message.getModified_at());
        if (message != null && message.getType() != null) {
            statement.bindObject(3, message.getType());
        } else {
            statement.bindNull(3);
        }
        if (message != null && message.getObject_typed_id() != null) {
            statement.bindObject(4, message.getObject_typed_id());
        } else {
            statement.bindNull(4);
        }
        statement.bindObject(5, message.getUnread_count());
        // A null result from the converter is written as SQL NULL, which bindCursor then reads
        // back as a null bundle.
        String string = __most_recent_message_SerializableConverter.toDatabaseValue(message.getMost_recent_message());
        if (string != null) {
            statement.bindObject(6, string);
        } else {
            statement.bindNull(6);
        }
        string = __additional_info_SerializableConverter.toDatabaseValue(message.getAdditional_info());
        if (string != null) {
            statement.bindObject(7, string);
        } else {
            statement.bindNull(7);
        }
        if (message != null && message.getMessage_content() != null) {
            statement.bindObject(8, message.getMessage_content());
        } else {
            statement.bindNull(8);
        }
        // Written as 1 or 0 to match the INTEGER column and the nonzero test in bindCursor.
        statement.bindObject(9, message.isInclude_current_user() ? 1L : 0L);
    }

    @Override
    protected String getCreateTableSql() {
        return "CREATE TABLE IF NOT EXISTS 'Message' ('id' BIGINT PRIMARY KEY,'modified_at' BIGINT,'type' TEXT,'object_typed_id' TEXT,'unread_count' INT,'most_recent_message' TEXT,'additional_info' TEXT,'message_content' TEXT,'include_current_user' INTEGER);";
    }

    @Override
    protected String getInsertSql() {
        // A row with the same id is replaced as a whole, so every column, including unread_count,
        // takes the new message's value.
        return "INSERT OR REPLACE INTO `Message`(`id`,`modified_at`,`type`,`object_typed_id`,`unread_count`,`most_recent_message`,`additional_info`,`message_content`,`include_current_user`) VALUES (?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getPrimaryKeyName() {
        return "id";
    }

    @Override
    protected String getTableName() {
        return "Message";
    }

    @Override
    protected List<Property> getTableProperties() {
        ArrayList<Property> propertys = new ArrayList();
        // Only id is flagged true, matching the PRIMARY KEY column in the create SQL.
        propertys.add(new Property("id", Long.TYPE, true));
        propertys.add(new Property("modified_at", Long.TYPE, false));
        propertys.add(new Property("type", String.class, false));
        propertys.add(new Property("object_typed_id", String.class, false));
        propertys.add(new Property("unread_count", Integer.TYPE, false));
        propertys.add(new Property("most_recent_message", String.class, false));
        propertys.add(new Property("additional_info", String.class, false));
        propertys.add(new Property("message_content", String.class, false));
        // Declared as boolean though the column is INTEGER; bindStatement and bindCursor do the
        // 0/1 conversion.
        propertys.add(new Property("include_current_user", Boolean.TYPE, false));
        return propertys;
    }

    @Override
    protected void onCreate(CoreDatabaseManager coreDatabaseManager) {
        super.onCreate(coreDatabaseManager);
    }

    @Override
    protected boolean replaceInternal(Collection<Message> message, CoreDatabase coreDatabase) {
        // Copies the collection into a list in iteration order and inserts all of it in one
        // executeInsert call; true is returned once that call returns.
        ArrayList<Message> arrayList = new ArrayList();
        Iterator<Message> messageIterator = message.iterator();
        while (messageIterator.hasNext()) {
            arrayList.add(messageIterator.next());
        }
        executeInsert(arrayList, coreDatabase);
        return true;
    }
}
