package com.zenverel.core.db;

/**
 * Hooks run when the database is opened with a higher version than the stored one. Both run
 * inside the upgrade transaction, on the database being upgraded.
 */
public interface Migration {

    /**
     * Runs before the entity tables are brought up to date: read or drop old tables here.
     */
    void beforeUpgrade(CoreDatabase db, int oldVersion, int newVersion);

    /**
     * Runs after every entity table exists with its current columns: write migrated rows here.
     */
    void afterUpgrade(CoreDatabase db, int oldVersion, int newVersion);
}
