/*
 * Holds a file's id, version key and preview category and builds a representation download URL
 * string from them. Two instances are equal when that string matches. from(FileItem) is the usual
 * way to build one and maps the item's preview category string through categoryOf.
 */
package com.cybezo.network.repretation;

import android.text.TextUtils;

import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType;
import com.bridemex.ServiceConfig;

/*package*/ class PreviewableUrl {
    private PreviewType.Category category;
    private String path = "/file/representation_download";
    private String baseUrl = ServiceConfig.getVersionedApiUrl(1);
    private long fileId;
    private String fileVersionKey;

    public PreviewableUrl() {

    }
    /**
     * Defaults to pdf_enc. The image, video and audio checks run in that order, and a later match
     * overrides an earlier one; a string matching none of them stays pdf_enc.
     */
    public static PreviewType.Category categoryOf(String category){
        PreviewType.Category aDefault = PreviewType.Category.pdf_enc;
        if (CybezoFileCache.isImageCategory(category)){
            aDefault =PreviewType.Category.image_1024;
        }


        if (CybezoFileCache.isVideoCategory(category)){
            aDefault =PreviewType.Category.video;
        }
        if (CybezoFileCache.isAudioCategory(category)){
            aDefault =PreviewType.Category.audio;
        }
        return aDefault;
    }

    public static PreviewableUrl from(FileItem fileItem){
        PreviewableUrl pu = new PreviewableUrl();
        pu.fileId = fileItem.id;
        pu.fileVersionKey = fileItem.getFile_version_key();
        pu.category = PreviewableUrl.categoryOf(fileItem.getPreview_category());
        return pu;
    }
    public long getFileId() {
        return fileId;
    }

    public void setCategory(PreviewType.Category  category) {
        this.category = category;
    }

    public PreviewType.Category  getCategory() {
        return category;
    }

    @Override
    public boolean equals(Object o) {
        // Equality compares the full built URL, so the root, id, category and version key must all
        // match.
        return o instanceof PreviewableUrl && o.toString().equals(toString());
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // For id 42, category video and key "k1", this yields root +
        // "/file/representation_download/42?kindvideo&file_version_keyk1".
        builder.append(ServiceConfig.getApiRootUrl()).append(path)
                .append("/").append(fileId)
                .append("?")
                .append("kind").append(category);
        // The version key part is left out when the key is null or empty.
        if (!TextUtils.isEmpty(fileVersionKey)) {

            builder.append("&").append("file_version_key").append(fileVersionKey);
        }
        return builder.toString();
    }
}
