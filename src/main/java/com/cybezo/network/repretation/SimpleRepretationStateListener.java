/*
 * Empty implementation of every RepretationStateListener callback, so a subclass overrides only
 * the ones it needs.
 */
package com.cybezo.network.repretation;

import com.cybezo.model.DataTypes.Representation;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType;
import com.cybezo.network.NetworkException;

public class SimpleRepretationStateListener implements RepretationStateListener {
    @Override
    public void onReady(FileItem item, PreviewType.Category category, Representation representation) {

    }

    @Override
    public void onProgress(FileItem item, PreviewType.Category category, Representation representation, int attemptInterval) {

    }

    @Override
    public void onError(FileItem item, PreviewType.Category category, Representation representation, NetworkException exception) {

    }

    @Override
    public void onGenerating(FileItem item, PreviewType.Category category, Representation representation) {

    }
}
