package com.cybezo.creatfolder.presenter;

/**
 * What CreateFolderPresenter creates: a folder, or an online document (ydoc) or spreadsheet
 * (yxls); the name of a document type is sent to the server as the document type.
 */
public enum CreateType {
    newFolder,
    ydoc,
    yxls
}
