/*
 * Callback contract the presenter and its listeners use to report back to the page: ready preview
 * parameters for a request, a failure with an optional representation, or a status line with a
 * progress value.
 */
package com.cybezo.preview.page;

import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.fileload.LoadPreviewRequest;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;

public interface PreviewPageInterface {
    void onPreviewParamsReady(LoadPreviewRequest previewRequest, final PreviewParams previewParams);

    void onPreviewError(LoadPreviewRequest previewRequest, DataTypes.Representation representation, Exception ne);


    void onStatusUpdate(FileItem file_version, String status, String process, int progress);
}
