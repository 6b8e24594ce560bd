/*
 * Gives an entity table its generic read and write operations on top of the row mapping that a
 * subclass supplies. The subclass provides the table name, the key, the SQL and the binding. This
 * class builds SELECT, DELETE and UPDATE statements through the fluent builders, which call back
 * into queryList and updateOrDelete. Every database access goes through database(), which needs
 * the manager set in onCreate, so nothing works before CoreData.init. Multi-row writes and key
 * deletes run inside a transaction, and key lists are split so each statement stays under SQLite's
 * parameter limit.
 */
package com.zenverel.core;

import android.database.Cursor;

import com.zenverel.core.db.CoreDatabase;
import com.zenverel.core.db.CoreStatement;
import com.zenverel.db.Property;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Data access for one entity table. A subclass named {@code <Entity>CoreDaoImpl}, in the entity's
 * package and with a public no-argument constructor, maps rows to objects; CoreData finds it by
 * that name.
 */
public abstract class CoreDao<T> {
    /**
     * SQLite allows 999 parameters per statement; key lists are split into chunks below that.
     */
    private static final int MAX_KEYS_PER_STATEMENT = 500;

    /**
     * Set only in onCreate and null until then; database() reports a null manager as not attached.
     */
    private CoreDatabaseManager manager;

    /**
     * Reads every remaining row of the cursor into objects; the cursor is closed by the caller.
     */
    protected abstract List<T> bindCursor(Cursor cursor);

    /**
     * Binds one object to the parameters of getInsertSql, in the same order.
     */
    protected abstract void bindStatement(CoreStatement statement, T data);

    protected abstract String getCreateTableSql();

    protected abstract String getInsertSql();

    protected abstract String getPrimaryKeyName();

    protected abstract String getTableName();

    /**
     * The table's columns, used to bring an existing table up to date on upgrade.
     */
    protected abstract List<Property> getTableProperties();

    /**
     * Writes the objects (and any related objects) with the given database; the caller owns the
     * transaction.
     */
    protected abstract boolean replaceInternal(Collection<T> data, CoreDatabase database);

    /**
     * Called once every DAO is registered and before the database is opened; subclasses look up
     * the DAOs of related entities here and must call super.
     */
    protected void onCreate(CoreDatabaseManager manager) {
        this.manager = manager;
    }

    /**
     * Runs getInsertSql once per object (INSERT OR REPLACE, so an existing key is overwritten).
     */
    protected void executeInsert(List<T> data, CoreDatabase database) {
        if (data == null || data.isEmpty()) {
            return;
        }
        // The statement is compiled once and reused for each object. clearBindings keeps a value
        // from the previous object out of any parameter that bindStatement leaves unset.
        CoreStatement statement = database.compileStatement(getInsertSql());
        try {
            for (T item : data) {
                statement.clearBindings();
                bindStatement(statement, item);
                statement.executeInsert();
            }
        } finally {
            // Closed in finally, so a failing bind or insert does not leave the compiled statement
            // open.
            statement.close();
        }
    }

    CoreDatabase database() {
        // Each call asks the manager, which opens the database on first use.
        if (manager == null) {
            throw new IllegalStateException(getClass().getName() + " is not attached; call CoreData.init first");
        }
        return manager.getDatabase();
    }

    List<T> queryList(String sql, String[] args) {
        Cursor cursor = database().rawQuery(sql, args);
        try {
            List<T> result = bindCursor(cursor);
            // A subclass may return null from bindCursor, but callers always receive a list.
            return result != null ? result : new ArrayList<T>();
        } finally {
            cursor.close();
        }
    }

