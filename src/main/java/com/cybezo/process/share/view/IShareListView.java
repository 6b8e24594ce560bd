package com.cybezo.process.share.view;

import com.cybezo.model.process.ShareProcess;

import java.util.List;

/**
 * A paged list of share links. Called on the UI thread.
 */
public interface IShareListView {

    /**
     * The first page; it replaces the list.
     */
    void showFirstPage(int totalPages, List<ShareProcess> processes);

    /**
     * A further page; it is appended.
     */
    void showNextPage(int totalPages, List<ShareProcess> processes);
}
