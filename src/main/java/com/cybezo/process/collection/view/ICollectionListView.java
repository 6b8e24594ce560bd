package com.cybezo.process.collection.view;

import com.cybezo.model.process.CollectionProcess;

import java.util.List;

/**
 * A paged list of collections. Called on the UI thread.
 */
public interface ICollectionListView {

    /**
     * The first page; it replaces the list.
     */
    void onFirstPageLoaded(int pageCount, List<CollectionProcess> list);

    /**
     * A further page; it is appended.
     */
    void onNextPageLoaded(int pageCount, List<CollectionProcess> list);
}
