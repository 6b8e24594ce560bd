/*
 * Turns the inherited conditions into one DELETE on the DAO's table and reports whether any row
 * was removed.
 */
package com.zenverel.core;

/**
 * delete().where(col).eq(v).and(col).in(a, b).execute(); without any condition every row goes.
 */
public class DeleteBuilder<T> extends Where<DeleteBuilder<T>> {

    DeleteBuilder(CoreDao<T> dao) {
        super(dao);
    }

    @Override
    DeleteBuilder<T> self() {
        return this;
    }

    /**
     * @return true when at least one row was deleted
     */
    public boolean execute() {
        String sql = "DELETE FROM " + quote(dao.getTableName()) + whereSql();
        // Runs through updateOrDelete, which binds the WHERE values in the order they were
        // collected.
        return dao.updateOrDelete(sql, whereArgs()) > 0;
    }
}
