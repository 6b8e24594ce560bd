/*
 * Page-side callback that receives a FileItem to display as a preview.
 */
package com.cybezo.folderlist.folderpage.mvp;

import com.cybezo.model.item.FileItem;

public interface IJumpPreviewView {
    /**
     * 显示文件预览
     */
    void showPreview(FileItem fileItem);

}
