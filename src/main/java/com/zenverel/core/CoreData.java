/*
 * Builds one DAO per entity class by reflection and keeps them, together with a
 * CoreDatabaseManager, as a process-wide instance. init validates the builder, constructs the DAOs
 * and the manager, swaps the shared instance and closes the previous manager. Only then does it
 * attach every DAO through onCreate. Later code reaches the DAOs through getInstance and dao,
 * which looks up the entity class in an unmodifiable map.
 */
package com.zenverel.core;

import android.content.Context;

import com.zenverel.core.db.Migration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Entry point of the database layer:
 * {@code CoreData.init(app, CoreData.Builder.create().name("db").entities(A.class, B.class)
 * .migration(m).version(3))}, then {@code CoreData.getInstance().dao(A.class)}.
 * The DAO of an entity X is the class {@code XCoreDaoImpl} in X's package.
 */
public final class CoreData {
    private static final String DAO_SUFFIX = "CoreDaoImpl";

    /**
     * Declared volatile so that getInstance, which is not synchronized, sees the instance that the
     * synchronized init published.
     */
    private static volatile CoreData instance;

    private final CoreDatabaseManager manager;
    private final Map<Class<?>, CoreDao<?>> daos;

    private CoreData(Context context, Builder builder) {
        // The map keys the DAOs by entity for lookup. The list keeps the builder's order for the
        // manager, which creates tables in that order.
        Map<Class<?>, CoreDao<?>> map = new HashMap<Class<?>, CoreDao<?>>();
        List<CoreDao<?>> list = new ArrayList<CoreDao<?>>();
        for (Class<?> entity : builder.entities) {
            // A class listed twice gets only one DAO, so entities(A, B, A) yields two DAOs.
            if (!map.containsKey(entity)) {
                CoreDao<?> dao = newDao(entity);
                map.put(entity, dao);
                list.add(dao);
            }
        }
        this.daos = Collections.unmodifiableMap(map);
        // The manager keeps the application context rather than the given one, so its lifetime
        // matches the process.
        this.manager = new CoreDatabaseManager(context.getApplicationContext(), builder.name,
                builder.version, builder.migration, Collections.unmodifiableList(list));
    }

    private static CoreDao<?> newDao(Class<?> entity) {
        String daoName = entity.getName() + DAO_SUFFIX;
        try {
            // The class is loaded and initialized with the entity's own class loader; newInstance
            // needs an accessible no-argument constructor.
            Class<?> daoClass = Class.forName(daoName, true, entity.getClassLoader());
            return (CoreDao<?>) daoClass.newInstance();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no DAO " + daoName + " for entity " + entity.getName(), e);
        } catch (InstantiationException | IllegalAccessException | ClassCastException e) {
            throw new IllegalStateException("cannot create DAO " + daoName, e);
        }
    }

    /**
     * Creates the DAOs of the builder's entities and makes this the shared instance; the database
     * itself is opened (created or upgraded) on first use. Calling it again replaces the instance
     * and closes the old database.
     */
    public static synchronized CoreData init(Context context, Builder builder) {
        if (builder.name == null || builder.name.isEmpty()) {
            throw new IllegalArgumentException("database name missing");
        }
        if (builder.version < 1) {
            throw new IllegalArgumentException("database version must be 1 or more: " + builder.version);
        }
        CoreData created = new CoreData(context, builder);
        // The new instance is published before the old database is closed, so later getInstance
        // calls return the new instance.
        CoreData old = instance;
        instance = created;
        if (old != null) {
            old.manager.close();
        }
        // Every DAO is registered before onCreate runs, so a DAO can fetch the DAOs of related
        // entities there.
        for (CoreDao<?> dao : created.daos.values()) {
            dao.onCreate(created.manager);
        }
        return created;
    }

    public static CoreData getInstance() {
        CoreData current = instance;
        if (current == null) {
            throw new IllegalStateException("CoreData.init has not been called");
        }
        return current;
    }

    @SuppressWarnings("unchecked")
    public <T> CoreDao<T> dao(Class<T> entityClass) {
        // Lookup is by exact class, so a subclass of a registered entity is not found and throws.
        CoreDao<?> dao = daos.get(entityClass);
        if (dao == null) {
            throw new IllegalArgumentException(entityClass.getName() + " is not a registered entity");
        }
        return (CoreDao<T>) dao;
    }

    /**
     * Settings for init: database file name, entity classes, optional migration and version.
     */
    public static final class Builder {
        private String name;
        private final List<Class<?>> entities = new ArrayList<Class<?>>();
        private Migration migration;
        /**
         * Defaults to 1, the lowest version that init accepts.
         */
        private int version = 1;

        private Builder() {
        }

        public static Builder create() {
            return new Builder();
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder entities(Class<?>... entityClasses) {
            // Appends to the list, so repeated calls add up rather than replace each other.
            Collections.addAll(entities, entityClasses);
            return this;
        }

        public Builder migration(Migration migration) {
            this.migration = migration;
            return this;
        }

        public Builder version(int version) {
            this.version = version;
            return this;
        }
    }
}
