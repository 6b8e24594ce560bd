package com.cybezo.upload;

import android.content.DialogInterface;

import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.network.helper.UploadItemHelper;

import java.util.ArrayList;

/**
 * Click handler for the mobile-traffic confirmation dialog.
 */
class FileUploadPresenter$3 implements DialogInterface.OnClickListener {
    final FileUploadPresenter presenter;
    final ArrayList list;
    final SpaceLocation location;

    FileUploadPresenter$3(final FileUploadPresenter presenter, final ArrayList list, final SpaceLocation location) {
        this.presenter = presenter;
        this.list = list;
        this.location = location;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        // -1 is DialogInterface.BUTTON_POSITIVE: queue every file into the location's folder.
        if (which == -1) {
            for (final UploadFileBeen uploadFileBeen : (ArrayList<UploadFileBeen>) this.list) {
                UploadItemHelper.getInstance().addFile(this.location.getFolderId(), uploadFileBeen);
            }
        }
        else if (which == -2) {
            dialogInterface.dismiss();
        }
        dialogInterface.dismiss();
        // Any button, cancel included, finishes the page with the location, even when nothing was
        // queued.
        FileUploadPresenter.access$2400(this.presenter, this.location);
    }
}
