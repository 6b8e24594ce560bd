/*
 * Common contract for message entries: an id, a type and an unread count that can be read and
 * changed.
 */
package com.cybezo.model.message;

/**
 * A message shown in the message centre or in message search.
 */
public interface IMessageBean {
    long getMessageId();

    MessageType getMessageType();

    int getUnReadCount();

    void setUnReadCount(int count);
}