    /**
     * Binds the values in list order and returns the number of rows changed; the delete and update
     * builders and deleteAll all use it.
     */
    int updateOrDelete(String sql, List<Object> args) {
        CoreStatement statement = database().compileStatement(sql);
        try {
            for (int i = 0; i < args.size(); i++) {
                // Statement parameters are 1-based, so list index 0 binds ?1.
                statement.bindObject(i + 1, args.get(i));
            }
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    private String quotedTable() {
        return Where.quote(getTableName());
    }

    private String quotedKey() {
        return Where.quote(getPrimaryKeyName());
    }

    /**
     * Inserts or overwrites one object. A null object writes nothing and gives false.
     */
    public boolean replace(T data) {
        if (data == null) {
            return false;
        }
        // Wraps the object in a one-element list, so a single write goes through the same
        // transaction path as a batch.
        return replace(Collections.singletonList(data));
    }

    /**
     * Inserts or overwrites the objects in one transaction. A null collection gives false.
     */
    public boolean replace(Collection<T> data) {
        if (data == null) {
            return false;
        }
        CoreDatabase database = database();
        database.beginTransaction();
        try {
            boolean result = replace(data, database);
            // Reached only when replace returns normally; if it throws, endTransaction rolls back
            // the whole batch.
            database.setTransactionSuccessful();
            return result;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Inserts or overwrites the objects with a database (and transaction) the caller already
     * holds, e.g. inside a migration or from another DAO.
     */
    public boolean replace(Collection<T> data, CoreDatabase database) {
        if (data == null) {
            return false;
        }
        return replaceInternal(data, database);
    }

    public List<T> queryAll() {
        return queryList("SELECT * FROM " + quotedTable(), null);
    }

    /**
     * @return the object with this primary key, or null
     */
    public T queryByKey(Object key) {
        if (key == null) {
            return null;
        }
        // The key is bound as text through toArg, and LIMIT 1 stops the scan at the first match.
        List<T> list = queryList("SELECT * FROM " + quotedTable() + " WHERE " + quotedKey() + " = ? LIMIT 1",
                new String[]{Where.toArg(key)});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * @return the objects whose keys are given, in table order; unknown keys are left out
     */
    public List<T> queryByKeys(Object... keys) {
        List<T> result = new ArrayList<T>();
        List<Object> keyList = nonNullKeys(keys);
        // Each chunk runs its own SELECT and its rows are appended, so results follow chunk order
        // first and table order within each chunk.
        for (int start = 0; start < keyList.size(); start += MAX_KEYS_PER_STATEMENT) {
            List<Object> chunk = keyList.subList(start, Math.min(keyList.size(), start + MAX_KEYS_PER_STATEMENT));
            result.addAll(query().where(getPrimaryKeyName()).in(chunk.toArray()).result());
        }
        return result;
    }

    /**
     * @return true when a row with this key was deleted
     */
    public boolean deleteByKey(Object key) {
        // A null key returns here instead of reaching eq(null), which would delete rows whose key
        // is NULL.
        if (key == null) {
            return false;
        }
        return delete().where(getPrimaryKeyName()).eq(key).execute();
    }

    /**
     * @return true when at least one of the rows was deleted
     */
    public boolean deleteByKeys(Object... keys) {
        List<Object> keyList = nonNullKeys(keys);
        // Without keys, in() would still add the always-false condition 0; returning early also
        // skips the transaction.
        if (keyList.isEmpty()) {
            return false;
        }
        boolean deleted = false;
        CoreDatabase database = database();
        database.beginTransaction();
        // All chunks commit together or not at all, and |= keeps the result true once any chunk
        // has removed a row.
        try {
            for (int start = 0; start < keyList.size(); start += MAX_KEYS_PER_STATEMENT) {
                List<Object> chunk = keyList.subList(start, Math.min(keyList.size(), start + MAX_KEYS_PER_STATEMENT));
                deleted |= delete().where(getPrimaryKeyName()).in(chunk.toArray()).execute();
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return deleted;
    }

    /**
     * Empties the table; true once it ran, whether or not there were rows.
     */
    public boolean deleteAll() {
        // The changed-row count is ignored; only a statement that throws keeps this method from
        // returning true.
        updateOrDelete("DELETE FROM " + quotedTable(), Collections.emptyList());
        return true;
    }

    /**
     * Each call returns a fresh builder, so conditions never carry over from one query to the
     * next.
     */
    public ResultSet<T> query() {
        return new ResultSet<T>(this);
    }

    public DeleteBuilder<T> delete() {
        return new DeleteBuilder<T>(this);
    }

    public UpdateBuilder<T> update() {
        return new UpdateBuilder<T>(this);
    }

    /**
     * Aggregate functions (MAX, COUNT) over the table.
     */
    public AggregateBuilder<T> func() {
        return new AggregateBuilder<T>(this);
    }

    /**
     * Drops null entries, so (1, null, 3) gives [1, 3]; a null array gives an empty list.
     */
    private static List<Object> nonNullKeys(Object[] keys) {
        List<Object> list = new ArrayList<Object>();
        if (keys != null) {
            for (Object key : Arrays.asList(keys)) {
                if (key != null) {
                    list.add(key);
                }
            }
        }
        return list;
    }
}
