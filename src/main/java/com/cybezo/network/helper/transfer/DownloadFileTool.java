/*
 * Downloads a URL into a temporary file in the cache directory and, only on success, replaces the
 * target file with it. Progress, completion and errors go to an OnUpdateChangeListener. The
 * listener passed to download is kept in a field so that the overridden onProgress and onError
 * hooks of DownloadCall can forward to it. It is therefore assigned before the inherited
 * two-argument download runs. When a password is set, bytes go through an encrypted stream instead
 * of the base class's plain stream.
 */
package com.cybezo.network.helper.transfer;

import android.text.TextUtils;

import com.cybezo.conceal.ConcealUtils;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.network.base.DownloadCall;
import com.cybezo.utils.AppDebug;
import com.cybezo.utils.SystemHelper;
import com.network.fransfer.base.KeyValuePair;
import com.network.fransfer.base.OnUpdateChangeListener;
import com.network.fransfer.download.impl.IDownloadCall;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.util.List;

public class DownloadFileTool extends DownloadCall implements IDownloadCall {

    /**
     * Null or empty means the download is written unencrypted.
     */
    protected String password ;
    /**
     * Returns this so the password can be chained before download is called.
     */
    public DownloadFileTool setPassword(String password) {

        this.password = password;
        return this;
    }

    @Override
    protected OutputStream createOutputStream(String temp) throws FileNotFoundException {
        OutputStream os =null;
        if (!TextUtils.isEmpty(password)) {
            AppDebug.logDebug("DownloadFileTool"," =============================>>>>>>>>>>>>>>>>> EncryptStream password is set");
            os =  ConcealUtils.openEncryptedOutputStream(temp,password);
        }else {
            os = super.createOutputStream(temp);
        }
        return os;
    }


    /**
     * 下载回调
     */
    private OnUpdateChangeListener listener;
    @Override
    protected void onProgress(long total, long current) {
        super.onProgress(total, current);
        if (listener!=null) {
            listener.onProgress( current,  total);
        }
    }

    @Override
    public void download(String url, String targetFilePath, List<KeyValuePair> conditions, OnUpdateChangeListener listener) {
        AppDebug.logDebug("DownloadFileTool","saved in "+targetFilePath);
        this.listener = listener;
        // With directory "/cache" (no trailing separator) and file name "a.pdf", the temp path
        // becomes "/cache/.download_tmp_a.pdf".
        String directory = CybezoFileCache.getCacheDirectory();
        new File(directory).mkdirs();
        String fileName = SystemHelper.getFileName(targetFilePath);
        String tempPath = directory + (directory.endsWith(File.separator) ? "" : File.separator)
                + ".download_tmp_" + fileName;
        try {
            // Removes a leftover temp file from an earlier attempt so this download starts from an
            // empty file.
            SystemHelper.deleteFile(tempPath);
            //download to a temp file first, replace the target when successful
            if (download(url, tempPath)) {
                // The old target is deleted first so the rename does not meet an existing file; a
                // false return from download gives no callback here.
                SystemHelper.deleteFile(targetFilePath);
                SystemHelper.renameFile(tempPath, targetFilePath);
                if (listener!=null) {
                    listener.onComplete(url,targetFilePath,null);
                }
            }
        } catch (Exception e) {
            // Exceptions thrown while downloading or moving the file are reported here; the
            // onError hook may report failures separately.
            if (listener!=null) {
                listener.onError(e);
            }
        }
        // Runs after success, failure and exception alike, so no temp file is left behind.
        SystemHelper.deleteFile(tempPath);
    }

    /**
     * 下载失败异常回调
     */
    @Override
    protected void onError(Exception e) {
        super.onError(e);
        AppDebug.logDebug("DownloadFileTool"," ========================================>>>>>>>>>> FAILED EXCEPTION ...");
        if (listener!=null) {
            listener.onError(e);
        }
    }
}
