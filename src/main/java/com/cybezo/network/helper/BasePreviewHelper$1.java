package com.cybezo.network.helper;

import com.cybezo.model.transfer.PreviewRecord;

/**
 * Updater whose record key is the record's FileItem, so lookups and duplicates are decided by
 * FileItem equality.
 */
class BasePreviewHelper$1<T extends PreviewRecord> extends TransferUpdater<T> {
    final BasePreviewHelper<T> helper;

    BasePreviewHelper$1(BasePreviewHelper<T> basepreviewhelper) {
        helper = basepreviewhelper;
    }

    @Override
    protected Object getKey(T data) {
        return data.getFileItem();
    }
}
