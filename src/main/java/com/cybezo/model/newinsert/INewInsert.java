package com.cybezo.model.newinsert;

/**
 * An item that can be flagged as just inserted, so a list can highlight it once.
 */
public interface INewInsert {
    boolean isNewInsert();

    void setNewInsert(boolean newInsert);
}
