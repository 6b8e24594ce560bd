package com.cybezo.collab.view;

import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.message.Message;

/**
 * A page showing the collab invitations of one message (the whole list, or the latest one). Every
 * callback has an empty default, so a page overrides those it shows; they may come from a worker
 * thread.
 */
public interface ICollabMessageListView {

    default void showLoading() {
    }

    default void hideLoading() {
    }

    /** The first page of invitations (CollabMessageListActivity). */
    default void onMessagesRefreshed(DataTypes.CollabMsgBundle response) {
    }

    /** A further page of invitations. */
    default void onMoreMessagesLoaded(DataTypes.CollabMsgBundle response) {
    }

    /** The latest invitation has been loaded (CollabInfoActivity). */
    default void onCollabMessageLoaded(DataTypes.CollabMsgBundle bundle) {
    }

    /** The latest invitation has changed (it was accepted). */
    default void onCollabMessageUpdated(DataTypes.CollabMsgBundle bundle) {
    }

    default void onLoadError() {
    }

    /** The invitation was accepted; the page usually opens the folder next. */
    default void onCollabJoined(Message.CollabItemBundle item) {
        onJoinCollabSuccess(item);
    }

    default void onJoinCollabSuccess(Message.CollabItemBundle item) {
    }

    void openFolder(FolderItem folderItem);

    default void onChildMessagesRead(long... ids) {
        onMarkReadSuccess(ids);
    }

    default void onMarkReadSuccess(long... ids) {
    }

    default void onMarkReadFail(long... ids) {
    }

    default void onChildMessagesDeleted(long... ids) {
    }

    default void onAllMessagesRead() {
    }
}
