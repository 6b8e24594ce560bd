package com.cybezo.folderlist.originversion;

import com.cybezo.model.DataTypes.FileVersion;

import java.util.List;

/**
 * Page side of HistoryVersionEventPresenter: the version list arrived (null when the bundle was
 * empty), or the "original version" menu entry asked to show the versions of a file.
 */
public interface IHistoryVersionEvent {

    void onVersionsLoaded(List<FileVersion> versions);

    /** Pages that only list versions need not react to the menu entry. */
    default void onVersionOperation(String fileVersionKey, long fileId) {
    }
}
