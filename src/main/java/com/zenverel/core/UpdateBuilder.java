/*
 * Collects column assignments through Assignment and runs one UPDATE with the shared conditions.
 * SET values and WHERE values are kept in separate lists so the final parameter list can put the
 * SET values first, matching their position in the SQL.
 */
package com.zenverel.core;

import java.util.ArrayList;
import java.util.List;

/**
 * update().set(col).eq(value).where(col).eq(v).execute() changes the given columns of every
 * matching row.
 */
public class UpdateBuilder<T> extends Where<UpdateBuilder<T>> {
    /**
     * columns and values grow in step, with one entry each added per eq call.
     */
    private final List<String> columns = new ArrayList<String>();
    private final List<Object> values = new ArrayList<Object>();

    UpdateBuilder(CoreDao<T> dao) {
        super(dao);
    }

    @Override
    UpdateBuilder<T> self() {
        return this;
    }

    public Assignment set(String column) {
        return new Assignment(column);
    }

    /**
     * @return true when at least one row was changed; false too when nothing was set
     */
    public boolean execute() {
        if (columns.isEmpty()) {
            return false;
        }
        StringBuilder sql = new StringBuilder("UPDATE ").append(quote(dao.getTableName())).append(" SET ");
        for (int i = 0; i < columns.size(); i++) {
            sql.append(i == 0 ? "" : ", ").append(quote(columns.get(i))).append(" = ?");
        }
        sql.append(whereSql());
        // The SET placeholders precede the WHERE ones in the SQL, so their values come first:
        // set(a).eq(1) with where(b).eq(2) binds [1, 2].
        List<Object> args = new ArrayList<Object>(values);
        args.addAll(whereArgs());
        return dao.updateOrDelete(sql.toString(), args) > 0;
    }

    /**
     * The new value of one column.
     */
    public class Assignment {
        private final String column;

        Assignment(String column) {
            this.column = column;
        }

        /**
         * Records the pair in the outer builder's lists, so an assignment counts only once eq is
         * called.
         */
        public UpdateBuilder<T> eq(Object value) {
            columns.add(column);
            values.add(value);
            return UpdateBuilder.this;
        }
    }
}
