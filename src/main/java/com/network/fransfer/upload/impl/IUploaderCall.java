package com.network.fransfer.upload.impl;

import com.network.fransfer.base.KeyValuePair;
import com.network.fransfer.base.OnUpdateChangeListener;

import java.util.List;

/**
 * Does the transfer for UploadRequest.upload, reporting progress, errors and completion through
 * the listener.
 */
public interface IUploaderCall {

    /**
     * 上传
     *
     * @param url            上传地址
     * @param fileName       文件名
     * @param fieldName      字段名
     * @param formData       表单数据
     */
    void upload(String url, String saveDir, String fileName, String fieldName,List<KeyValuePair> formData, OnUpdateChangeListener listener);

    //取消
    void cancel();
}
