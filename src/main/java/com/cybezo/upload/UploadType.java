/*
 * Kinds of upload passed between upload screens, serializable so they travel in bundles.
 */
package com.cybezo.upload;

import java.io.Serializable;

public enum UploadType implements Serializable {
    image,//图片
    home_image,
    photo,
    allfiles,
    external_single,
    external_multiple,
    collection_upload,
    collection_image
}
