package com.cybezo.network.helper;

import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType.Category;
import com.cybezo.model.transfer.PreviewRecord;
import com.cybezo.utils.SystemHelper;

import java.io.IOException;

import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

/**
 * Background copy from the offline directory into the preview cache, reporting the result to the
 * running preview record.
 */
class PreviewFileHelper$4 extends BaseProcessable
{
    final PreviewFileHelper helper;
    final String offlinePath;
    final String previewPath;
    final FileItem fileItem;
    final Category category;

    PreviewFileHelper$4(PreviewFileHelper previewfilehelper, String s, String s1, FileItem fileitem, Category category1)
    {
        super();
        helper = previewfilehelper;
        offlinePath = s;
        previewPath = s1;
        fileItem = fileitem;
        category = category1;
    }

    @Override
    protected Object doWork(ProcessParam processparam)
        throws IOException
    {
        return copyFile(processparam);
    }

    @Override
    protected void onError(Exception exception)
    {
        // Copy failures reach the record as exceptions; if the record has already finished or been
        // cancelled, nothing is reported.
        PreviewRecord previewRecord = helper.findRecord(fileItem, category);
        if (previewRecord != null)
            previewRecord.onException(exception);
    }

    protected void onCopyComplete(ProcessParam processparam, Boolean boolean1)
    {
        // Success reports the preview path, the copy's target, not the offline source.
        PreviewRecord previewRecord = helper.findRecord(fileItem, category);
        if (previewRecord != null)
            previewRecord.onSuccess(previewPath);
    }

    @Override
    protected void onPostResult(ProcessParam processparam, Object obj)
    {
        onCopyComplete(processparam, (Boolean) obj);
    }

    protected Boolean copyFile(ProcessParam processparam)
        throws IOException
    {
        // Always returns true; failure can only come through the IOException, which goes to
        // onError.
        SystemHelper.copyFile(offlinePath, previewPath);
        return Boolean.valueOf(true);
    }
}
