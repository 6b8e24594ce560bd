/*
 * Converts a FileItem to and from JSON text through the project's JSON helper, one call each way.
 */
package com.cybezo.coredata.convert;

import com.cybezo.json.JSON;
import com.cybezo.model.item.FileItem;

/**
 * 文件item类型转换器
 */

public class FileItemConverter {

    public FileItem parseItem(String json) {
        return JSON.fromJson(json, FileItem.class);
    }

    public String toJson(FileItem item) {
        return JSON.toJson(item);
    }
}
