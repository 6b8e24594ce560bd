package com.cybezo.folderlist.home;

import java.io.Serializable;

/**
 * The one row of HomeUploadFragment (the upload / new buttons panel); only its type matters to
 * HomeUploadFragment$UploadDelegate.
 */
class HomeUploadFragment$UploadElement implements Serializable {
    private static final long serialVersionUID = 1L;
}
