/*
 * Passes queries, statements and transaction calls straight through to one SQLiteDatabase that the
 * caller opened and still owns; nothing here closes it. Statements come back wrapped as
 * CoreStatement, whose constructor only this package can call.
 */
package com.zenverel.core.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Thin wrapper over an open SQLiteDatabase, handed to DAOs and migrations.
 */
public class CoreDatabase {
    private final SQLiteDatabase database;

    public CoreDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Runs a query; the caller must close the cursor. Values go in args, one per "?".
     */
    public Cursor rawQuery(String sql, String[] args) {
        return database.rawQuery(sql, args);
    }

    /**
     * Runs one SQL statement that returns no rows.
     */
    public void execSQL(String sql) {
        database.execSQL(sql);
    }

    public CoreStatement compileStatement(String sql) {
        return new CoreStatement(database.compileStatement(sql));
    }

    /**
     * Transactions nest; every beginTransaction needs its endTransaction, normally in a finally.
     */
    public void beginTransaction() {
        // Follows SQLiteDatabase semantics: endTransaction commits only if
        // setTransactionSuccessful was called since this begin and no nested transaction ended
        // without it; otherwise all of the work is rolled back.
        database.beginTransaction();
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public void endTransaction() {
        database.endTransaction();
    }
}
