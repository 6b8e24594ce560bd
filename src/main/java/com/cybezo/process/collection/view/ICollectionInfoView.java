/*
 * Receives the pieces of one collection's detail as separate calls: the process itself, its
 * participants split by whether they have uploaded, participants paired with their uploads for one
 * type, and the current user's own uploads. It holds no state, so each call carries everything the
 * view needs.
 */
package com.cybezo.process.collection.view;

import com.cybezo.model.DataTypes;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.model.process.ProcessActor;

import java.util.List;

/**
 * The detail of one collection: the collection itself, its participants and what they uploaded.
 * Called on the UI thread.
 */
public interface ICollectionInfoView {

    void showCollectionInfo(CollectionProcess process);

    /**
     * The participants who have uploaded and those who have not.
     */
    void showProcessActors(List<ProcessActor> finishedActors, List<ProcessActor> unfinishedActors);

    /**
     * Participants with their uploads; type is the value given to loadCollectionActors.
     */
    void showActorsWithItems(int type, List<DataTypes.ActorWithItems> actors);

    /**
     * The current user's own uploads, as a participant.
     */
    void showActorWithItems(DataTypes.ActorWithItems actor);
}
