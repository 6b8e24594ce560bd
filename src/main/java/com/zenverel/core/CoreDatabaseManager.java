package com.zenverel.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zenverel.core.db.CoreDatabase;
import com.zenverel.core.db.Migration;
import com.zenverel.db.DbProperty;
import com.zenverel.db.Property;
import com.zenverel.utils.SqlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the SQLite file of one CoreData instance: creates the entity tables, runs the migration
 * and brings existing tables up to date when the version grows.
 */
public class CoreDatabaseManager {
    private static final String TAG = "CoreDatabaseManager";

    /**
     * The helper opens the file lazily, so nothing is touched until getDatabase is first called.
     */
    private final OpenHelper helper;
    private final List<CoreDao<?>> daos;
    private final Migration migration;

    CoreDatabaseManager(Context context, String name, int version, Migration migration, List<CoreDao<?>> daos) {
        this.helper = new OpenHelper(context, name, version);
        this.daos = daos;
        this.migration = migration;
    }

    /**
     * Opens the database on first use (creating or upgrading it) and returns it.
     */
    public CoreDatabase getDatabase() {
        // Each call makes a new CoreDatabase wrapper, while the helper hands back the same open
        // SQLiteDatabase.
        return new CoreDatabase(helper.getWritableDatabase());
    }

    public void close() {
        helper.close();
    }

    private void createMissingTables(SQLiteDatabase db) {
        for (CoreDao<?> dao : daos) {
            // An empty column list is how readColumns reports that a table does not exist.
            if (readColumns(db, dao.getTableName()).isEmpty()) {
                db.execSQL(dao.getCreateTableSql());
            }
        }
    }

    /**
     * Columns of a table as PRAGMA table_info reports them; empty when the table does not exist.
     */
    private static List<DbProperty> readColumns(SQLiteDatabase db, String table) {
        List<DbProperty> columns = new ArrayList<DbProperty>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + SqlUtils.quoteIdentifier(table) + ")", null);
        try {
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            int typeIndex = cursor.getColumnIndexOrThrow("type");
            int pkIndex = cursor.getColumnIndexOrThrow("pk");
            while (cursor.moveToNext()) {
                String type = cursor.getString(typeIndex);
                // pk is 0 for ordinary columns and a position of 1 or more for key columns, so > 0
                // marks any key column; a column with no declared type gives null, which is stored
                // as empty.
                columns.add(new DbProperty(cursor.getString(nameIndex), type == null ? "" : type, cursor.getInt(pkIndex) > 0));
            }
        } finally {
            cursor.close();
        }
        return columns;
    }

    /**
     * Adds the columns a table lacks. When the primary key or a column type has changed the table
     * is dropped and created again, as its rows can no longer be kept as they are; the tables hold
     * cached server data.
     */
    private void updateTable(SQLiteDatabase db, CoreDao<?> dao) {
        String table = dao.getTableName();
        List<DbProperty> existing = readColumns(db, table);
        // A table that is missing at upgrade time is simply created, because there is nothing to
        // compare.
        if (existing.isEmpty()) {
            db.execSQL(dao.getCreateTableSql());
            return;
        }
        boolean rebuild = false;
        List<DbProperty> missing = new ArrayList<DbProperty>();
        for (Property property : dao.getTableProperties()) {
            // The declared property is converted to its SQL type so that it can be compared with
            // the stored column.
            DbProperty wanted = new DbProperty(property.name, SqlUtils.getSqlType(property.type), property.primaryKey);
            DbProperty found = null;
            for (DbProperty column : existing) {
                // Names match case-insensitively, as SQLite identifiers do.
                if (column.name.equalsIgnoreCase(property.name)) {
                    found = column;
                    break;
                }
            }
            if (found == null) {
                // A new primary key column forces a rebuild, while any other new column is queued
                // for ALTER TABLE.
                if (wanted.primaryKey) {
                    rebuild = true;
                } else {
                    missing.add(wanted);
                }
            } else if (found.primaryKey != wanted.primaryKey
                    || (!wanted.type.isEmpty() && !wanted.type.equalsIgnoreCase(found.type))) {
                // Reached when a column's key flag changed or its type differs, for example
                // INTEGER stored where TEXT is declared; an empty wanted type never triggers this.
                rebuild = true;
            }
        }
        // A rebuild takes precedence over adding columns, so the missing list is dropped because
        // the fresh table already has those columns.
        if (rebuild) {
            Log.w(TAG, "schema of " + table + " changed, table created again");
            db.execSQL(SqlUtils.dropTableSql(SqlUtils.quoteIdentifier(table)));
            db.execSQL(dao.getCreateTableSql());
            return;
        }
        for (DbProperty column : missing) {
            // Columns are only ever added: stored columns that the DAO no longer declares are
            // never examined and stay in the table.
            db.execSQL("ALTER TABLE " + SqlUtils.quoteIdentifier(table) + " ADD COLUMN "
                    + SqlUtils.quoteIdentifier(column.name) + " " + column.type);
        }
    }

    private class OpenHelper extends SQLiteOpenHelper {

        OpenHelper(Context context, String name, int version) {
            super(context, name, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only for a new file, so every table is created without checking.
            for (CoreDao<?> dao : daos) {
                db.execSQL(dao.getCreateTableSql());
            }
        }

        /**
         * migration.beforeUpgrade, then every table brought up to date, then
         * migration.afterUpgrade. A failing migration step is logged and the upgrade goes on, so
         * the database still opens.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // One wrapper is shared by both migration hooks and uses the same db that the helper
            // passed to onUpgrade.
            CoreDatabase database = new CoreDatabase(db);
            if (migration != null) {
                try {
                    migration.beforeUpgrade(database, oldVersion, newVersion);
                } catch (RuntimeException e) {
                    Log.e(TAG, "migration before upgrade " + oldVersion + "->" + newVersion + " failed", e);
                }
            }
            // Runs between the hooks, so beforeUpgrade sees the old schema and afterUpgrade sees
            // every table with the new columns.
            for (CoreDao<?> dao : daos) {
                updateTable(db, dao);
            }
            if (migration != null) {
                try {
                    migration.afterUpgrade(database, oldVersion, newVersion);
                } catch (RuntimeException e) {
                    Log.e(TAG, "migration after upgrade " + oldVersion + "->" + newVersion + " failed", e);
                }
            }
        }

        /**
         * An older app version cannot read a newer schema: the entity tables are created afresh.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            for (CoreDao<?> dao : daos) {
                // Every entity table is dropped, losing its rows, and onCreate then builds the
                // current schema.
                db.execSQL(SqlUtils.dropTableSql(SqlUtils.quoteIdentifier(dao.getTableName())));
            }
            onCreate(db);
        }

        /**
         * Creates any entity table that is missing, e.g. one dropped outside the DAOs.
         */
        @Override
        public void onOpen(SQLiteDatabase db) {
            // CREATE TABLE cannot run on a read-only database, so the check is skipped there.
            if (!db.isReadOnly()) {
                createMissingTables(db);
            }
        }
    }
}
