/*
 * Callbacks through which the external upload presenter reports a started or failed upload.
 */
package com.cybezo.upload.external.processor;

import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.network.NetworkException;

public interface IExternalUploadView {
    public void onUploadStarted(SpaceLocation location);

    public void onUploadError(SpaceLocation location, NetworkException e);
}
