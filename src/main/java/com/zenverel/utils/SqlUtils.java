/*
 * Static helpers that map Java types to SQL column types and turn values and names into SQL text
 * by string building.
 */
package com.zenverel.utils;

public class SqlUtils {

    public static String getSqlType(Class<?> type) {
        String sqlType = "";
        // Any type not listed, such as double, returns an empty string; Integer and boolean both
        // give INTEGER, while int gives INT.
        if (type == String.class) {
            sqlType = "TEXT";
        } else if (type == Integer.class) {
            sqlType = "INTEGER";
        } else if (type == long.class || type == Long.class) {
            sqlType = "BIGINT";
        } else if (type == boolean.class || type == Boolean.class) {
            sqlType = "INTEGER";
        } else if (type == int.class)
            sqlType = "INT";
        return sqlType;
    }

    public static String toSqlValue(Object value) {
        // For example, O'Brien becomes 'O''Brien', true becomes 1, and a Long 42 becomes 42
        // through toString.
        if (value == null)
            return "NULL";
        else if (value instanceof String)
            // single quotes are doubled so the value stays one SQL string literal
            return "'" + value.toString().replace("'", "''") + "'";

        else if (value.getClass().equals(boolean.class)||value.getClass().equals(Boolean.class))
            return Boolean.valueOf(value.toString())?"1":"0";
        else
            return value.toString();
    }

    /**
     * The table name is inserted as given, and IF EXISTS makes dropping a missing table a no-op.
     */
    public static String dropTableSql(String tableName) {
        return "DROP TABLE IF EXISTS " + tableName;
    }

    /**
     * Wraps the name in backticks, so order becomes `order` and a reserved word can be used as a
     * name.
     */
    public static String quoteIdentifier(String name) {
        return "`" + name + "`";
    }

}
