package com.cybezo.upload.listener;

import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.item.FileItem;

import java.util.ArrayList;

/**
 * 文件选择后处理组件的回调结果
 */
public interface FileUploadHandleInterface {
    /**
     * 文件上传完成,返回对应的文件(可选)数组
     * @param fileItems  文件(可选)List
     */
    void onFilesUploaded(ArrayList<FileItem> fileItems);

    /**
     * 返回选择的文件
     * @param fileBeens 包装后带有本地文件后者其他类型包装文件的List
     */
    void onFilesSelected(ArrayList<UploadFileBeen> fileBeens);

    /**
     * 空间选择器返回
     * @param location 当前位置
     */
    void onLocationSelected(SpaceLocation location);


    /**
     * 错误回调
     */
    void onUploadError(String error);
}
