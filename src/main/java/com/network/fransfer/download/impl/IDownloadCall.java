package com.network.fransfer.download.impl;

import com.network.fransfer.base.KeyValuePair;
import com.network.fransfer.base.OnUpdateChangeListener;

import java.util.List;

/**
 * 下载者
 *
 */
public interface IDownloadCall {
    /**
     * @param url                下载地址
     * @param saveDir            保存的文件夹
     * @param params             参数列表
     * @param onUpdateChangeListener 文件下载监听
     */
    void download(final String url, String saveDir, List<KeyValuePair> params, final OnUpdateChangeListener onUpdateChangeListener);

    //取消
    void cancel();
}
