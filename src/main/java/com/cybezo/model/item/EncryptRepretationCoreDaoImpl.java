/*
 * Stores EncryptRepretation rows in one SQLite table keyed by fileVersionKey. It gives the CoreDao
 * base the table SQL and the insert statement, binds fields to that statement, and reads rows back
 * from a cursor. Writes use INSERT OR REPLACE, so saving a key that already exists replaces its
 * password.
 */
package com.cybezo.model.item;

import android.database.Cursor;

import com.zenverel.core.CoreDao;
import com.zenverel.core.CoreDatabaseManager;
import com.zenverel.core.db.CoreDatabase;
import com.zenverel.core.db.CoreStatement;
import com.zenverel.db.Property;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class EncryptRepretationCoreDaoImpl extends CoreDao<EncryptRepretation> {

    /**
     * fileVersionKey is the primary key, so the table holds at most one password per version key.
     */
    @Override
    protected String getCreateTableSql() {
        return "CREATE TABLE IF NOT EXISTS 'ENCRYPTREPRETATION' ('fileVersionKey' TEXT PRIMARY " +
                "KEY,'password' TEXT);";
    }

    @Override
    protected String getTableName() {
        return "ENCRYPTREPRETATION";
    }

    @Override
    protected String getPrimaryKeyName() {
        return "fileVersionKey";
    }


    @Override
    protected String getInsertSql() {
        return "INSERT OR REPLACE INTO `ENCRYPTREPRETATION`(`fileVersionKey`,`password`) VALUES (?," +
                "?)";
    }

    /**
     * Positions 1 and 2 follow the column order in getInsertSql. A null object or a null field
     * binds SQL NULL instead of failing.
     */
    @Override
    protected void bindStatement(CoreStatement statement, EncryptRepretation object) {
        // fileVersionKey
        if (null != object && null != object.fileVersionKey) {
            statement.bindObject(1, object.fileVersionKey);
        } else {
            statement.bindNull(1);
        }

        // password
        if (null != object && null != object.password) {
            statement.bindObject(2, object.password);
        } else {
            statement.bindNull(2);
        }

    }

    /**
     * Copies the collection into a list and inserts it in one call; the method always returns
     * true.
     */
    @Override
    protected boolean replaceInternal(Collection<EncryptRepretation> collection, CoreDatabase coreDatabase) {
        List<EncryptRepretation> localCollection = new ArrayList<>();
        Iterator<EncryptRepretation> iterator = collection.iterator();
        while (iterator.hasNext()) {
            EncryptRepretation remoteItem = iterator.next();
            localCollection.add(remoteItem);
        }
        executeInsert(localCollection, coreDatabase);
        return true;
    }

    @Override
    protected List<EncryptRepretation> bindCursor(Cursor cursor) {
        // These lookups throw if either column is missing. Rows are read from the cursor's current
        // position to its end, with a new object for each row.
        int fileVersionKeyIndex = cursor.getColumnIndexOrThrow("fileVersionKey");
        int passwordIndex = cursor.getColumnIndexOrThrow("password");
        List<EncryptRepretation> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            EncryptRepretation data = new EncryptRepretation();
            // fileVersionKey
            data.fileVersionKey = cursor.getString(fileVersionKeyIndex);
            // password
            data.password = cursor.getString(passwordIndex);
            list.add(data);
        }
        return list;
    }

    /**
     * The true flag is set only on fileVersionKey, matching its PRIMARY KEY column.
     */
    @Override
    protected List<Property> getTableProperties() {
        List<Property> list = new ArrayList<>();
        list.add(new Property("fileVersionKey", String.class, true));
        list.add(new Property("password", String.class, false));
        return list;
    }

    @Override
    protected void onCreate(CoreDatabaseManager coreDatabaseManager) {
        super.onCreate(coreDatabaseManager);
    }

}
