package com.cybezo.conceal;

/**
 * Progress of ConcealUtils.decryptToTmpCache; called on the decrypting thread.
 */
public interface OnDecryptingStateUpdateListener {

    /**
     * @param total   size in bytes of the encrypted file
     * @param current plain bytes written so far
     */
    void onProgressUpdate(long total, long current);

    /**
     * @param path the decrypted copy in the temp cache
     */
    void onDecryptFinished(String path);

    /**
     * @param error why reading, decrypting or writing the copy failed
     */
    void onDecryptFailed(Exception error);
}
