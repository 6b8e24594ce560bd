/*
 * Callbacks through which collection operations report back to a view: actors loaded, process
 * saved or closed, actor removed, or a network failure.
 */
package com.cybezo.process.collection.view;

import com.cybezo.model.process.CollectionProcess;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.network.NetworkException;

import java.util.List;

public interface ICollectionOperateView {
    /**
     * Delivers both actor lists together with the process they belong to.
     */
    void onActorsLoaded(List<ProcessActor> receivedActors, List<ProcessActor> pendingActors, CollectionProcess process);

    void onNetworkError(NetworkException e);


    /**
     * called when modify process settings
     */
    void onCollectionSaved(CollectionProcess process);

    void onCollectionClosed(CollectionProcess process);

    /**
     * The actor was removed from the collection.
     */
    void onActorRemoved(ProcessActor actor);
}
