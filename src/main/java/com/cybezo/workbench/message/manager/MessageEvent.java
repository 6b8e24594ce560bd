package com.cybezo.workbench.message.manager;

import com.cybezo.model.message.Message;

/**
 * Posted on the EventBus by MessageUnReadManager: a pushed message was stored (add), or the total
 * unread count changed (unread_count).
 */
public class MessageEvent {

    public enum Type {
        add, unread_count
    }

    private final Type type;
    private final Message message;
    private final int unReadCount;

    public MessageEvent(Type type, Message message, int unReadCount) {
        this.type = type;
        this.message = message;
        this.unReadCount = unReadCount;
    }

    public Type getType() {
        return type;
    }

    /**
     * The added message; null for an unread_count event.
     */
    public Message getMessage() {
        return message;
    }

    public int getUnReadCount() {
        return unReadCount;
    }
}
