/*
 * Turns file-helper state events into status updates and ready or failed previews on the page
 * view. Progress, ready and represented events act only when the event's item id matches the
 * presenter's current file item; the error handler forwards without that check. Progress reaches
 * the view as a percentage. Finishing the representation counts as 100 for video, audio and files
 * for which isYiqixieFile holds, and as 20 for other files. Messages with no percentage carry -1.
 */
package com.cybezo.preview.page;

import android.net.Uri;

import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType;
import com.cybezo.network.NetworkException;
import com.cybezo.ruijie.R;

class PreviewPageloadStateListener extends PreviewStateChangeListener {
    final PreviewPageloadPresenter presenter;

    PreviewPageloadStateListener(PreviewPageloadPresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void onProgress(FileItem file_version, long current, long total) {
        // Compares by item id, so an event for an earlier file is dropped.
        if (file_version.getItemId() == presenter.getFileItem().getItemId()) {
            // Download progress maps onto 20 to 90 percent, after 20 for representation done.
            // Example: current 50 of total 100 gives 20 + 70*50/100 = 55. The formula divides by
            // total, so an unknown or zero total reports 20.
            presenter.view.onStatusUpdate(file_version, DataTypes.Repertation_Status.generating.name(), presenter.getString(R.string.loading), total > 0 ? (int) (20 + 70 * current / total) : 20);
        }
    }

    @Override
    public void onCategory(FileItem file_version, PreviewType.Category category) {

    }

    @Override
    public void onPreviewReady(FileItem file_version, PreviewType.Category category, PreviewParams previewParams) {
        if (file_version.getItemId() == presenter.getFileItem().getItemId()) {
            // A video result without a cover gets the image_video_720 representation URL, built
            // from the version key and id; other results pass through unchanged.
            if (CybezoFileCache.isVideo(presenter.getFileItem()) && previewParams.getCoverUri() == null) {
                previewParams.setCoverUri(Uri.parse(ImageLoaderHelper.buildFileRepresentationUrl(file_version.getFile_version_key(), file_version.id, PreviewType.Category.image_video_720.name())));
            }
            presenter.view.onPreviewParamsReady(presenter.request, previewParams);
        }
    }

    @Override
    public void onPreviewError(FileItem file_version, PreviewType.Category category, NetworkException ne) {
        // Passes no representation, so the view gets only the exception.
        presenter.view.onPreviewError(presenter.request, null, ne);
    }

    @Override
    public void onRepresented(FileItem file_version, DataTypes.Representation representation) {
        if (file_version.getItemId() == presenter.getFileItem().getItemId()) {
            String status;
            // A null representation counts as generated.
            if (representation != null) {
                status = representation.status;
            } else {
                status = DataTypes.Repertation_Status.generated.name();
            }
            // For these kinds, representation is the last step, so 100 is reported. Other files
            // still download afterwards, and onProgress maps that download from 20 upward.
            if (CybezoFileCache.isVideo(file_version)
                    || CybezoFileCache.isAudio(file_version)
                    || CybezoFileCache.isYiqixieFile(file_version))
                presenter.view.onStatusUpdate(file_version, status, presenter.getString(R.string.loading), 100);
            else
                presenter.view.onStatusUpdate(file_version, status, presenter.getString(R.string.loading), 20);
        }
    }


    @Override
    public void onRepresenting(FileItem file_version, DataTypes.Representation representation) {
        FileItem fileItem = presenter.getFileItem();
        if (file_version.getItemId() == fileItem.getItemId()
                && CybezoFileCache.isVideo(fileItem)
                || CybezoFileCache.isAudio(fileItem)) {
            // Each message here is sent with progress -1, meaning no percentage. The branches
            // cover analysing, generating with no media status, and waiting; any other combination
            // sends nothing.
            if (representation.media_status != null && representation.media_status.equals(DataTypes.Representation_Media_Sattus.analysing.name())) {
                presenter.view.onStatusUpdate(file_version, representation.status, presenter.getString(R.string.analysing_file), -1);
            } else if (representation.media_status == null && representation.status.equals(DataTypes.Repertation_Status.generating.name())) {
                // A media_left of 0 shows the start message; any other value is formatted into the
                // generating message.
                if (representation.media_left != 0) {
                    presenter.view.onStatusUpdate(file_version, representation.status, presenter.getFormattedString(R.string.generating_file, representation.media_left), -1);
                } else {
                    presenter.view.onStatusUpdate(file_version, representation.status, presenter.getString(R.string.start_generating_file), -1);
                }
            } else if (representation.media_status != null && representation.media_status.equals(DataTypes.Representation_Media_Sattus.waiting.name())) {
                presenter.view.onStatusUpdate(file_version, representation.status, presenter.getString(R.string.generate_waiting), -1);
            }
        }
    }

}
