/*
 * Describes one request to load a file's preview or original, and gives it a string key as its
 * identity. The static factories set one of three modes: origin (with a file version), review
 * (with a review id), or plain preview loaded from the cache. An image category is raised to a
 * fixed size. toString builds the key from a prefix, the file id, the file version key and the
 * category, then adds an origin or review suffix. equals and hashCode both go through that key, so
 * requests built from equal fields count as one entry in hash-based collections.
 */
package com.cybezo.fileload;

import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType;
import com.cybezo.network.helper.BasePreviewHelper;

import java.io.Serializable;

/**
 * 用于查询预览的参数
 *
 */
public class LoadPreviewRequest implements Serializable {

    private static final long serialVersionUID = -2361202925751539412L;
    /**
     * Null means no category was fixed by a factory. toString then writes an empty category part,
     * while getPreviewCategory asks BasePreviewHelper instead.
     */
    private PreviewType.Category previewCategory;
    public FileItem fileItem;
    //是否从缓存加载
    public boolean loadFormCache;

    //是否是原始文件
    public boolean isOriginFile;
    // 如果是原始文件需要Fileversion 来做请求区分
    public DataTypes.FileVersion fileVersion;
    /**
     * Set only by the two review factories, which also store review_id. That id ends the key so
     * that different review requests for the same file get separate cache entries.
     */
    public boolean isReviewFile;
    public long review_id;

    /**
     * Private, so every request comes from a factory that sets a consistent combination of flags.
     */
    private LoadPreviewRequest() {
    }

    /**
     * The key is split on ":" and the first part is compared to prefix, so prefix must be passed
     * without the colon that getPrefix adds. For "preview:42_abc_image_1024" and prefix "preview",
     * the parts after splitting on "_" are 42, abc, image and 1024, so it returns "abc". A null
     * key, a null prefix or too few parts throws inside the try, and the method returns null.
     */
    public static String getFileVersionKeyFormKey(String key, String prefix) {
        try {
            String[] keyStrs = key.split(":");
            if (prefix.equals(keyStrs[0])) {
                String[] rightKeys = keyStrs[1].split("_");
                return rightKeys[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 生成Preview的缩略图，原始文件缓存
     *
     * @param fileVersion 文件原始的Version
     * @param fileItem    文件
     */
    public static LoadPreviewRequest getPreviewInstance(DataTypes.FileVersion fileVersion, FileItem fileItem) {
        // isOriginFile makes toString read fileVersion.id. A null fileVersion would therefore
        // throw in toKey, equals and hashCode.
        LoadPreviewRequest previewRequest = new LoadPreviewRequest();
        previewRequest.fileItem = fileItem;
        previewRequest.loadFormCache = false;
        previewRequest.isOriginFile = true;
        previewRequest.fileVersion = fileVersion;
        return previewRequest;
    }

    /**
     * 原始version Preview的缓存
     * review_id=0
     * previewCategory=null
     * isReviewFile=false
     *
     * @param fileItem 文件
     */
    public static LoadPreviewRequest getPreviewInstance(FileItem fileItem) {
        // A null literal cannot bind to the long overload, so this call resolves to the category
        // overload: a cached preview with no fixed category.
        return getPreviewInstance(fileItem, null);
    }


    /**
     * 原始version Preview的缓存
     * previewCategory=null
     * isReviewFile=true
     *
     * @param fileItem  文件
     * @param review_id 请求的类型不同，需要增加区别字段保证文件缓存唯一
     */
    public static LoadPreviewRequest getPreviewInstance(FileItem fileItem, long review_id) {
        return getPreviewInstance(fileItem, review_id, null);
    }


    /**
     * 原始version Preview的缓存
     * isReviewFile=true
     *
     * @param fileItem        文件
     * @param review_id       请求的类型不同，需要增加区别字段保证文件缓存唯一
     * @param previewCategory 如果有限定分类
     */
    public static LoadPreviewRequest getPreviewInstance(FileItem fileItem, long review_id, PreviewType.Category previewCategory) {
        LoadPreviewRequest previewRequest = new LoadPreviewRequest();
        previewRequest.fileItem = fileItem;
        previewRequest.loadFormCache = false;
        previewRequest.isReviewFile = true;
        if (previewCategory != null) {
            previewRequest.previewCategory = previewCategory;
            // Review images always use image_1024, whatever HD support the file has.
            if (PreviewType.Category.image.equals(previewCategory)) {
                previewRequest.previewCategory = PreviewType.Category.image_1024;
            }
        }
        previewRequest.review_id = review_id;
        return previewRequest;
    }

    /**
     * 默认原始Version
     * review_id=0
     * isReviewFile=false
     *
     * @param previewCategory 如果有限定分类
     */
    public static LoadPreviewRequest getPreviewInstance(FileItem fileItem, PreviewType.Category previewCategory) {
        LoadPreviewRequest previewRequest = new LoadPreviewRequest();
        previewRequest.fileItem = fileItem;
        // This is the only factory that sets loadFormCache to true.
        previewRequest.loadFormCache = true;
        if (previewCategory != null) {
            previewRequest.previewCategory = previewCategory;
            if (PreviewType.Category.image.equals(previewCategory)) {
                // Files that support HD get image_2048, others image_1024.
                if (BasePreviewHelper.isHdSupported(fileItem)) {
                    previewRequest.previewCategory = PreviewType.Category.image_2048;
                } else {
                    previewRequest.previewCategory = PreviewType.Category.image_1024;
                }
            }
        }
        return previewRequest;
    }

    @Override
    public boolean equals(Object anObject) {
        if (!(anObject instanceof LoadPreviewRequest)) {
            return false;
        }
        LoadPreviewRequest anotherCallRequest = (LoadPreviewRequest) anObject;
        return toKey().equals(anotherCallRequest.toKey());
    }

    @Override
    public int hashCode() {
        return toKey().hashCode();
    }

    public String getCategoryStr() {
        // previewStatus.category takes priority when previewStatus exists.
        return fileItem.previewStatus != null ? fileItem.previewStatus.category : fileItem.getPreview_category();
    }

    public long getFileId() {
        return fileItem.id;
    }

    public String getFileName() {
        return fileItem.name;
    }

    public String getFileVersionKey() {
        return fileItem.getFile_version_key();
    }

    public String getPrefix() {
        // Origin wins over review if both flags are set.
        return isOriginFile ? "origin:" : isReviewFile ? "review:" : "preview:";
    }

    public PreviewType.Category getPreviewCategory() {
        if (previewCategory == null) {
            return BasePreviewHelper.getPreviewCategory(fileItem);
        } else {
            return previewCategory;
        }
    }


    public String toKey() {
        return toString();
    }

    @Override
    public String toString() {
        StringBuilder keyAppend = new StringBuilder();
        // The key uses the field previewCategory, not getPreviewCategory. For example, id 42,
        // version key abc, category image_1024 and review id 7 give
        // "review:42_abc_image_1024reviewFile_7", while a plain preview with no category gives
        // "preview:42_abc_".
        keyAppend.append(getFileId()).append("_").
                append(getFileVersionKey())
                .append("_").append(previewCategory == null ? "" : previewCategory.name());
        StringBuilder fileKeyBuilder = new StringBuilder(getPrefix());
        if (isOriginFile) {
            fileKeyBuilder.append(keyAppend.toString()).append("originFile").append("_").append(fileVersion.id);
        } else if (isReviewFile) {
            fileKeyBuilder.append(keyAppend.toString()).append("reviewFile").append("_").append(review_id);
        } else {
            fileKeyBuilder.append(keyAppend.toString());
        }
        return fileKeyBuilder.toString();
    }

}
