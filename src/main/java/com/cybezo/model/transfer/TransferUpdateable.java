/*
 * Base for transfer records that carry a progress state, byte counts, an error and a task id, and
 * report changes to java.util.Observable observers. Each instance takes a sequence number from a
 * shared static counter when it is built, and equality compares only that number. The on* methods
 * and update set their fields first and then notify, so observers read the new values. onUpdate
 * changes the same fields without notifying anyone. The nested converter turns a state into text
 * and back so it can be stored.
 */
package com.cybezo.model.transfer;

import java.io.Serializable;
import java.util.Observable;

public abstract class TransferUpdateable extends Observable implements Serializable {
    public static int INDEX;
    public int index;
    public BaseState state = BaseState.start;
    public Exception exception;
    public int task_id = -1;
    public long current, total;

    TransferUpdateable() {
        // Takes the counter and then advances it. For example, at Integer.MAX_VALUE - 1 the record
        // gets MAX_VALUE - 1, the counter reaches MAX_VALUE and is reset to 0.
        this.index = INDEX++;
        if (INDEX == Integer.MAX_VALUE) {
            INDEX = 0;
        }
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof TransferUpdateable) {
            result = index == ((TransferUpdateable) o).index;
        }
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public BaseState getState() {
        return state;
    }

    public int getTask_id() {
        return task_id;
    }

    public boolean isCanceled() {
        return state.equals(BaseState.cancel);
    }

    public boolean isFault() {
        return state.equals(BaseState.fault);
    }

    public boolean isSucceed() {
        return state.equals(BaseState.success);
    }

    @Override
    public void notifyObservers(Object data) {
        // Observable ignores notifyObservers unless the changed flag is set, so it is set on every
        // call. The no-argument notifyObservers used by the on* methods also ends up in this
        // method.
        setChanged();
        super.notifyObservers(data);
    }

    public void onCancel() {
        state = BaseState.cancel;
        notifyObservers();
    }

    public void onException(Exception e) {
        state = BaseState.fault;
        exception = e;
        notifyObservers();
    }

    public void onStart() {
        state = BaseState.start;
        notifyObservers();
    }

    public void onSuccess(Object o) {
        state = BaseState.success;
        notifyObservers(o);
    }

    public void onUpdate(BaseState state, long total, long current) {
        this.state = state;
        // -1 means keep the stored value, so a caller can change only one of total and current.
        if (total != -1) {
            this.total = total;
        }
        if (current != -1) {
            this.current = current;
        }
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public void setState(BaseState state) {
        if (state == null)
            throw new NullPointerException("state");
        this.state = state;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public void update(long total, long current) {
        state = BaseState.update;
        if (total != -1)
            this.total = total;
        if (current != -1)
            this.current = current;
        notifyObservers();
    }

    static class BaseStateConverter {

        public String convertToProperty(BaseState state) {
            return state.toString();
        }

        public BaseState convertToValue(String state) {
            return new BaseState(state);
        }

    }
}
