/*
 * Callbacks through which a polling task reports a representation: ready, each attempt, an error,
 * or still generating when interrupted.
 */
package com.cybezo.network.repretation;

import com.cybezo.model.DataTypes.Representation;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType;
import com.cybezo.network.NetworkException;

public interface RepretationStateListener {
    void onReady(FileItem item, PreviewType.Category category, Representation representation);

    /**
     * attemptInterval counts from 1, and representation is null at that point.
     */
    void onProgress(FileItem item,PreviewType.Category category, Representation representation, int attemptInterval);

    /**
     * The exception can be null, for example when the fetch returned nothing.
     */
    void onError(FileItem item,PreviewType.Category category, Representation representation, NetworkException exception);

    void onGenerating(FileItem item,PreviewType.Category category, Representation representation);
}
