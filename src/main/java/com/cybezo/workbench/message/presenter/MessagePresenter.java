/*
 * Sends read and delete requests through NetEngine on TaskBuilder's executor. Once a request
 * succeeds, it updates the local side in a fixed order: the cached Message in MessageService, then
 * the total held by MessageUnReadManager, then the IMessageView. Both markAsRead overloads share
 * onMarkedRead, which zeroes the cached copy and lowers the total; deleteMessage lowers the total
 * itself. When a request fails, nothing local changes and the exception goes to the base
 * presenter's handleError.
 */
package com.cybezo.workbench.message.presenter;

import com.cybezo.coredata.MessageService;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.message.IMessageBean;
import com.cybezo.model.message.Message;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.MessageApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.workbench.message.manager.MessageUnReadManager;
import com.cybezo.workbench.message.view.IMessageView;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

/**
 * Marks messages read and deletes them on the server, then brings the message cache, the total
 * unread count and the page up to date. Requests run on a worker thread.
 */
public class MessagePresenter extends BaseEventPresenter {

    /**
     * May be null; every view call is guarded, so the cache and the total are still kept in step
     * without a page.
     */
    protected final IMessageView view;

    public MessagePresenter(BasePageInterface page, IMessageView view) {
        super(page);
        this.view = view;
    }

    /**
     * Marks one message read; a message without unread items is left alone.
     */
    public void markAsRead(final IMessageBean message) {
        // A zero count means nothing to take off the total, so no request is sent at all.
        if (message == null || message.getUnReadCount() <= 0) {
            return;
        }
        TaskBuilder.getInstance().execute(new BaseProcessable<Boolean>() {
            @Override
            protected Boolean doWork(ProcessParam param) throws NetworkException {
                NetEngine.post().request(MessageApi.markMessagesRead(message.getMessageId())).execute();
                return true;
            }

            @Override
            protected void onPostResult(ProcessParam param, Boolean result) {
                // The count is read before setUnReadCount(0) on the next line; in the other order
                // 0 would be passed, and a message with 3 unread would take nothing off the total.
                onMarkedRead(message.getMessageId(), message.getUnReadCount());
                message.setUnReadCount(0);
                if (view != null) {
                    view.updateMessage(message);
                }
            }

            @Override
            protected void onError(Exception e) {
                handleError(e);
            }
        });
    }

    /**
     * Marks the message with this id read; used where the page holds only the id (a comment
     * notification). The cached copy, when there is one, gives the unread count to take off.
     */
    public void markAsRead(final long messageId) {
        TaskBuilder.getInstance().execute(new BaseProcessable<Boolean>() {
            @Override
            protected Boolean doWork(ProcessParam param) throws NetworkException {
                NetEngine.post().request(MessageApi.markMessagesRead(messageId)).execute();
                return true;
            }

            @Override
            protected void onPostResult(ProcessParam param, Boolean result) {
                // The unread count is taken before onMarkedRead runs, because that method sets the
                // cached copy's count to zero. With no cached copy, 0 is passed and the total
                // stays as it is.
                Message cached = MessageService.getInstance(getPageContext()).getMessage(messageId);
                int unread = cached != null ? cached.getUnread_count() : 0;
                onMarkedRead(messageId, unread);
                // Without a cached copy there is no bean to hand to the view, so the page is not
                // told.
                if (cached != null && view != null) {
                    cached.setUnread_count(0);
                    view.updateMessage(cached);
                }
            }

            @Override
            protected void onError(Exception e) {
                handleError(e);
            }
        });
    }

    /**
     * Deletes one message on the server and from the cache.
     */
    public void deleteMessage(final IMessageBean message) {
        if (message == null) {
            return;
        }
        TaskBuilder.getInstance().execute(new BaseProcessable<Boolean>() {
            @Override
            protected Boolean doWork(ProcessParam param) throws NetworkException {
                NetEngine.post().request(MessageApi.deleteMessages(message.getMessageId())).execute();
                return true;
            }

            @Override
            protected void onPostResult(ProcessParam param, Boolean result) {
                MessageService.getInstance(getPageContext()).deleteMessage(message.getMessageId());
                if (message.getUnReadCount() > 0) {
                    // Uses the bean's own count: a bean with 2 unread lowers the total by 2,
                    // whatever the cache held.
                    MessageUnReadManager.getInstance().decreaseUnReadCount(message.getUnReadCount());
                }
                if (view != null) {
                    view.removeMessage(message);
                }
            }

            @Override
            protected void onError(Exception e) {
                handleError(e);
            }
        });
    }

    /**
     * Sets the cached copy to read and takes its unread items off the total.
     */
    private void onMarkedRead(long messageId, int unreadCount) {
        MessageService service = MessageService.getInstance(getPageContext());
        Message cached = service.getMessage(messageId);
        // The cached copy is saved only when its count actually changes, so a message already read
        // in the cache is not written again.
        if (cached != null && cached.getUnread_count() != 0) {
            cached.setUnread_count(0);
            service.saveMessageQuietly(cached);
        }
        // Only positive counts reach the manager, so an uncached id (passed as 0) leaves the total
        // unchanged.
        if (unreadCount > 0) {
            MessageUnReadManager.getInstance().decreaseUnReadCount(unreadCount);
        }
    }
}
