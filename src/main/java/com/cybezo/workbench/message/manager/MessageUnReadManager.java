package com.cybezo.workbench.message.manager;

import com.cybezo.AppDataCache;
import com.cybezo.CybezoApplication;
import com.cybezo.model.message.Message;
import com.cybezo.model.user.UserInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps the total number of unread messages. The count is mirrored into the cached current user
 * (its unread_message_count, which the notification badge reads) and every change is posted as a
 * MessageEvent of type unread_count.
 */
public class MessageUnReadManager {

    private static MessageUnReadManager instance;

    private int unReadCount;

    public static synchronized MessageUnReadManager getInstance() {
        if (instance == null) {
            instance = new MessageUnReadManager();
        }
        return instance;
    }

    private MessageUnReadManager() {
    }

    public synchronized int getUnReadCount() {
        return unReadCount;
    }

    /**
     * Takes the count stored with the cached current user, or zero when no one is logged in.
     */
    public void loadUnReadCount() {
        UserInfo info = AppDataCache.getCurrentUser();
        int count = info != null ? info.getUnread_message_count() : 0;
        synchronized (this) {
            unReadCount = Math.max(0, count);
        }
        postCountChanged();
    }

    public void setUnReadCount(int count) {
        synchronized (this) {
            unReadCount = Math.max(0, count);
        }
        saveToCurrentUser();
        postCountChanged();
    }

    public void increaseUnReadCount(int count) {
        setUnReadCount(getUnReadCount() + count);
    }

    /**
     * Never goes below zero.
     */
    public void decreaseUnReadCount(int count) {
        setUnReadCount(getUnReadCount() - count);
    }

    public void clearUnReadCount() {
        setUnReadCount(0);
    }

    /**
     * Tells the message list that a pushed message has been stored in the message cache.
     */
    public void postMessageAdded(Message message) {
        EventBus.getDefault().post(new MessageEvent(MessageEvent.Type.add, message, getUnReadCount()));
    }

    private void saveToCurrentUser() {
        UserInfo info = AppDataCache.getCurrentUser();
        CybezoApplication application = CybezoApplication.getInstance();
        if (info != null && info.getUnread_message_count() != getUnReadCount()) {
            info.setUnread_message_count(getUnReadCount());
            if (application != null) {
                AppDataCache.saveCurrentUser(application, info);
            }
        }
    }

    private void postCountChanged() {
        EventBus.getDefault().post(new MessageEvent(MessageEvent.Type.unread_count, null, getUnReadCount()));
    }
}
