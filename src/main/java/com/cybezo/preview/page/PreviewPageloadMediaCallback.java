/*
 * Adapts media helper callbacks for audio and video to the page interface, reading the current
 * request and view from the presenter it was built with. An offline copy is previewed from its
 * local save path, and a ready representation is previewed from its download URL with the
 * request's file name and version key. Errors are forwarded with their representation, and ready
 * and progress events are ignored.
 */
package com.cybezo.preview.page;

import android.net.Uri;

import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.transfer.OfflineItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.helper.PreviewMediaHelper;

import java.io.File;

class PreviewPageloadMediaCallback implements PreviewMediaHelper.GetMediaStateCallback {
    final PreviewPageloadPresenter presenter;


    PreviewPageloadMediaCallback(PreviewPageloadPresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void onReady(FileItem file_version) {

    }

    @Override
    public void onError(FileItem file_version, DataTypes.Representation source, NetworkException ne) {
        presenter.view.onPreviewError(presenter.request, source, ne);
    }

    @Override
    public void onProgress(FileItem file_version, DataTypes.Representation representation) {

    }


    @Override
    public void onOfflineReady(FileItem file_version, OfflineItem offlineItem) {
        // fileSaveIn is a path on disk, turned into a file URI for a local preview.
        presenter.view.onPreviewParamsReady(presenter.request, PreviewParams.fromLocalUri(Uri.fromFile(new File(offlineItem.fileSaveIn))));
    }

    @Override
    public void onRepresentationReady(FileItem file_version, DataTypes.Representation representation) {
        presenter.view.onPreviewParamsReady(presenter.request, PreviewParams.fromMediaUri(Uri.parse(representation.download_url),
                presenter.request.getFileName(),
                null,
                presenter.request.getFileVersionKey()));
    }


}
