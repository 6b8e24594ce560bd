package com.cybezo.upload;

import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.model.UploadFileBeen;

import java.util.ArrayList;

/**
 * Receives the values read by initFromBundle, and any of them may be null.
 */
public interface FileUploadPresenter$BundleInitCallback {
    void onInit(SpaceLocation location, ArrayList<UploadFileBeen> fileBeens, UploadType uploadType);
}
