/*
 * Builds and runs one SELECT of aggregate expressions over a DAO's table, reusing the inherited
 * WHERE clause, and returns the single result row as ContentValues keyed by the column aliases.
 * Each aggregate call appends an aliased expression. execute joins them, appends FROM and the
 * conditions, and copies every column of the first row according to its SQLite storage type.
 */
package com.zenverel.core;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * func().max(col).execute().getAsInteger("result_max") or
 * func().count().where(col).in(ids).execute().getAsInteger("result_count"). Each aggregate is
 * returned under "result_" plus its function name; an aggregate over no rows gives null (MAX) or
 * 0 (COUNT).
 */
public class AggregateBuilder<T> extends Where<AggregateBuilder<T>> {
    /**
     * SQL expressions with their aliases, kept in call order; execute joins them with commas into
     * the SELECT list.
     */
    private final List<String> selections = new ArrayList<String>();

    AggregateBuilder(CoreDao<T> dao) {
        super(dao);
    }

    @Override
    AggregateBuilder<T> self() {
        return this;
    }

    public AggregateBuilder<T> max(String column) {
        selections.add("MAX(" + quote(column) + ") AS result_max");
        return this;
    }

    public AggregateBuilder<T> count() {
        selections.add("COUNT(*) AS result_count");
        return this;
    }

    public ContentValues execute() {
        // An empty SELECT list would be invalid SQL, so execute refuses before it touches the
        // database.
        if (selections.isEmpty()) {
            throw new IllegalStateException("no aggregate function chosen");
        }
        StringBuilder sql = new StringBuilder("SELECT ");
        for (int i = 0; i < selections.size(); i++) {
            sql.append(i == 0 ? "" : ", ").append(selections.get(i));
        }
        sql.append(" FROM ").append(quote(dao.getTableName())).append(whereSql());
        ContentValues values = new ContentValues();
        // The WHERE values are bound as text through toArgs, in the order that addCondition
        // collected them.
        Cursor cursor = dao.database().rawQuery(sql.toString(), toArgs(whereArgs()));
        try {
            // An aggregate query without GROUP BY yields one row, so only the first row is read;
            // if there is none, the ContentValues stays empty.
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    String name = cursor.getColumnName(i);
                    // The Java type follows SQLite's storage class, so COUNT arrives as a Long and
                    // a MAX over no rows as a null entry.
                    switch (cursor.getType(i)) {
                        case Cursor.FIELD_TYPE_INTEGER:
                            values.put(name, cursor.getLong(i));
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            values.put(name, cursor.getDouble(i));
                            break;
                        case Cursor.FIELD_TYPE_NULL:
                            values.putNull(name);
                            break;
                        default:
                            values.put(name, cursor.getString(i));
                            break;
                    }
                }
            }
        } finally {
            cursor.close();
        }
        return values;
    }
}
