/*
 * Accumulates AND-joined SQL fragments and their values for the builder subclasses. Condition
 * writes into it through addCondition, and each subclass reads the result through whereSql and
 * whereArgs when it runs. self returns the concrete builder so that Condition methods can hand the
 * right type back to the caller.
 */
package com.zenverel.core;

import com.zenverel.utils.SqlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared WHERE clause of the query, delete, update and aggregate builders. Conditions are joined
 * with AND; every value is passed as a "?" parameter, never written into the SQL text.
 */
public abstract class Where<B extends Where<B>> {
    final CoreDao<?> dao;
    /**
     * clause and whereArgs stay aligned: each fragment's ? placeholders are matched by exactly its
     * values, in the same order.
     */
    private final StringBuilder clause = new StringBuilder();
    private final List<Object> whereArgs = new ArrayList<Object>();

    Where(CoreDao<?> dao) {
        this.dao = dao;
    }

    abstract B self();

    /**
     * Starts a condition on a column; a second where works like and.
     */
    public Condition<B> where(String column) {
        return new Condition<B>(self(), column);
    }

    public Condition<B> and(String column) {
        return new Condition<B>(self(), column);
    }

    void addCondition(String expression, List<Object> values) {
        if (clause.length() > 0) {
            // For example, where(a).eq(1).and(b).in(2, 3) gives a = ? AND b IN (?,?) with the
            // values [1, 2, 3].
            clause.append(" AND ");
        }
        clause.append(expression);
        whereArgs.addAll(values);
    }

    /**
     * @return " WHERE ..." or an empty string when there is no condition
     */
    String whereSql() {
        return clause.length() == 0 ? "" : " WHERE " + clause;
    }

    List<Object> whereArgs() {
        // Returns the live list, not a copy; ResultSet and UpdateBuilder copy it before adding
        // their own values.
        return whereArgs;
    }

    static String quote(String identifier) {
        return SqlUtils.quoteIdentifier(identifier);
    }

    /**
     * Query parameters are text; SQLite converts them to the column's numeric affinity when the
     * column is numeric. Booleans are stored as 1/0 and enums by name.
     */
    static String toArg(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        } else if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        // Any other value goes through String.valueOf, so a number 5 becomes "5" and null becomes
        // the text "null".
        return String.valueOf(value);
    }

    static String[] toArgs(List<Object> values) {
        String[] args = new String[values.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = toArg(values.get(i));
        }
        return args;
    }
}
