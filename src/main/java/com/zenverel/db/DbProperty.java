/*
 * Immutable column description whose SQL type is a string; equals compares type and name but
 * ignores primaryKey, and toString returns only the name.
 */
package com.zenverel.db;

public class DbProperty {
    public final String type;
    public final boolean primaryKey;
    public final String name;

    public DbProperty(String name, String type, boolean primaryKey) {
        this.type = type;
        this.primaryKey = primaryKey;
        this.name = name;
    }


    @Override
    public boolean equals(Object o) {
        return o instanceof DbProperty && type.equals(((DbProperty) o).type) && name.equals(((DbProperty) o).name);
    }

    @Override
    public String toString() {
        return name;
    }
}
