/*
 * Works out which preview category a file item gets and the cache file name for that category, and
 * tracks transfers in flight as records in a TransferUpdater keyed by FileItem. Static helpers
 * build paths of the form "<dir>/<cacheFileName>" in the preview and offline directories. The
 * nested abstract listener hands each representation callback to the matching running record. When
 * a ready representation has no status or embedded URL, it calls a subclass hook that starts the
 * real download.
 */
package com.cybezo.network.helper;

import android.text.TextUtils;

import com.cybezo.coredata.HDSupportService;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.model.DataTypes.Representation;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType.Category;
import com.cybezo.model.transfer.PreviewRecord;
import com.cybezo.network.NetworkException;
import com.cybezo.network.repretation.SimpleRepretationStateListener;
import com.cybezo.utils.SystemHelper;

public class BasePreviewHelper<T extends PreviewRecord> {
    /**
     * Both directory paths are read once, when the class is initialised.
     */
    static final String previewDir = CybezoFileCache.getFileDir();
    static final String offlineDir = CybezoFileCache.getOfflineFileDir();
    /**
     * Each helper instance owns one updater, and every lookup in findRecord scans it.
     */
    TransferUpdater<T> updater = new FileItemKeyedUpdater<T>(this);

    BasePreviewHelper() {
    }

    public static boolean isHdSupported(FileItem fileItem) {
        return HDSupportService.hasSupport(fileItem.getFile_version_key());
    }

    /**
     * The tests run in the order image, audio, video, document, and the first match decides. An
     * image gets image_2048 only when HD is supported and that file is already in the preview
     * cache; otherwise it gets image_1024. Anything else is other only when the item's
     * preview_category string equals "other"; otherwise it is unknown.
     */
    public static Category getPreviewCategory(FileItem fileItem) {
        Category previewType;
        if (CybezoFileCache.isImage(fileItem)) {
            if (isHdSupported(fileItem)) {
                String fileName = getCacheFileName(fileItem, Category.image_2048);
                if (SystemHelper.fileExists(String.format("%s/%s", previewDir, fileName))) {
                    previewType = Category.image_2048;
                } else {
                    previewType = Category.image_1024;
                }
            } else {
                previewType = Category.image_1024;
            }
        } else if (CybezoFileCache.isAudio(fileItem)) {
            previewType = Category.audio;
        } else if (CybezoFileCache.isVideo(fileItem)) {
            previewType = Category.video;
        } else if (CybezoFileCache.isDocument(fileItem)) {
            previewType = Category.pdf_enc;
        } else {
            if (Category.other.name().equals(fileItem.getPreview_category())) {
                previewType = Category.other;
            } else {
                previewType = Category.unknown;
            }
        }

        return previewType;
    }

    /**
     * pdf and pdf_enc names take the form itemId_kind_versionKey, and other kinds get a leading
     * underscore when HD is supported. Example: for item 42 with version key abc and HD support,
     * pdf_enc gives 42_pdf_enc_abc and image_1024 gives _42_image_1024_abc.
     */
    public static String getCacheFileName(FileItem fileItem, Category kind) {
        String fileName = kind == Category.pdf ||
                kind == Category.pdf_enc ?
                fileItem.getItemId() + "_" + kind.name() + "_" + fileItem.getFile_version_key()
                :
                (isHdSupported(fileItem) ? "_" : "") + fileItem.getItemId() + "_" + kind.name() + "_" + fileItem.getFile_version_key();
        return fileName;
    }

    public static boolean isCached(FileItem fileItem,Category previewType) {
        String fileName = getCacheFileName(fileItem, previewType);
        return SystemHelper.fileExists(String.format("%s/%s", previewDir, fileName));
    }

    /**
     * Returns the first running record with an equal FileItem and a matching kind, where a null
     * category matches any kind. Returns null when nothing matches. Records that are only in the
     * failed list are never found.
     */
    public PreviewRecord findRecord(FileItem fileItem, Category category) {
        PreviewRecord rs = null;
        for (T record : updater.getRunningList()) {
            if (record.getFileItem().equals(fileItem) &&
                    (category == null || category.equals(record.kind))
                    ) {
                rs = record;
                break;
            }
        }
        return rs;
    }

    public   TransferUpdater <T> getUpdater() {
        return updater;
    }

    public TransferUpdater<T> getTransferManager() {
        return updater;
    }

    public PreviewRecord getPreviewRecord(FileItem fileItem, Category category) {
        return findRecord(fileItem, category);
    }

    /**
     * Supplies the record's FileItem as the updater's key.
     */
    static class FileItemKeyedUpdater<T extends PreviewRecord> extends TransferUpdater<T> {
        final BasePreviewHelper<T> helper;

        FileItemKeyedUpdater(BasePreviewHelper<T> basepreviewhelper) {
            helper = basepreviewhelper;
        }

        @Override
        protected Object getKey(T data) {
            return data.getFileItem();
        }
    }

    /**
     * Every callback looks up the running record for the item and category, and leaves it
     * untouched when there is none.
     */
    abstract static class PreviewRepretationStateListener extends SimpleRepretationStateListener
    {
        final BasePreviewHelper helper;

        PreviewRepretationStateListener(BasePreviewHelper basepreviewhelper)
        {
            super();
            helper = basepreviewhelper;
        }

        abstract void onRepresentationReady(FileItem fileitem, Representation representation);

        @Override
        public void onReady(FileItem fileItem, Category category, Representation representation)
        {
            // Fields of representation are read below without a null check, so onReady needs a
            // non-null representation. If status or embedded_url is empty, onRepresentationReady
            // lets the subclass submit a download. Otherwise the record succeeds directly with the
            // representation and nothing is downloaded.
            PreviewRecord previewRecord = helper.findRecord(fileItem, category);
            if (previewRecord != null)
                previewRecord.onRepretationSuccess(representation);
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
            PreviewRecord previewRecord = helper.findRecord(fileItem, category);
            if (previewRecord != null)
                previewRecord.onCancel();
        }
    }
}
