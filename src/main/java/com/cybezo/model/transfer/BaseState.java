/*
 * Wraps one transfer state name in an object, with shared constants for the common states.
 * Equality compares only the wrapped strings, so a newly built BaseState("success") equals
 * BaseState.success.
 */
package com.cybezo.model.transfer;

import java.io.Serializable;

public class BaseState implements Serializable {
    public String state;

    public static final BaseState start = new BaseState("start");
    public static final BaseState update = new BaseState("update");
    public static final BaseState success = new BaseState("success");
    public static final BaseState fault = new BaseState("fault");
    public static final BaseState cancel = new BaseState("cancel");
    public static final BaseState pause = new BaseState("pause");


    public BaseState(String state) {
        this.state = state;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof BaseState) {
            // A state with a null string throws here, because equality is called on the stored
            // string.
            return ((BaseState) o).state.equals(state);
        }
        return false;
    }

    @Override
    public String toString() {
        return state;
    }
}
