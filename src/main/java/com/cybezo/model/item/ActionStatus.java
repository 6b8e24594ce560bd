/*
 * Records who performed an item's last action, when it happened, and its kind as a raw string;
 * isType compares that string with an ActionType constant's name.
 */
package com.cybezo.model.item;

import com.cybezo.model.user.User;

import java.io.Serializable;

public class ActionStatus implements Serializable {
    public User action_by;
    public long action_time;
    public String action_type;

    public boolean isType(ActionStatus.ActionType type) {
        return type.name().equals(this.action_type);
    }

    /**
     * The last action on an item; the constant name is the server's action_type.
     */
    public enum ActionType {
        created, updated, deleted
    }
}
