/*
 * Adds ordering and a row limit to the shared WHERE clause, then runs the SELECT through the DAO's
 * queryList, which maps the rows with the subclass's bindCursor.
 */
package com.zenverel.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Query builder: query().where(col).eq(v).and(col).eq(v).orderByDesc(col).limit(n).result().
 */
public class ResultSet<T> extends Where<ResultSet<T>> {
    private final List<String> orders = new ArrayList<String>();
    /**
     * -1 means no limit. Any value of 0 or more adds a LIMIT clause, and 0 returns no rows.
     */
    private int limit = -1;

    ResultSet(CoreDao<T> dao) {
        super(dao);
    }

    @Override
    ResultSet<T> self() {
        return this;
    }

    public ResultSet<T> orderByDesc(String column) {
        orders.add(quote(column) + " DESC");
        return this;
    }

    /**
     * At most count rows; a negative count means no limit.
     */
    public ResultSet<T> limit(int count) {
        limit = count;
        return this;
    }

    /**
     * Runs the query. Never null; no match gives an empty list.
     */
    @SuppressWarnings("unchecked")
    public List<T> result() {
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(quote(dao.getTableName())).append(whereSql());
        for (int i = 0; i < orders.size(); i++) {
            // Orders apply in call order, so orderByDesc(a).orderByDesc(b) gives ORDER BY a DESC,
            // b DESC.
            sql.append(i == 0 ? " ORDER BY " : ", ").append(orders.get(i));
        }
        List<Object> args = new ArrayList<Object>(whereArgs());
        if (limit >= 0) {
            // The limit comes after the WHERE clause in the SQL, so its value is added last to the
            // copied argument list.
            sql.append(" LIMIT ?");
            args.add(limit);
        }
        // Cast back from CoreDao<?>; the builder was created by a CoreDao<T>.
        return ((CoreDao<T>) dao).queryList(sql.toString(), toArgs(args));
    }
}
