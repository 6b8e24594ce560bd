/*
 * Downloads a URL to a file through the inherited GET with retries, copying the body to disk in
 * 1024-byte chunks. Subclasses hook onProgress and onError and may replace createOutputStream.
 * cancel sets a flag checked before writing starts and after each chunk is read, and a failed or
 * canceled write deletes the partial file. download returns true only when the stream was fully
 * written without a cancel.
 */
package com.cybezo.network.base;

import com.cybezo.network.NetworkException;
import com.cybezo.utils.AppDebug;
import com.cybezo.utils.SystemHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public class DownloadCall extends BaseHttpCall {

    protected boolean canceled = false;
    /**
     * -1 until a response arrives, then the body's length, which OkHttp gives as -1 when unknown;
     * it is passed as the total to onProgress.
     */
    protected long contentLength = -1;

    protected OutputStream createOutputStream(String fullPath) throws FileNotFoundException {
        return new BufferedOutputStream(new FileOutputStream(fullPath));
    }

    public synchronized void cancel() {
        AppDebug.logDebug("DownloadCall", " ===================>>>>>>>>>>> set cancel " + canceled);
        canceled = true;
    }

    protected void onProgress(long total, long progress) {

    }

    protected void onError(Exception e) {

    }


    protected boolean writeStreamToFile(InputStream is, String fullPath) {
        boolean isSuccess = false;
        OutputStream os = null;
        try {
            os = createOutputStream(fullPath);
            byte data[] = new byte[1024];
            int count;
            long total = 0;
            // The chunk is read before the cancel check, so after a cancel one more read is made
            // and discarded.
            while ((count = is.read(data)) != -1 && !isCanceled()) {
                os.write(data, 0, count);
                total += count;
                onProgress(contentLength, total);
            }
            os.flush();
            // Reaching the end of the stream is not enough: a cancel during the copy leaves the
            // result false.
            if (!isCanceled()) {
                isSuccess = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            SystemHelper.deleteFile(fullPath);
            onError(e);
        } finally {
            if (isCanceled()) {
                SystemHelper.deleteFile(fullPath);
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isSuccess;
    }

    public boolean download(String url, String fullPath) {
        boolean isSuccess = false;
        ResponseBody body = null;
        try {

            File file = new File(fullPath);
            // Anything already at the path, file or directory, is removed before the request.
            if (file.exists() || file.isDirectory()) {
                SystemHelper.removeFile(file);
            }
            body = sendGet(url);
            contentLength = body.contentLength();
            // With an unknown length of -1 this check always passes.
            if (SystemHelper.getAvailableSpace() < contentLength) {
                throw new NetworkException(NetworkException.NetExcep.nomore_free_space);
            }
            if (!isCanceled()) {
                isSuccess = writeStreamToFile(body.byteStream(), fullPath);
            }
        } catch (Exception e) {
            onError(e);
        } finally {
            if (body != null) {
                body.close();
            }
        }
        return isSuccess;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
