/*
 * Immutable column description typed by a Java Class; equals needs the identical Class and an
 * equal name, ignores primaryKey, and toString returns the name.
 */
package com.zenverel.db;

public class Property {
    public final Class<?> type;
    public final boolean primaryKey;
    public final String name;

    public Property(String name,Class<?> type, boolean primaryKey ) {
        this.type = type;
        this.primaryKey=primaryKey;
        this.name = name;
    }


    @Override
    public boolean equals(Object o) {
        return o instanceof Property &&type==((Property) o).type && name.equals(((Property) o).name);
    }

    @Override
    public String toString() {
        return name ;
    }
}
