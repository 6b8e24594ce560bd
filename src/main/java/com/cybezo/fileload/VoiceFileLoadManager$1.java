package com.cybezo.fileload;

import com.cybezo.model.Comment;
import com.cybezo.network.NetworkException;
import com.network.fransfer.base.SimpleStateChangeListener;

/**
 * Bridges downloader callbacks for loadVoiceFile onto the voice listener.
 */
class VoiceFileLoadManager$1 extends SimpleStateChangeListener {
    final VoiceFileLoadManager manager;
    final String voiceFilePath;
    final Comment comment;
    final VoiceFileLoadManager$OnVoiceFileLoadListener listener;
    
    VoiceFileLoadManager$1(final VoiceFileLoadManager manager, final VoiceFileLoadManager$OnVoiceFileLoadListener listener, final Comment comment, final String voiceFilePath) {
        this.manager = manager;
        this.listener = listener;
        this.comment = comment;
        this.voiceFilePath = voiceFilePath;
    }

    @Override
    public void onComplete(int id, String path) {
        // Reports the path computed before the download, not the path the downloader returns.
        this.listener.onVoiceFileLoaded(this.comment, this.voiceFilePath, true);
    }

    @Override
    public void onError(int id, Exception e) {
        // Only the message is kept; the original exception type and stack trace are lost.
        this.listener.onVoiceFileLoadFailed(new NetworkException(e.getMessage()));
    }
}
