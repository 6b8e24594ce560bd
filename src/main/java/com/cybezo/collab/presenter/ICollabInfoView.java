package com.cybezo.collab.presenter;

import com.cybezo.model.DataTypes;

/**
 * The page of a folder's public collab link. Calls may come from a worker thread.
 */
public interface ICollabInfoView {

    void showCollabInfo(DataTypes.CollabFolderItemBundle item);

    /** The user has joined the folder through the link. */
    void onCollabAccepted(DataTypes.CollabFolderItemBundle item);
}
