/*
 * Encrypts and decrypts files with the Conceal Crypto API, using a key chain backed by shared
 * preferences of the application context. init must run before any other method, because each call
 * builds its Crypto from appContext. decryptToTmpCache decrypts a file into the temp cache on a
 * background thread and reports progress, completion or failure to a listener. The two open
 * methods instead return cipher streams that the caller reads or writes and must close. When the
 * cipher is unavailable the open methods return null, while decryptToTmpCache only logs it and
 * calls no listener method.
 */
package com.cybezo.conceal;

import android.content.Context;
import android.util.Log;

import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.utils.AppDebug;
import com.cybezo.utils.SystemHelper;
import com.facebook.android.crypto.keychain.SharedPrefsBackedKeyChain;
import com.facebook.crypto.Crypto;
import com.facebook.crypto.Entity;
import com.facebook.crypto.util.SystemNativeCryptoLibrary;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ConcealUtils
{

    /**
     * Set by init to the application context rather than the caller's, so this static field keeps
     * no activity alive.
     */
    static Context appContext;

    public static void init(Context context)
    {
        appContext = context.getApplicationContext();
    }

    /**
     * The class lock is held only while the path is built and the thread started, so the
     * decryptions themselves can run in parallel. Every listener callback arrives on the new
     * thread, not on the caller's.
     */
    public static synchronized void decryptToTmpCache(final String encryptedPath, final String key, final OnDecryptingStateUpdateListener listener)
    {
        // The cache name is the temp dir, then "._", then the cache file name made from
        // encryptedPath. It depends only on the path, not on key or file content, so every call
        // for the same path uses the same cache file.
        final String path = (new StringBuilder()).append(CybezoFileCache.getTempDir()).append("/._").append(SystemHelper.toCacheFileName(encryptedPath)).toString();
        AppDebug.logDebug("ConcealUtils", (new StringBuilder()).append("============================>>>>>>>>>>>> decryptingFileToTmpCache ").append(path).toString());
        (new Thread(){

            public void run()
            {
                try
                {
                    // an already decrypted copy in the cache is reused
                    if (SystemHelper.isFileExist(path))
                    {
                        if (listener != null)
                        {
                            listener.onDecryptFinished(path);
                        }
                        return;
                    }
                    Crypto crypto = new Crypto(new SharedPrefsBackedKeyChain(appContext), new SystemNativeCryptoLibrary());
                    // When the cipher is unavailable the thread ends after logging, and the
                    // listener hears nothing.
                    if (!crypto.isAvailable())
                    {
                        Log.e("ConcealUtils", "Cipher unavailable.");
                    } else
                    {
                        // key is wrapped in an Entity, so decryption needs the same key string
                        // that was used when the file was encrypted.
                        InputStream inputStream = crypto.getCipherInputStream(new FileInputStream(encryptedPath), new Entity(key));
                        // Written under a per-thread name and renamed when complete, so the
                        // cache path only ever holds a fully decrypted file.
                        String tmpPath = path + "." + Thread.currentThread().getId() + ".part";
                        FileOutputStream outputStream = new FileOutputStream(tmpPath);
                        // totalSize is the encrypted file's size while readTotal counts decrypted
                        // bytes, so the two need not be equal at the end.
                        long totalSize = SystemHelper.getFileSize(encryptedPath);
                        byte buffer[] = new byte[1024];
                        int readTotal = 0;
                        do
                        {
                            // Reads up to 1024 bytes at a time; for example, 2500 decrypted bytes
                            // give progress calls with 1024, 2048 and 2500.
                            int read = inputStream.read(buffer);
                            if (read == -1)
                            {
                                break;
                            }
                            outputStream.write(buffer, 0, read);
                            readTotal += read;
                            if (listener != null)
                            {
                                listener.onProgressUpdate(totalSize, readTotal);
                            }
                        } while (true);
                        outputStream.flush();
                        inputStream.close();
                        // The output is closed before the rename, so all bytes are written before
                        // the file takes the cache name.
                        outputStream.close();
                        // renameTo returns false instead of throwing, so the failure is turned
                        // into an IOException that reaches onDecryptFailed.
                        if (!new File(tmpPath).renameTo(new File(path)))
                        {
                            throw new IOException("Could not move decrypted file to " + path);
                        }
                        if (listener != null)
                        {
                            listener.onDecryptFinished(path);
                        }
                    }
                }
                catch (Exception exception)
                {
                    // The listener hears of the failure; a partly written ".part" file can stay
                    // in the cache.
                    exception.printStackTrace();
                    if (listener != null)
                    {
                        listener.onDecryptFailed(exception);
                    }
                }
            }
        }).start();
    }

    /**
     * Returns a stream that decrypts path as it is read, or null when the cipher is unavailable or
     * opening fails, for example on a missing file. The caller must close it.
     */
    public static synchronized InputStream openDecryptedInputStream(String path, String key)
    {
        InputStream inputStream;
        inputStream = null;
        Crypto crypto = new Crypto(new SharedPrefsBackedKeyChain(appContext), new SystemNativeCryptoLibrary());
        if (!crypto.isAvailable())
        {
            Log.e("ConcealUtils", "Cipher unavailable.");
            return null;
        }
        try
        {
            inputStream = crypto.getCipherInputStream(new FileInputStream(path), new Entity(key));
        }
        catch (Exception exception)
        {
            Log.e("ConcealUtils", (new StringBuilder()).append("EXCEPTION decryptingFileToStream: ").append(exception.getMessage()).toString());
        }
        return inputStream;
    }

    /**
     * Opening creates or truncates the file at path at once. Bytes written to the returned stream
     * are encrypted and buffered and reach the file only on flush or close, so the caller must
     * close it. Returns null when the cipher is unavailable or any exception occurs.
     */
    public static synchronized OutputStream openEncryptedOutputStream(String path, String key)
    {
        OutputStream outputStream;
        Crypto crypto;
        outputStream = null;
        crypto = new Crypto(new SharedPrefsBackedKeyChain(appContext), new SystemNativeCryptoLibrary());
        if (!crypto.isAvailable())
        {
            Log.e("ConcealUtils", "Cipher unavailable.");
            return null;
        }
        try
        {
            outputStream = crypto.getCipherOutputStream(new BufferedOutputStream(new FileOutputStream(path)), new Entity(key));
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        return outputStream;
    }
}
