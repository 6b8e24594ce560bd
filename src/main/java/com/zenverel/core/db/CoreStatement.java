/*
 * Wraps one SQLiteStatement. Callers bind values by index, either with a typed bind or with
 * bindObject, which picks the bind from the value's runtime type, and then run executeInsert or
 * executeUpdateDelete. Because bindings persist, a statement can be reused by rebinding only the
 * indexes that change, or after clearBindings. close releases the statement, and it is not used
 * again after that.
 */
package com.zenverel.core.db;

import android.database.sqlite.SQLiteStatement;

/**
 * A compiled SQL statement with 1-based "?" parameters. Values bound here stay bound until
 * clearBindings or close.
 */
public class CoreStatement {
    private final SQLiteStatement statement;

    CoreStatement(SQLiteStatement statement) {
        this.statement = statement;
    }

    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    public void bindDouble(int index, double value) {
        statement.bindDouble(index, value);
    }

    /**
     * A null value binds SQL NULL.
     */
    public void bindString(int index, String value) {
        // SQLiteStatement.bindString rejects null, so a null value is routed to bindNull here.
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    public void bindNull(int index) {
        statement.bindNull(index);
    }

    /**
     * Binds by the value's Java type: whole numbers and booleans (1/0) as INTEGER, floating point
     * as REAL, enums by name, null as NULL and anything else as its string form.
     */
    public void bindObject(int index, Object value) {
        if (value == null) {
            bindNull(index);
        } else if (value instanceof Boolean) {
            bindLong(index, ((Boolean) value) ? 1L : 0L);
        } else if (value instanceof Float || value instanceof Double) {
            bindDouble(index, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            bindLong(index, ((Number) value).longValue());
        } else if (value instanceof Enum) {
            // Because the name is stored, renaming an enum constant changes the text that existing
            // rows must hold to match it.
            bindString(index, ((Enum<?>) value).name());
        } else {
            bindString(index, value.toString());
        }
    }

    public void clearBindings() {
        statement.clearBindings();
    }

    /**
     * @return the row id of the inserted row, or -1 on failure
     */
    public long executeInsert() {
        return statement.executeInsert();
    }

    /**
     * @return the number of rows changed
     */
    public int executeUpdateDelete() {
        return statement.executeUpdateDelete();
    }

    public void close() {
        statement.close();
    }
}
