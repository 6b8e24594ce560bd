/*
 * Finds a comment's voice recording as an ogg file in the voice cache directory and downloads it
 * when it is missing. The two public methods differ only in the download endpoint and the listener
 * class they use. On a cache hit the caller's listener is called at once, with fromDownload false,
 * and the file is then marked as used. Otherwise a Downloader is submitted with a listener that
 * later reports success with fromDownload true, or failure as a NetworkException.
 */
package com.cybezo.fileload;

import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.model.Comment;
import com.cybezo.network.NetworkException;
import com.cybezo.network.helper.transfer.DownloadFileTool;
import com.cybezo.utils.SystemHelper;
import com.network.fransfer.base.SimpleStateChangeListener;
import com.network.fransfer.download.Downloader;
import com.bridemex.ServiceConfig;

public class VoiceFileLoadManager {

    private static VoiceFileLoadManager instance;

    /**
     * Creates the shared instance on the first call and returns the same one afterwards.
     */
    public static VoiceFileLoadManager getInstance() {
        if (instance == null) {
            instance = new VoiceFileLoadManager();
        }
        return instance;
    }

    public void loadVoiceFile(final Comment comment, final OnVoiceFileLoadListener listener) {
        final String voiceFileDir = CybezoFileCache.getVoiceCacheDir();
        String voiceFileName = CybezoFileCache.getCacheFileName(comment.voice_storage_path_ogg);
        // The path joins the same directory and file name that are passed to setFile, so the
        // existence check and the download target are the same file.
        final String voiceFilePath = String.format("%s/%s", voiceFileDir, voiceFileName);
        if (SystemHelper.isFileExist(voiceFilePath)) {
            // This callback runs synchronously on the caller's thread, before the file is marked
            // as used.
            listener.onVoiceFileLoaded(comment, voiceFilePath, false);
            CybezoFileCache.markFileUsed(voiceFilePath);
        } else {
            // The URL is the version 1 API base plus the comment id, and it asks for the ogg
            // format.
            new Downloader.Builder()
                    .setUrl(ServiceConfig.getVersionedApiUrl(1) + "/comment/voice_download/" + comment.id + "?voice_format=ogg")
                    .setFile(voiceFileDir, voiceFileName)
                    .setDownloader(new DownloadFileTool())
                    .setListener(new VoiceDownloadListener(this, listener, comment, voiceFilePath)).submit();
        }
    }

    /**
     * Uses the review_comment endpoint. The cache name still comes from voice_storage_path_ogg, so
     * a file cached by either method serves both.
     */
    public void loadReviewVoiceFile(final Comment comment, final OnVoiceFileLoadListener listener) {
        final String voiceFileDir = CybezoFileCache.getVoiceCacheDir();
        String voiceFileName = CybezoFileCache.getCacheFileName(comment.voice_storage_path_ogg);
        final String voiceFilePath = String.format("%s/%s", voiceFileDir, voiceFileName);
        if (SystemHelper.isFileExist(voiceFilePath)) {
            listener.onVoiceFileLoaded(comment, voiceFilePath, false);
            CybezoFileCache.markFileUsed(voiceFilePath);
        } else {
            new Downloader.Builder()
                    .setUrl(ServiceConfig.getVersionedApiUrl(1) + "/review_comment/voice_download/" + comment.id + "?voice_format=ogg")
                    .setFile(voiceFileDir, voiceFileName)
                    .setDownloader(new DownloadFileTool())
                    .setListener(new ReviewVoiceDownloadListener(this, listener, comment, voiceFilePath)).submit();
        }
    }

    /**
     * Carries the comment and the precomputed path from the request to the download callbacks.
     */
    static class VoiceDownloadListener extends SimpleStateChangeListener {
        final VoiceFileLoadManager manager;
        final String voiceFilePath;
        final Comment comment;
        final OnVoiceFileLoadListener listener;

        VoiceDownloadListener(final VoiceFileLoadManager manager, final OnVoiceFileLoadListener listener, final Comment comment, final String voiceFilePath) {
            this.manager = manager;
            this.listener = listener;
            this.comment = comment;
            this.voiceFilePath = voiceFilePath;
        }

        @Override
        public void onComplete(int id, String path) {
            // Reports the path computed before the download, not the path argument, with
            // fromDownload true.
            this.listener.onVoiceFileLoaded(this.comment, this.voiceFilePath, true);
        }

        @Override
        public void onError(int id, Exception e) {
            // Only the message of the original exception is passed on; its type and stack trace
            // are not kept.
            this.listener.onVoiceFileLoadFailed(new NetworkException(e.getMessage()));
        }
    }

    /**
     * Same as VoiceDownloadListener but used for review comment downloads.
     */
    static class ReviewVoiceDownloadListener extends SimpleStateChangeListener {
        final VoiceFileLoadManager manager;
        final String voiceFilePath;
        final Comment comment;
        final OnVoiceFileLoadListener listener;

        ReviewVoiceDownloadListener(final VoiceFileLoadManager manager, final OnVoiceFileLoadListener listener, final Comment comment, final String voiceFilePath) {
            this.manager = manager;
            this.listener = listener;
            this.comment = comment;
            this.voiceFilePath = voiceFilePath;
        }

        @Override
        public void onComplete(int id, String path) {
            this.listener.onVoiceFileLoaded(this.comment, this.voiceFilePath, true);
        }

        @Override
        public void onError(int id, Exception e) {
            this.listener.onVoiceFileLoadFailed(new NetworkException(e.getMessage()));
        }
    }

    /**
     * fromDownload is false for a cache hit and true after a completed download.
     */
    public interface OnVoiceFileLoadListener {
        void onVoiceFileLoaded(Comment comment, String voiceFilePath, boolean fromDownload);

        void onVoiceFileLoadFailed(NetworkException exception);
    }
}
