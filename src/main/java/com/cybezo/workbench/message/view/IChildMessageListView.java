/*
 * Actions a child message list view offers: reload, and mark read or delete messages by id.
 */
package com.cybezo.workbench.message.view;

public interface IChildMessageListView {
    public void refresh();

    public void markMessagesRead(long... ids);

    public void deleteMessages(long... ids);
}
