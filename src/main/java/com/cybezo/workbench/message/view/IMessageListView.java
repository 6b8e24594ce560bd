/*
 * Extends IMessageView with what a filtered list page needs: the outcome of one load for a
 * MessageType, a signal that loading ended, and MessageEvent notifications.
 */
package com.cybezo.workbench.message.view;

import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.workbench.message.manager.MessageEvent;

import java.util.List;

/**
 * The message-centre list: receives the messages of one filter, from the cache or the server.
 */
public interface IMessageListView extends IMessageView {

    /**
     * success is false when the server could not be reached; list then holds the cached messages.
     */
    void showMessages(MessageType type, boolean success, List<Message> list);

    void hideLoading();

    void onEventBusNotify(MessageEvent event);
}
