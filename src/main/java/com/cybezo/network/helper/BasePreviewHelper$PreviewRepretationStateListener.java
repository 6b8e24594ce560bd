package com.cybezo.network.helper;

import android.text.TextUtils;

import com.cybezo.model.DataTypes.Representation;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType.Category;
import com.cybezo.model.transfer.PreviewRecord;
import com.cybezo.network.NetworkException;
import com.cybezo.network.repretation.SimpleRepretationStateListener;

/**
 * Routes representation callbacks to the running record for the same item and category; subclasses
 * start the actual download in onRepresentationReady.
 */
abstract class BasePreviewHelper$PreviewRepretationStateListener extends SimpleRepretationStateListener
{
    final BasePreviewHelper helper;

    BasePreviewHelper$PreviewRepretationStateListener(BasePreviewHelper basepreviewhelper)
    {
        super();
        helper = basepreviewhelper;
    }

    abstract void onRepresentationReady(FileItem fileitem, Representation representation);

    @Override
    public void onReady(FileItem fileItem, Category category, Representation representation)
    {
        // The record is notified of the representation before the download decision, and a missing
        // record is skipped silently.
        PreviewRecord previewRecord = helper.findRecord(fileItem, category);
        if (previewRecord != null)
            previewRecord.onRepretationSuccess(representation);
        // Without both a status and an embedded URL the file must be downloaded; with both the
        // representation itself counts as the result and no download starts.
        if (TextUtils.isEmpty(representation.status) || TextUtils.isEmpty(representation.embedded_url))
        {
            onRepresentationReady(fileItem, representation);
            return;
        } else
        {
            if (previewRecord != null)
                previewRecord.onSuccess(representation);
            return;
        }
    }

    @Override
    public void onProgress(FileItem fileItem, Category category, Representation representation, int progress)
    {
        PreviewRecord previewRecord = helper.findRecord(fileItem, category);
        if (previewRecord != null)
            previewRecord.onRepretation(progress, representation);
    }

    @Override
    public void onError(FileItem fileItem, Category category, Representation representation, NetworkException ex)
    {
        PreviewRecord previewRecord = helper.findRecord(fileItem, category);
        if (previewRecord != null)
            previewRecord.onException(ex);
    }

    @Override
    public void onGenerating(FileItem fileItem, Category category, Representation representation)
    {
        // A representation still generating ends the record as cancelled rather than leaving it
        // waiting.
        PreviewRecord previewRecord = helper.findRecord(fileItem, category);
        if (previewRecord != null)
            previewRecord.onCancel();
    }
}
