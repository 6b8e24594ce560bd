/*
 * The callback side of MessagePresenter: the presenter changes a message first, then tells the
 * page through these two methods.
 */
package com.cybezo.workbench.message.view;

import com.cybezo.model.message.IMessageBean;

/**
 * Page that shows messages and is told when the presenter has changed one of them: read (its
 * unread count is now zero) or deleted. Calls may come from a worker thread.
 */
public interface IMessageView {

    void updateMessage(IMessageBean message);

    void removeMessage(IMessageBean message);
}
