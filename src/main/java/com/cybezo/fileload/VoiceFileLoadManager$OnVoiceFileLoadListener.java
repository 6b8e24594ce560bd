package com.cybezo.fileload;

import com.cybezo.model.Comment;
import com.cybezo.network.NetworkException;

public interface VoiceFileLoadManager$OnVoiceFileLoadListener {
    /**
     * fromDownload is true after a fresh download and false when an existing cached file was used.
     */
    void onVoiceFileLoaded(Comment comment, String voiceFilePath, boolean fromDownload);

    void onVoiceFileLoadFailed(NetworkException exception);
}
